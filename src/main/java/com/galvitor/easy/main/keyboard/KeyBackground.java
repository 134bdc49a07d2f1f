package com.galvitor.easy.main.keyboard;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * A key's background, drawn by its keyboard under the key. Bounds are in the coordinates of the
 * key's parent. Colors run from start (top) to end (bottom); press and release fade between the
 * normal and the pressed colors.
 */
public class KeyBackground {

    private static final long FADE_DURATION = 100L;

    private final Rect bounds = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float pressLevel;

    private int normalStart;
    private int normalEnd;
    private int pressedStart;
    private int pressedEnd;

    public KeyBackground() {
        animator.setDuration(FADE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pressLevel = (float) animation.getAnimatedValue();
            }
        });
    }

    public void setPressedColors(int start, int end) {
        pressedStart = start;
        pressedEnd = end;
    }

    public void setNormalColors(int start, int end) {
        normalStart = start;
        normalEnd = end;
    }

    public void press() {
        animator.start();
    }

    public void release() {
        animator.reverse();
    }

    /**
     * Runs the press fade; a listener added here sees each of its frames.
     */
    public ValueAnimator getAnimator() {
        return animator;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void draw(Canvas canvas) {
        int start = (int) evaluator.evaluate(pressLevel, normalStart, pressedStart);
        int end = (int) evaluator.evaluate(pressLevel, normalEnd, pressedEnd);
        if (start == end) {
            paint.setShader(null);
            paint.setColor(start);
        } else {
            paint.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, start, end, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(bounds, paint);
    }
}
