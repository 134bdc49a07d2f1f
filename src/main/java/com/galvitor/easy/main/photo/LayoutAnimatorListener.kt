/*
 * On each frame, clamps the animated float to 0..1 and applies it as alpha to the layout's
 * content, back and blur views together, so all three fade in step.
 */
package com.galvitor.easy.main.photo

import android.animation.ValueAnimator

import kotlin.math.max
import kotlin.math.min

class LayoutAnimatorListener(private val layout: PhotoResultLayout) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(anim: ValueAnimator) {
        val alpha = anim.animatedValue as Float
        val clamp = max(0.0, min(1.0, alpha.toDouble())).toFloat()
        PhotoResultLayout.getContentView(layout).setAlpha(clamp)
        PhotoResultLayout.getBackView(layout).setAlpha(clamp)
        PhotoResultLayout.getBlurImage(layout).setAlpha(clamp)
    }
}
