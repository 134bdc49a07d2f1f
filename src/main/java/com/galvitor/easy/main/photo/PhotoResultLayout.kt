/*
 * Full-screen frame that shows a background bitmap under a blurred overlay, with both bitmaps
 * taken from ShowResultHelper.getMe() when attached. Pressing the blur image fades the overlay
 * views out and binds the crop view to the helper, and releasing or cancelling fades them back in.
 * Both fades reuse one listener, LayoutAnimatorListener, which reaches the views through the
 * companion accessors.
 */
package com.galvitor.easy.main.photo

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.galvitor.easy.view.PhotoCropView
import com.galvitor.math.photo.easy.R

import kotlin.math.max
import kotlin.math.min

class PhotoResultLayout : FrameLayout, View.OnTouchListener {

    /**
     * Full fade time in ms; each fade is scaled by how much alpha is left to cover.
     */
    private val animDuration = 500
    /**
     * Replaced by every fade; cancelling the old animator first stops two animators writing alpha
     * at once.
     */
    private var animator: ValueAnimator = ValueAnimator()
    private val updateListener: ValueAnimator.AnimatorUpdateListener = LayoutAnimatorListener(this)

    private lateinit var contentView: FrameLayout
    private lateinit var back: View
    private lateinit var blurImage: ImageView
    private lateinit var bgImage: ImageView
    private lateinit var mPhotoCropView: PhotoCropView

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {}

    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(
        context,
        attributeSet,
        i
    ) {}

    override fun onFinishInflate() {
        super.onFinishInflate()
        blurImage = findViewById(R.id.blur_image)
        bgImage = findViewById(R.id.bg)
        back = findViewById(R.id.back)
        contentView = findViewById(R.id.content_view)
        mPhotoCropView = findViewById(R.id.photo_crop_view)
        blurImage.setOnTouchListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bgImage.scaleType = ImageView.ScaleType.FIT_XY
        blurImage.scaleType = ImageView.ScaleType.FIT_XY
        bgImage.setImageBitmap(ShowResultHelper.getMe().getBgBitmap())
        blurImage.setImageBitmap(ShowResultHelper.getMe().getBlurBitmap())
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            // While pressed, the overlay fades out; on release or cancel it fades back in
            MotionEvent.ACTION_DOWN -> {
                fadeOut()
                ShowResultHelper.getMe().bind(mPhotoCropView)
                // Returning true on DOWN claims the gesture, so the matching UP or CANCEL also
                // arrives here.
                return true
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                fadeIn()
                return true
            }

            else -> {}
        }
        return false
    }

    private fun fadeIn() {
        animator.cancel()
        // The blur image's alpha, clamped to 0..1, serves as the current alpha for all three
        // views, since the listener sets them together.
        val floatAlpha = max(0.0, min(1.0, blurImage.getAlpha().toDouble())).toFloat()
        if (floatAlpha == 1.0f) {
            return
        }
        animator = ValueAnimator.ofFloat(floatAlpha, 1.0f)
        animator.addUpdateListener(this.updateListener)
        // Duration is proportional to the distance left: from alpha 0.4 it is 500 × 0.6 = 300 ms,
        // and from 0 it is the full 500 ms.
        animator.setDuration((animDuration * (1.0f - floatAlpha) / 1.0f).toLong())
        animator.start()
    }

    private fun fadeOut() {
        animator.cancel()
        val floatAlpha = max(0.0, min(1.0, blurImage.getAlpha().toDouble())).toFloat()
        if (floatAlpha == 0.0f) {
            return
        }
        animator = ValueAnimator.ofFloat(floatAlpha, 0.0f)
        animator.addUpdateListener(this.updateListener)
        // From alpha 0.4 this gives 500 × 0.4 = 200 ms, so a fade that was interrupted partway
        // keeps the same speed.
        animator.setDuration((animDuration * floatAlpha / 1.0f).toLong())
        animator.start()
    }

    companion object {
        fun getContentView(photoResultLayout: PhotoResultLayout): FrameLayout {
            return photoResultLayout.contentView
        }

        fun getBackView(photoResultLayout: PhotoResultLayout): View {
            return photoResultLayout.back
        }

        fun getBlurImage(photoResultLayout: PhotoResultLayout): ImageView {
            return photoResultLayout.blurImage
        }
    }
}
