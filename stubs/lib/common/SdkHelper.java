// Stand-in for the common SDK's SdkHelper: remote config, notification-listener state and the rate dialog.
// Config values come from the app's settings asset (sdk_config.json, a flat JSON object of string
// values); values fetched later would be kept in the "sdk_remote_config" preferences, which win over
// the asset defaults. Nothing is fetched here.
package lib.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import lib.common.dialog.RateDialog;

public class SdkHelper {
    public static final String CONFIG_ASSET = "sdk_config.json";
    public static final String REMOTE_PREFS = "sdk_remote_config";
    public static final int NOTIFICATION_SETTINGS_REQUEST = 10000;
    private static final String TAG = "SdkHelper";
    private static JSONObject defaults;

    public static void init(Context context) {
        loadDefaults(context);
    }

    /** The value for {@code key}, or null when neither the fetched values nor the asset have it. */
    public static String getConfig(Context context, String key) {
        String remote = context.getSharedPreferences(REMOTE_PREFS, Context.MODE_PRIVATE).getString(key, null);
        if (remote != null) {
            return remote;
        }
        JSONObject json = loadDefaults(context);
        return json.has(key) ? json.optString(key) : null;
    }

    private static synchronized JSONObject loadDefaults(Context context) {
        if (defaults == null) {
            try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                defaults = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                Log.e(TAG, "cannot read " + CONFIG_ASSET + " : " + e);
                defaults = new JSONObject();
            }
        }
        return defaults;
    }

    /** True when the user has given this app notification access in the system settings. */
    public static boolean isNotificationAccessOn(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        for (String component : enabled.split(":")) {
            if (component.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    /** Opens the system's notification-access page so the user can switch the listener on. */
    public static void startNotificationListener(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, NOTIFICATION_SETTINGS_REQUEST);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "no notification settings : " + e);
        }
    }

    public static void showRateDialog(Context context, RateDialog.Listener listener) {
        new RateDialog(context, listener).show();
    }
}
