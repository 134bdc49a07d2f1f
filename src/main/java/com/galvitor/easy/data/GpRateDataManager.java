package com.galvitor.easy.data;

/**
 * Remembers whether the user rated the app in the store and how often the rate dialog was
 * dismissed without rating.
 */
public class GpRateDataManager {
    private static final String KEY_RATED = "gp_rate_rated";
    private static final String KEY_DISMISS_COUNT = "gp_rate_dismiss_count";

    public void setRated() {
        DataManager.prefs().edit().putBoolean(KEY_RATED, true).apply();
    }

    public boolean isRated() {
        return DataManager.prefs().getBoolean(KEY_RATED, false);
    }

    public void recordDismiss() {
        DataManager.prefs().edit()
                .putInt(KEY_DISMISS_COUNT, DataManager.prefs().getInt(KEY_DISMISS_COUNT, 0) + 1)
                .apply();
    }
}
