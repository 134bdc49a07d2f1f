package com.galvitor.easy.data;

/**
 * Calculator settings: whether the science keyboard has been expanded once, and the number of
 * decimal places shown in results.
 */
public class AppSettings {
    private static final String KEY_EXPANDED = "settings_expanded";
    private static final String KEY_PRECISION = "settings_precision";
    private static final int DEFAULT_PRECISION = 10;

    AppSettings() {
    }

    public boolean isExpanded() {
        return AppDataStore.prefs().getBoolean(KEY_EXPANDED, false);
    }

    public void expand() {
        AppDataStore.prefs().edit().putBoolean(KEY_EXPANDED, true).apply();
    }

    /**
     * Decimal places of calculator results.
     */
    public int getPrecision() {
        return AppDataStore.prefs().getInt(KEY_PRECISION, DEFAULT_PRECISION);
    }
}
