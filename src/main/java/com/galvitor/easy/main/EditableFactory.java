package com.galvitor.easy.main;

import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * Gives the calculator input a plain editable copy of each text set on it, so the text the keys
 * insert carries no styles from elsewhere.
 */
public class EditableFactory extends Editable.Factory {

    @Override
    public Editable newEditable(CharSequence source) {
        return new SpannableStringBuilder(source.toString());
    }
}
