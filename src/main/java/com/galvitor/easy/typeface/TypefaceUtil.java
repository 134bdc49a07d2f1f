/*
 * Walks a view tree depth-first and gives every TextView the font's typeface. A ViewGroup is not a
 * TextView, so containers fall through to recursion over their children.
 */
package com.galvitor.easy.typeface;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceUtil {

    /**
     * Sets the font on every TextView in the tree under view.
     */
    public static void apply(AppFont font, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font.getTypeface());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(font, group.getChildAt(i));
            }
        }
    }
}
