package com.galvitor.easy.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The user's GDPR choice: consent for the app itself and for its ad partners. The choice is held
 * in memory until saveConsent writes it, and initialize reads the saved one back on start.
 */
public class ConsentManager {
    private static final String PREFS_NAME = "consent";
    private static final String KEY_SAVED = "consent_saved";
    private static final String KEY_APP = "app_consent";
    private static final String KEY_PARTNER = "partner_consent";

    static final String OWN_POLICY_URL = "https://privacy.example/policy";
    static final String MOPUB_URL = "https://www.mopub.com/";
    static final String PARTNERS_URL = "https://www.mopub.com/legal/partners/";
    static final String MOPUB_POLICY_URL = "https://www.mopub.com/legal/privacy/";
    static final String OTHER_POLICY_URL = "https://privacy.example/partners";

    private static ConsentManager instance;

    private SharedPreferences prefs;
    private boolean consentSaved;
    private boolean appConsent;
    private boolean partnerConsent;

    /**
     * Creates the instance at application start; initialize loads its saved state later.
     */
    public static synchronized void prepare() {
        instance = new ConsentManager();
    }

    public static synchronized ConsentManager getInstance() {
        if (instance == null) {
            prepare();
        }
        return instance;
    }

    public void initialize(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        consentSaved = prefs.getBoolean(KEY_SAVED, false);
        appConsent = prefs.getBoolean(KEY_APP, false);
        partnerConsent = prefs.getBoolean(KEY_PARTNER, false);
    }

    public void setAppConsent(boolean consent) {
        appConsent = consent;
    }

    public void setPartnerConsent(boolean consent) {
        partnerConsent = consent;
    }

    public void saveConsent() {
        consentSaved = true;
        prefs.edit()
                .putBoolean(KEY_SAVED, true)
                .putBoolean(KEY_APP, appConsent)
                .putBoolean(KEY_PARTNER, partnerConsent)
                .apply();
    }

    /**
     * True once a choice, given or refused, has been saved.
     */
    public boolean isConsentSaved() {
        return consentSaved;
    }

    public static void openOwnPolicy(Context context) {
        openUrl(context, OWN_POLICY_URL);
    }

    public static void openMopub(Context context) {
        openUrl(context, MOPUB_URL);
    }

    public static void openPartners(Context context) {
        openUrl(context, PARTNERS_URL);
    }

    public static void openMopubPolicy(Context context) {
        openUrl(context, MOPUB_POLICY_URL);
    }

    public static void openOtherPolicy(Context context) {
        openUrl(context, OTHER_POLICY_URL);
    }

    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The dialog's context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
