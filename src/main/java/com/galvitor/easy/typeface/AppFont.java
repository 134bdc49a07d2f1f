package com.galvitor.easy.typeface;

import android.graphics.Typeface;

/**
 * The app's fonts. No font file ships with the app, so each one is a system family.
 */
public enum AppFont {
    RU("sans-serif");

    private final String family;
    private Typeface typeface;

    AppFont(String family) {
        this.family = family;
    }

    public Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.create(family, Typeface.NORMAL);
        }
        return typeface;
    }
}
