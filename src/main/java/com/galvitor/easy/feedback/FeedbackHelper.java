package com.galvitor.easy.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the user's mail app with a feedback mail to the developer.
 */
public class FeedbackHelper {
    static final String FEEDBACK_EMAIL = "feedback@app.example";

    /**
     * content is put in the mail body; the subject names the app.
     */
    public static void startFeedback(Activity activity, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT,
                activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + " Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no mail app installed
            e.printStackTrace();
        }
    }
}
