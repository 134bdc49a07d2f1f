// Stand-in for app.sdk.core.prefs.Prefs: values kept in one SharedPreferences file.
package app.sdk.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static final String NAME = "sdk_core_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
