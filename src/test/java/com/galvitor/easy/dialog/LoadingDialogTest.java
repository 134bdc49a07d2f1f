/*
 * Shows a LoadingDialog on a freshly set-up activity and checks three things: it is the latest
 * dialog shown, it is still showing, and a ProgressBar sits somewhere in its window's view tree.
 */
package com.galvitor.easy.dialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    /**
     * Searches the view tree depth first and returns true as soon as v or any view below it is a
     * ProgressBar. A leaf that is not a ProgressBar, or an empty group, gives false.
     */
    private static boolean holdsProgress(View v) {
        if (v instanceof ProgressBar) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holdsProgress(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsTheLoadingLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertTrue(holdsProgress(dialog.getWindow().getDecorView()));
    }
}
