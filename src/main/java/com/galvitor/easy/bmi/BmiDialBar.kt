/*
 * Draws a BMI gauge as an arc over the top half of a circle. onDraw maps the band edges and the
 * needle through angleOf, which puts MIN_VALUE at the left end and MAX_VALUE at the right.
 * setValue stores the target and draws it at once. playAnimation then replays the needle from
 * MIN_VALUE to the target, and each frame goes through step, which redraws and notifies the
 * listener. The running animator is kept, so a new play or detaching from the window cancels it.
 */
package com.galvitor.easy.bmi

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.galvitor.math.photo.easy.R

/**
 * A half-circle dial from [MIN_VALUE] to [MAX_VALUE] with one coloured band per BMI category and a
 * needle at the value. [playAnimation] walks the needle from the dial's start to the value and
 * reports each step to the [OnValueChangeListener].
 */
class BmiDialBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    interface OnValueChangeListener {
        fun onValueChanged(bmi: Float)
    }

    private val bandPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val needlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    private val arcRect = RectF()
    /**
     * Entries i and i+1 bound band i, so there is one more edge than there are colours; the second
     * band runs from 18 to 25.
     */
    private val bands = floatArrayOf(MIN_VALUE, 18F, 25F, 30F, MAX_VALUE)
    private val bandColors = intArrayOf(R.color.bmi_result_bt_underweight_t, R.color.bmi_result_bt_healthy_t,
            R.color.bmi_result_bt_overweight_t, R.color.bmi_result_bt_obese_t).map { context.resources.getColor(it) }
    private var listener: OnValueChangeListener? = null
    private var animator: ValueAnimator? = null
    /**
     * value is the target; shownValue is where the needle is drawn, which trails the target while
     * the animation runs.
     */
    private var value = MIN_VALUE
    private var shownValue = MIN_VALUE

    fun setOnValueChangeListener(listener: OnValueChangeListener?) {
        this.listener = listener
    }

    fun setValue(value: Float) {
        this.value = value
        this.shownValue = value
        invalidate()
    }

    fun playAnimation() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(MIN_VALUE, value).apply {
            duration = ANIMATION_MS
            // The final frame reports value itself rather than the animated value, so the
            // listener's last call matches the target exactly.
            addUpdateListener { step(if (it.animatedFraction >= 1F) value else it.animatedValue as Float) }
            start()
        }
    }

    private fun step(bmi: Float) {
        shownValue = bmi
        invalidate()
        listener?.onValueChanged(bmi)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is an eighth of the height. The radius must fit in half the width and in the
        // full height, less one stroke, since only the top half is drawn.
        val stroke = height / 8F
        val radius = minOf(width / 2F, height.toFloat()) - stroke
        if (radius <= 0) return
        val cx = width / 2F
        // The centre sits half a stroke above the bottom edge, so the band's lower rim stays
        // inside the view.
        val cy = height - stroke / 2
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius)
        bandPaint.strokeWidth = stroke
        for (i in bandColors.indices) {
            bandPaint.color = bandColors[i]
            // The sweep is the angle between the band's two edges: 18 maps to 228 and 25 to 270, a
            // 42 degree band.
            canvas.drawArc(arcRect, angleOf(bands[i]), angleOf(bands[i + 1]) - angleOf(bands[i]), false, bandPaint)
        }
        // Canvas y grows downward, so 270 degrees points straight up: a BMI of 25 puts the needle
        // vertical.
        val angle = Math.toRadians(angleOf(shownValue).toDouble())
        needlePaint.strokeWidth = stroke / 2
        canvas.drawLine(cx, cy, cx + (radius * Math.cos(angle)).toFloat(), cy + (radius * Math.sin(angle)).toFloat(),
                needlePaint)
    }

    /** 180 degrees (left) at [MIN_VALUE] to 360 (right) at [MAX_VALUE]; values outside stay at the ends. */
    private fun angleOf(bmi: Float): Float = 180F + 180F * (bmi.coerceIn(MIN_VALUE, MAX_VALUE) - MIN_VALUE) /
            (MAX_VALUE - MIN_VALUE)

    companion object {
        const val MIN_VALUE = 10F
        const val MAX_VALUE = 40F
        private const val ANIMATION_MS = 1000L
    }
}
