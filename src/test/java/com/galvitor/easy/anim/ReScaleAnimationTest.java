/*
 * Runs a ReScaleAnimation by hand over one second with a linear interpolator and samples the x
 * scale of its matrix at each quarter.
 */
package com.galvitor.easy.anim;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReScaleAnimationTest {

    private static float scaleAt(Animation animation, long time) {
        Transformation t = new Transformation();
        animation.getTransformation(time, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        // MSCALE_X is the index of the x scale among the nine values of the 3x3 matrix.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void peaksAtMidpointAndEndsWhereItStarted() {
        ReScaleAnimation animation = new ReScaleAnimation(1f, 3f, 1f, 3f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        // The samples rise by 0.5 per quarter to 2 at 500 ms and fall back to 1 at 1000 ms, so the
        // peak is half way to the target of 3.
        assertEquals(1.5f, scaleAt(animation, 250), 0.01f);
        assertEquals(2f, scaleAt(animation, 500), 0.01f);
        assertEquals(1.5f, scaleAt(animation, 750), 0.01f);
        assertEquals(1f, scaleAt(animation, 1000), 0.01f);
    }
}
