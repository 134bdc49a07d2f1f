package com.galvitor.easy.main.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The BMI page's number pad: the digit, point, back and equal keys bound by
 * {@link BasekeyboardView}.
 */
public class BMIkeyboardView extends BasekeyboardView {

    public BMIkeyboardView(Context context) {
        super(context);
    }

    public BMIkeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BMIkeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BMIkeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
