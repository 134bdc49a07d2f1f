// Stand-in for app.sdk.core.config.ConfigHolder: config values read from the app's settings asset
// (a flat JSON object of strings).
package app.sdk.core.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ConfigHolder {
    private static final String ASSET = "sdk_config.json";
    private static ConfigHolder instance;

    private final JSONObject values;

    private ConfigHolder(JSONObject values) {
        this.values = values;
    }

    public static synchronized ConfigHolder getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigHolder(read(context.getApplicationContext()));
        }
        return instance;
    }

    /**
     * Returns null for a key the config does not hold.
     */
    public String getValue(String key) {
        return values.has(key) ? values.optString(key) : null;
    }

    private static JSONObject read(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
