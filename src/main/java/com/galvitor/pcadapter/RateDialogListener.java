/*
 * Handles the rate dialog's buttons. Every choice logs a click event. Feedback and rate also set
 * pref_user_rated, which stops Vb from offering the dialog again, and then open an email draft or
 * the store page. Cancel finishes the activity.
 */
package com.galvitor.pcadapter;

import android.app.Activity;
import android.content.Context;

import com.galvitor.pcadapter.analytics.AnalyticsManager;

import lib.common.dialog.RateDialog;

final class RateDialogListener implements RateDialog.Listener {

    final Context context;

    RateDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onFeedback() {
        AnalyticsManager.getInstance(context).onEvent("click_feedback");
        PrefUtil.putBoolean(context, "pref_user_rated", true);
        Vb.sendFeedbackEmail(context);
    }

    @Override
    public void onRate() {
        AnalyticsManager.getInstance(context).onEvent("click_rateus");
        PrefUtil.putBoolean(context, "pref_user_rated", true);
        Vb.enterMarket(context);
    }

    @Override
    public void onCancel() {
        AnalyticsManager.getInstance(context).onEvent("click_cancel");
        // A context that is not an Activity makes the cast throw, and the empty catch leaves
        // cancel as a logged event only.
        try {
            ((Activity) context).finish();
        } catch (Exception e) {
        }
    }
}
