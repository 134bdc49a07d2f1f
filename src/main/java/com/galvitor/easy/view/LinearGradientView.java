package com.galvitor.easy.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded rectangle filled with a top-to-bottom gradient. The gradient is one of the added
 * colour pairs, or a blend of two neighbouring pairs chosen by {@link #setProgress(int, float)}.
 */
public class LinearGradientView extends View {

    private final List<int[]> colors = new ArrayList<>();
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float[] radii = new float[8];
    private int index;
    private float fraction;

    public LinearGradientView(Context context) {
        super(context);
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearColors() {
        colors.clear();
        invalidate();
    }

    /**
     * Adds one pair of colour resources: the top and the bottom colour of the gradient.
     */
    public void addColors(int startColorRes, int endColorRes) {
        colors.add(new int[]{getResources().getColor(startColorRes), getResources().getColor(endColorRes)});
        invalidate();
    }

    public void setCornerRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        radii[0] = radii[1] = leftTop;
        radii[2] = radii[3] = rightTop;
        radii[4] = radii[5] = rightBottom;
        radii[6] = radii[7] = leftBottom;
        invalidate();
    }

    /**
     * Shows pair {@code index} blended towards pair {@code index + 1} by {@code fraction} (0..1);
     * the last pair is shown as it is.
     */
    public void setProgress(int index, float fraction) {
        this.index = index;
        this.fraction = fraction;
        invalidate();
    }

    /**
     * The two colours now shown, top and bottom.
     */
    public int[] getCurrentColors() {
        if (colors.isEmpty()) {
            return new int[]{0, 0};
        }
        int from = Math.max(0, Math.min(index, colors.size() - 1));
        int to = Math.min(from + 1, colors.size() - 1);
        int[] start = colors.get(from);
        int[] end = colors.get(to);
        return new int[]{(Integer) evaluator.evaluate(fraction, start[0], end[0]),
                (Integer) evaluator.evaluate(fraction, start[1], end[1])};
    }

    /**
     * Takes no room of its own: a background behind its siblings, sized by its parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] current = getCurrentColors();
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), current[0], current[1], Shader.TileMode.CLAMP));
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
