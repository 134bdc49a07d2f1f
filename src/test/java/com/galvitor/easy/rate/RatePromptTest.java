/*
 * Covers GpRateManager's rate prompt. PhotoResultActivity schedules it after solving, and calling
 * scheduleRate directly shows a GpRateDialog about three seconds later. Tapping a star selects the
 * stars up to it, and the rate button shows only at five stars. Rate opens the store page and
 * marks the app rated; feedback opens a mail intent. Feedback and close each add to a dismiss
 * count kept in the data_manager preferences. While the app is rated, or a dialog is already
 * showing, a further schedule opens no new dialog.
 */
package com.galvitor.easy.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvitor.easy.data.DataManager;
import com.galvitor.easy.main.photo.PhotoResultActivity;
import com.galvitor.easy.main.photo.ShowResultHelper;
import com.galvitor.math.photo.easy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The rate prompt: scheduled by the result screen, stars, rate, feedback and close.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    /**
     * Star views in order, so index i holds star i+1.
     */
    private static final int[] STARS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads the stored dismiss count straight from the data_manager preferences, defaulting to 0.
     */
    private static int dismissCount() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("data_manager", Context.MODE_PRIVATE);
        return prefs.getInt("gp_rate_dismiss_count", 0);
    }

    /**
     * Schedules the prompt, moves main time 3 s on so a due prompt shows, and returns the latest
     * dialog shown. That is an earlier dialog if nothing new appeared.
     */
    private static Dialog scheduleAndWait(Activity activity) {
        GpRateManager.INSTANCE.scheduleRate(activity, "test");
        idleFor(3000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void resultScreenPromptsAndFiveStarsRateOpensStore() throws Exception {
        // Sets the equation the result screen will show and solve.
        ShowResultHelper.getMe().setLatex("2x+1=5");
        // frames (the results' layout animation) only run when the test moves the clock
        ShadowChoreographer.setPaused(true);
        PhotoResultActivity activity = Robolectric.buildActivity(PhotoResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoResultActivity.class)).setup().get();
        // the solver answers from its own thread; its answer waits behind the window's first
        // layout, which with paused frames runs only once the clock moves a frame on
        ViewGroup results = activity.findViewById(R.id.ly);
        for (int i = 0; i < 200 && results.getChildCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        assertTrue(results.getChildCount() > 0);

        // Nothing is shown after 2900 ms and the dialog appears within the next 100 ms, which pins
        // the delay near 3 s.
        idleFor(2900);
        assertFalse(ShadowDialog.getLatestDialog() instanceof GpRateDialog);
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GpRateDialog);
        assertTrue(dialog.isShowing());
        // With no star chosen, the rate button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_rate).getVisibility());

        dialog.findViewById(R.id.star5).performClick();
        for (int id : STARS) {
            assertTrue(dialog.findViewById(id).isSelected());
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_rate).getVisibility());
        dialog.findViewById(R.id.btn_rate).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(DataManager.getInstance().getGpRateDataManager().isRated());

        // once rated, a later result screen does not ask again
        assertSame(dialog, scheduleAndWait(activity));
    }

    @Test
    public void lowStarsFeedbackCloseAndOneDialogAtATime() {
        // A plain Activity is enough here, because scheduleRate takes the activity directly.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // 1-4 stars: stars up to the one tapped, no rate button, feedback opens mail
        Dialog first = scheduleAndWait(activity);
        assertTrue(first.isShowing());
        first.findViewById(R.id.star3).performClick();
        // With three stars, indices 0 to 2 are selected and 3 and 4 are not.
        for (int i = 0; i < STARS.length; i++) {
            assertEquals(i < 3, first.findViewById(STARS[i]).isSelected());
        }
        assertEquals(View.GONE, first.findViewById(R.id.btn_rate).getVisibility());
        // At three stars the description keeps its default text.
        assertEquals(activity.getString(R.string.gp_rate_dialog_text),
                ((TextView) first.findViewById(R.id.dialog_desc)).getText().toString());
        first.findViewById(R.id.btn_feedback).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(first.isShowing());
        // Feedback closes the dialog and counts one dismissal.
        assertEquals(1, dismissCount());

        // not rated, so it comes back; 5 then 4 stars hides the rate button, 5 shows it again; close records
        Dialog second = scheduleAndWait(activity);
        // A new dialog object is created after the previous one was dismissed.
        assertNotSame(first, second);
        second.findViewById(R.id.star5).performClick();
        second.findViewById(R.id.star4).performClick();
        // Tapping star4 after star5 lowers the rating and deselects star5.
        assertFalse(second.findViewById(R.id.star5).isSelected());
        assertEquals(View.GONE, second.findViewById(R.id.btn_rate).getVisibility());
        second.findViewById(R.id.star5).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.btn_rate).getVisibility());
        // while it shows, a further schedule opens no second dialog
        assertSame(second, scheduleAndWait(activity));
        second.findViewById(R.id.img_close).performClick();
        assertFalse(second.isShowing());
        // Close counts as the second dismissal, does not mark the app rated, and starts no
        // activity.
        assertEquals(2, dismissCount());
        assertFalse(DataManager.getInstance().getGpRateDataManager().isRated());
        assertEquals(null, nextStarted());
    }
}
