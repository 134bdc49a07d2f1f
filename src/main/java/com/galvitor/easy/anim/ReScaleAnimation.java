/*
 * Scales a view out and back in one run: up to the midpoint the parent scale animation gets the
 * real time, and after it the time is mirrored. The view therefore reaches the halfway scale at
 * mid-run and ends on its start scale.
 */
package com.galvitor.easy.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class ReScaleAnimation extends ScaleAnimation {
    private float midpoint = 0.5F;

    public ReScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    public ReScaleAnimation(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Times at or below 0.5 pass through unchanged. At 0.75 the parent gets 0.25, and at 1.0
        // it gets 0.
        super.applyTransformation(interpolatedTime > this.midpoint ? 1.0F - interpolatedTime : interpolatedTime, transformation);
    }
}
