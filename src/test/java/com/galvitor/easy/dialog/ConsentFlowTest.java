/*
 * Runs the GDPR consent dialogs of the main screen against the "consent" preferences. startMain
 * builds MainActivity and returns the dialog it shows, and restart rebuilds the consent state from
 * those preferences. The tests walk the No, Decline and Yes paths and check that a saved choice
 * keeps the dialog away. The last test checks that every policy link opens its own https page.
 */
package com.galvitor.easy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galvitor.easy.core.ConsentManager;
import com.galvitor.easy.main.MainActivity;
import com.galvitor.math.photo.easy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * The consent dialog of the main screen: shown on a first start, the choice saved and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {

    private static Dialog startMain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idling runs work posted during setup, so any dialog it opens is showing before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static SharedPreferences consentPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    /** What MainApp.onCreate and InitTask do on the next process start. */
    private static void restart() {
        ConsentManager.prepare();
        ConsentManager.getInstance().initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartNoThenAgreeIsSavedAndNotAskedAgain() {
        Dialog gdpr = startMain();
        assertTrue(gdpr instanceof GdprDialog);
        assertTrue(gdpr.isShowing());

        // No alone saves nothing: it swaps the GDPR dialog for a TwoButtonDialog that asks again.
        gdpr.findViewById(R.id.btn_no).performClick();
        assertFalse(gdpr.isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof TwoButtonDialog);
        assertTrue(confirm.isShowing());
        assertFalse(ConsentManager.getInstance().isConsentSaved());

        // Yes on the confirm dialog stores true under both the app and the partner consent keys.
        confirm.findViewById(R.id.btn_yes).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(consentPrefs().getBoolean("app_consent", false));
        assertTrue(consentPrefs().getBoolean("partner_consent", false));

        // restart lets ConsentManager read the choice back from the preferences.
        restart();
        assertTrue(ConsentManager.getInstance().isConsentSaved());
        // Resetting the shadow clears the earlier dialogs, so the latest one after the next start
        // comes from that start alone.
        ShadowDialog.reset();
        assertFalse(startMain() instanceof GdprDialog);
    }

    @Test
    public void declineAndYesPathsAreSaved() {
        // No -> Decline refuses both and saves the refusal
        startMain().findViewById(R.id.btn_no).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gdpr_cancel),
                ((TextView) confirm.findViewById(R.id.btn_cancel)).getText().toString());
        // Decline stores false under both keys; the true defaults in the reads below show that
        // false is a stored value and not a missing key.
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertFalse(confirm.isShowing());
        restart();
        assertTrue(ConsentManager.getInstance().isConsentSaved());
        assertFalse(consentPrefs().getBoolean("app_consent", true));
        assertFalse(consentPrefs().getBoolean("partner_consent", true));

        // Yes on the first dialog grants and saves both at once
        consentPrefs().edit().clear().commit();
        // Clearing the preferences and restarting makes the next start look like a first one.
        restart();
        Dialog gdpr = startMain();
        assertTrue(gdpr instanceof GdprDialog);
        gdpr.findViewById(R.id.btn_yes).performClick();
        assertFalse(gdpr.isShowing());
        // Yes closes the dialog without opening another, so the latest dialog is still the GDPR
        // one.
        assertTrue(ShadowDialog.getLatestDialog() == gdpr);
        restart();
        assertTrue(ConsentManager.getInstance().isConsentSaved());
        assertTrue(consentPrefs().getBoolean("app_consent", false));
        assertTrue(consentPrefs().getBoolean("partner_consent", false));
    }

    @Test
    public void eachPolicyLinkOpensItsPage() {
        // A plain Activity hosts the dialog, so the links are tested apart from MainActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdprDialog gdpr = new GdprDialog(activity);
        gdpr.show();
        TextView policy = gdpr.findViewById(R.id.policy_tv);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(5, links.length);
        Set<String> pages = new HashSet<>();
        for (ClickableSpan link : links) {
            // Each click starts an ACTION_VIEW intent, which the application shadow records
            // instead of launching.
            link.onClick(policy);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(intent);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().startsWith("https://"));
            pages.add(intent.getDataString());
        }
        // Five distinct addresses mean no two links open the same page.
        assertEquals(5, pages.size());
    }
}
