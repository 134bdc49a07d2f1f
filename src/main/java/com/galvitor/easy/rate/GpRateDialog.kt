/*
 * Shows a five-star rating dialog with an animated hand hint, a rate button and a feedback button.
 * Tapping a star fills it and every star to its left through updateStars, stops the hand and makes
 * the dialog cancelable; only a five-star choice reveals the rate button, which opens the store
 * listing and marks the app rated. showFromSource starts the hand and sets the shared
 * RateHandler's shown flag. dismiss clears that flag, stops the animation and records a dismissal
 * when the app is not rated, so a pending rate message cannot open a second dialog while this one
 * is up.
 */
package com.galvitor.easy.rate

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.galvitor.easy.data.DataManager
import com.galvitor.easy.data.GpRateDataManager
import com.galvitor.easy.feedback.FeedbackHelper
import com.galvitor.math.photo.easy.R
import com.snail.statics.helper.StatsHelper
import com.snail.utilsdk.IntentUtils

/**
 * Takes an Activity rather than a Context so it can check isFinishing and launch the store and
 * feedback screens.
 */
class GpRateDialog(
    context: Activity
) : Dialog(context, android.support.v7.appcompat.R.style.ThemeOverlay_AppCompat_ActionBar), View.OnClickListener {
    private val activity: Activity
    private val rateButton: Button
    private val feedbackButton: Button
    private val firstStar: View
    private val secondStar: View
    private val thirdStar: View
    private val fourthStar: View
    private val fifthStar: View
    private val handView: View
    private val closeView: View
    private val descText: TextView

    private var statsHelper: StatsHelper? = null
    private var rateBean: RateBean? = null

    private val rateDataManager: GpRateDataManager
    private val handAnimator: ObjectAnimator

    init {
        activity = context
        setContentView(R.layout.dialog_gp_rate)
        // Stretches the window to full width; the height follows the content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        rateButton = findViewById(R.id.btn_rate)
        feedbackButton = findViewById(R.id.btn_feedback)
        firstStar = findViewById(R.id.star1)
        secondStar = findViewById(R.id.star2)
        thirdStar = findViewById(R.id.star3)
        fourthStar = findViewById(R.id.star4)
        fifthStar = findViewById(R.id.star5)

        rateButton.setOnClickListener(this)
        feedbackButton.setOnClickListener(this)
        firstStar.setOnClickListener(this)
        secondStar.setOnClickListener(this)
        thirdStar.setOnClickListener(this)
        fourthStar.setOnClickListener(this)
        fifthStar.setOnClickListener(this)

        handView = findViewById(R.id.hand)
        closeView = findViewById(R.id.img_close)
        closeView.setOnClickListener(this)
        descText = findViewById(R.id.dialog_desc)

        rateDataManager = DataManager.getInstance().gpRateDataManager
        // Moves the hand from -100 to -70 px and back over 800 ms, repeating until cancelled; it
        // is started in showFromSource.
        handAnimator = ObjectAnimator
            .ofFloat(handView, "translationY", -100f, -70f, -100f)
        handAnimator.setDuration(800).repeatCount = ValueAnimator.INFINITE

        // The rate button stays hidden until five stars are chosen.
        rateButton.setVisibility(View.GONE)
        // Back press cannot close the dialog until a star is picked, though the close icon still
        // can.
        setCancelable(false)
    }

    override fun onClick(view: View) {
        if (view == rateButton) {
            // The store listing opens only while the fifth star is selected.
            if (fifthStar.isSelected()) {
                IntentUtils.openUrl(
                    activity,
                    "market://details?id=" + activity.getPackageName(),
                    true
                )
                // Marking as rated before dismiss makes dismiss skip recordDismiss, and
                // RateHandler will not show the dialog again.
                rateDataManager.setRated()
                dismiss()
            }
        } else if ((view == firstStar || view == secondStar || view == thirdStar
                    || view == fourthStar || view == fifthStar)
        ) {
            updateStars(view)
            setCancelable(true)
            // Any rating below five resets the text, hides the rate button and clears its tag.
            if (view != fifthStar) {
                descText.setText(R.string.gp_rate_dialog_text)
                rateButton.setVisibility(View.GONE)
                rateButton.setTag(null)
                feedbackButton.setTextColor(activity.getResources().getColor(R.color.btn_text_color2))
            } else {
                // The tag marks that the five-star state is already shown: the first tap on the
                // fifth star finds a null tag and updates the UI, and a second tap finds "" and
                // skips it.
                if (rateButton.getTag() == null) {
                    rateButton.setVisibility(View.VISIBLE)
                    descText.setText(R.string.gp_rate_5_stars_text)
                    feedbackButton.setTextColor(activity.getResources().getColor(R.color.btn_text_color1))
                }
                rateButton.setTag("")
            }
            if (view == firstStar || view == secondStar || view == thirdStar) {
            } else if (view == fourthStar) {
            } else {
                if (view == fifthStar) {
                }
            }
        } else if (view == closeView) {
            dismiss()
        } else if (view == feedbackButton) {
            // Opens feedback and closes the dialog; dismiss still records a dismissal unless the
            // app is already rated.
            FeedbackHelper.startFeedback(activity, "")
            dismiss()
        }
    }

    /**
     * Selects the first star through the tapped one and clears the rest, so tapping the third star
     * leaves stars 1 to 3 selected and 4 and 5 cleared. It also hides and stops the hand hint once
     * a star is chosen.
     */
    private fun updateStars(view: View) {
        handView.setVisibility(View.INVISIBLE)
        handAnimator.cancel()
        if (view == firstStar) {
            firstStar.setSelected(true)
            secondStar.setSelected(false)
            thirdStar.setSelected(false)
            fourthStar.setSelected(false)
            fifthStar.setSelected(false)
        } else if (view == secondStar) {
            firstStar.setSelected(true)
            secondStar.setSelected(true)
            thirdStar.setSelected(false)
            fourthStar.setSelected(false)
            fifthStar.setSelected(false)
        } else if (view == thirdStar) {
            firstStar.setSelected(true)
            secondStar.setSelected(true)
            thirdStar.setSelected(true)
            fourthStar.setSelected(false)
            fifthStar.setSelected(false)
        } else if (view == fourthStar) {
            firstStar.setSelected(true)
            secondStar.setSelected(true)
            thirdStar.setSelected(true)
            fourthStar.setSelected(true)
            fifthStar.setSelected(false)
        } else if (view == fifthStar) {
            firstStar.setSelected(true)
            secondStar.setSelected(true)
            thirdStar.setSelected(true)
            fourthStar.setSelected(true)
            fifthStar.setSelected(true)
        }
    }

    fun setBean(bean: RateBean) {
        rateBean = bean
    }

    /**
     * Skips showing when the activity is finishing, so the dialog is not attached to a closing
     * window.
     */
    fun showFromSource(from: String) {
        if (!activity.isFinishing()) {
            super.show()
            handAnimator.start()
            // Sets the flag RateHandler checks, so no second dialog opens while this one is
            // visible.
            GpRateManager.handler.shown = true
        }
    }

    /**
     * Runs for every close path: the close icon, feedback, rate, or back press once the dialog is
     * cancelable.
     */
    override fun dismiss() {
        super.dismiss()
        if (handAnimator.isRunning()) {
            handAnimator.cancel()
        }
        // Counts a dismissal only while the user has not rated; after the rate button, setRated
        // has already run, so this is skipped.
        if (!rateDataManager.isRated()) {
            rateDataManager.recordDismiss()
        }
        if (statsHelper != null) statsHelper!!.release()

        statsHelper = null
        // Clears the flag so later scheduled messages can show the dialog again.
        GpRateManager.handler.shown = false
    }


}
