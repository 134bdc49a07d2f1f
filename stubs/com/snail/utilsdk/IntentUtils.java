// Stand-in for the snail utility SDK's IntentUtils: opens a URL in another app.
package com.snail.utilsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    public static final String GOOGLE_PLAY_PKG = "com.android.vending";

    /**
     * Opens the URL with ACTION_VIEW; with {@code preferGooglePlay} the Play store app is tried
     * first and any handler afterwards. Returns false when nothing could open it.
     */
    public static boolean openUrl(Activity activity, String url, boolean preferGooglePlay) {
        if (activity == null || url == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (preferGooglePlay) {
            try {
                activity.startActivity(new Intent(intent).setPackage(GOOGLE_PLAY_PKG));
                return true;
            } catch (Exception ignored) {
            }
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
