// Stand-in for the common SDK's RateDialog: a plain dialog asking the user to rate the app, with
// Rate, Feedback and Cancel; backing out counts as Cancel.
package lib.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class RateDialog extends AlertDialog {

    public interface Listener {
        void onFeedback();

        void onRate();

        void onCancel();
    }

    public RateDialog(Context context, final Listener listener) {
        super(context);
        setTitle("Enjoying the app?");
        setMessage("Please rate us, or tell us what to improve.");
        setButton(BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onRate();
            }
        });
        setButton(BUTTON_NEUTRAL, "Feedback", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFeedback();
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }
}
