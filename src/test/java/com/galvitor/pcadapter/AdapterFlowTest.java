/*
 * Runs the ad and reward adapter through real activities, with the main looper and remote config
 * under the test's control. Ads show up as TextViews reading "AD · " plus the scene name. Loads
 * are answered through the main looper, and splash and exit pages wait on its clock, so nothing
 * happens until the test calls idle or idleFor. Remote settings are written into the
 * sdk_remote_config preferences, and counters such as pref_open_times are set through PrefUtil
 * before an activity is built. Started activities are read back from the shadow application, and
 * dialogs from ShadowDialog.
 */
package com.galvitor.pcadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvitor.calculator.Va;
import com.galvitor.easy.main.MainActivity;
import com.galvitor.pcadapter.act.PcOverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lib.common.dialog.RateDialog;

/**
 * The ad/reward adapter as the running app reaches it: splash ad, exit by open count, rewards on
 * the photo page, the exit page, and the Va.call ids.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterFlowTest {

    /**
     * Shared by the preference writes and by the checks on started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs only tasks already due; the looper clock does not move.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward, so delayed tasks that fall due within ms also run.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A loaded ad replaces the container's children with a single TextView, so exactly one child
     * is expected.
     */
    private static String adText(ViewGroup container) {
        assertEquals(1, container.getChildCount());
        return ((TextView) container.getChildAt(0)).getText().toString();
    }

    /**
     * commit rather than apply, so the value is already stored when the code under test next reads
     * it.
     */
    private void setRemoteConfig(String key, String value) {
        app.getSharedPreferences("sdk_remote_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Returns the most recently shown dialog of the type that is still showing; dismissed ones are
     * skipped, so null means none is open.
     */
    private static Dialog lastShown(Class<?> type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    @Test
    public void splashShowsItsAdThenOpensTheEntryActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // The ad is there only after idle, because the load is answered through the main looper.
        assertEquals("AD · open_splash", adText(splash.findViewById(R.id.rpa_banner_layout)));
        // The splash is still open after 2400 ms of looper time and finishing by 2600 ms.
        idleFor(2400);
        assertFalse(splash.isFinishing());
        idleFor(200);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backAtTheFifthOpenAsksForARatingThenOffersTheExitDialog() {
        // The open count is preset to 4; building MainActivity raises it to 5, as asserted below.
        PrefUtil.putLong(app, "pref_open_times", 4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        assertEquals(5, PrefUtil.getLong(app, "pref_open_times", 0));

        // At the fifth open, back shows the rate dialog instead of leaving.
        main.onBackPressed();
        RateDialog rate = (RateDialog) lastShown(RateDialog.class);
        assertNotNull(rate);
        // The positive button records the rating and opens a store page whose URI contains the
        // package name.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PrefUtil.getBoolean(app, "pref_user_rated"));
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().contains(app.getPackageName()));
        assertFalse(main.isFinishing());

        // Rated: the native exit dialog with its ad; Cancel stays.
        main.onBackPressed();
        Dialog exit = lastShown(Dialog.class);
        assertFalse(exit instanceof RateDialog);
        assertEquals("AD · native_exit", adText(exit.findViewById(R.id.rpa_ad_layout)));
        // Cancel closes the exit dialog and the activity keeps running.
        exit.findViewById(R.id.rpa_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        // The exit ad is used up: back finishes and opens the exit page.
        main.onBackPressed();
        // With the exit ad already used, back finishes the activity and starts PcOverActivity.
        assertTrue(main.isFinishing());
        assertEquals(PcOverActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchingARewardRaisesTheUsesLeftOnThePhotoPage() {
        // A package with the store's package name is installed before the activity is built; with
        // it, the reward button on page 2 is visible and shows 3 uses left.
        PackageInfo store = new PackageInfo();
        store.packageName = Vb.GOOGLE_PLAY_PKGNAME;
        shadowOf(app.getPackageManager()).installPackage(store);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(com.galvitor.math.photo.easy.R.id.view_pager)).setCurrentItem(2);
        idle();
        TextView left = main.findViewById(com.galvitor.math.photo.easy.R.id.reward_text);
        View button = main.findViewById(com.galvitor.math.photo.easy.R.id.btn_reward);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("3", left.getText().toString());

        // The click shows a progress dialog while the reward loads; idle delivers the load, which
        // closes it and shows the full-screen ad.
        button.performClick();
        assertTrue(lastShown(ProgressDialog.class) != null);
        idle();
        assertNull(lastShown(ProgressDialog.class));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The reward is paid when the ad closes, raising the uses left from 3 to 4.
        ad.dismiss();
        idle();
        assertEquals("4", left.getText().toString());
    }

    @Test
    public void mainActivityFinishOpensTheExitPageWhichClosesItself() {
        // This is the adapter's own MainActivity, not the solver app's activity of the same name.
        Activity host = Robolectric.buildActivity(com.galvitor.pcadapter.app.MainActivity.class).setup().get();
        Va.call(host, "main_activity_finish");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PcOverActivity.class.getName(), intent.getComponent().getClassName());
        // PcOverActivity is built from the very Intent that was started, so it gets the same
        // extras.
        PcOverActivity over = Robolectric.buildActivity(PcOverActivity.class, intent).setup().get();
        // The exit page is still open after 900 ms of looper time and finishing by 1100 ms.
        idleFor(900);
        assertFalse(over.isFinishing());
        idleFor(200);
        assertTrue(over.isFinishing());
    }

    @Test
    public void rateScanTimesDecideWhichOpenCountAsksForARating() {
        Activity host = Robolectric.buildActivity(com.galvitor.pcadapter.app.MainActivity.class).setup().get();
        idle();
        // Each row gives rate_scan_times, the open count and whether a rate dialog is expected. A
        // value of " 2, 7 " asks at 7 but not at 5, "05" does not ask at 5, and an empty value
        // asks at 30 but not at 6.
        String[][] cases = {
                // rate_scan_times, open count, rate dialog expected
                {" 2, 7 ", "7", "true"}, {" 2, 7 ", "5", "false"}, {"05", "5", "false"},
                {"", "30", "true"}, {"", "6", "false"},
        };
        for (String[] c : cases) {
            setRemoteConfig("rate_scan_times", c[0]);
            PrefUtil.putLong(app, "pref_open_times", Long.parseLong(c[1]));
            Vb.exitApp(host, "exit");
            Dialog rate = lastShown(RateDialog.class);
            assertEquals(c[0] + " at " + c[1], Boolean.parseBoolean(c[2]), rate != null);
            if (rate != null) {
                // The dialog is dismissed so that lastShown in the next row cannot find it again.
                rate.dismiss();
            }
        }
        // disable_rate suppresses the dialog even at an open count of 30, which asks when the
        // setting is absent.
        setRemoteConfig("disable_rate", "true");
        PrefUtil.putLong(app, "pref_open_times", 30);
        Vb.exitApp(host, "exit");
        assertNull(lastShown(RateDialog.class));
    }

    @Test
    public void usesLeftFloorAtZeroAndOnlyCountWhenRewardsAreAllowed() {
        Activity host = Robolectric.buildActivity(com.galvitor.pcadapter.app.MainActivity.class).setup().get();
        // The photo layout is inflated on its own and bound through Va.onCreateView, so its reward
        // views can be read directly.
        View root = host.getLayoutInflater().inflate(com.galvitor.math.photo.easy.R.layout.photo_solver_layout, null);
        Va.onCreateView(root, "photo", host);
        TextView left = root.findViewById(com.galvitor.math.photo.easy.R.id.reward_text);
        // Five successful identifications bring the uses left from 3 down to 0; the text stays at
        // 0 rather than going negative.
        for (int i = 0; i < 5; i++) {
            Va.call(host, "record_identify_success");
        }
        assertEquals(5, PrefUtil.getLong(app, "pref_identify_success", 0));
        assertEquals("0", left.getText().toString());
        // At zero uses left the counter text stays clickable.
        assertTrue(left.isClickable());

        // With allow_reward false, rebinding hides the reward text and button, and a further
        // success no longer raises the stored count (it stays at 5).
        setRemoteConfig("allow_reward", "false");
        Va.onCreateView(root, "photo", host);
        Va.call(host, "record_identify_success");
        assertEquals(5, PrefUtil.getLong(app, "pref_identify_success", 0));
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.GONE, root.findViewById(com.galvitor.math.photo.easy.R.id.btn_reward).getVisibility());

        // No network: the reward load fails with the error toast and closes the progress dialog.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the reward load fails, which closes the progress dialog and shows
        // the rpa_load_error toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The view under this id starts a reward load.
        host.findViewById(com.galvitor.math.photo.easy.R.drawable.ico_error).performClick();
        assertTrue(lastShown(ProgressDialog.class) != null);
        idle();
        assertNull(lastShown(ProgressDialog.class));
        assertEquals(app.getString(R.string.rpa_load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callIdsOpenTheirPagesAndUnknownIdsDoNothing() {
        Activity host = Robolectric.buildActivity(com.galvitor.pcadapter.app.MainActivity.class).setup().get();
        idle();
        // The demo screen's buttons: a banner into its container, rate_app to the store page.
        host.findViewById(com.galvitor.math.photo.easy.R.drawable.ico_close).performClick();
        idle();
        assertEquals("AD · place_banner", adText(host.findViewById(R.drawable.exo_notification_next)));
        // The rate button opens the store prefix plus the package name and logs click_rate_app
        // with the label user_action.
        host.findViewById(com.galvitor.math.photo.easy.R.drawable.start_brand).performClick();
        assertEquals(Vb.GOOGLE_PLAY_PREFIX + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getData().toString());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(l -> l.msg.equals("event click_rate_app label user_action")));

        Va.call(host, "show_policy");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // Lists a listener from this package as enabled, so report_notification logs
        // notification_access_on.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/x.Listener");
        Va.call(host, "report_notification");
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(l -> l.msg.equals("event notification_access_on label user_action")));

        // Neither an unknown id nor null starts anything; every earlier start has already been
        // taken from the queue, so the queue is empty.
        Va.call(host, "no_such_id");
        Va.call(host, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With no math_pix_args the local id and key are returned; an empty JSON object yields the
        // empty_ values instead.
        assertEquals("local_app_id", Va.getString(host, "app_id"));
        assertEquals("local_app_key", Va.getString(host, "app_key"));
        setRemoteConfig("math_pix_args", "{}");
        assertEquals("empty_app_id", Va.getString(host, "app_id"));
        assertEquals("empty_app_key", Va.getString(host, "app_key"));
    }
}
