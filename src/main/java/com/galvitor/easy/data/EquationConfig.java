package com.galvitor.easy.data;

/**
 * Equation page state: whether the help dialog has been shown once.
 */
public class EquationConfig {
    private static final String KEY_HELP_SHOWN = "equation_help_shown";

    public boolean isHelpShown() {
        return DataManager.prefs().getBoolean(KEY_HELP_SHOWN, false);
    }

    public void setHelpShown(boolean shown) {
        DataManager.prefs().edit().putBoolean(KEY_HELP_SHOWN, shown).apply();
    }
}
