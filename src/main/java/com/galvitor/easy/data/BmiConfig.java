package com.galvitor.easy.data;

/**
 * BMI page state: whether a BMI result has been shown.
 */
public class BmiConfig {
    private static final String KEY_RESULT_SHOWN = "bmi_result_shown";

    public void markResultShown() {
        DataManager.prefs().edit().putBoolean(KEY_RESULT_SHOWN, true).apply();
    }
}
