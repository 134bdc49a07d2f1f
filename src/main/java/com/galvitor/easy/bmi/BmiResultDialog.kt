/*
 * Presents a BMI result. showResult fills the weight range, value text and category label from a
 * pair whose second value is the BMI, and passes that BMI to the dial bar. The dial bar reports
 * values back through onValueChanged, which sets the value text, a category icon, the gradient
 * background's band and a blended button text colour. show() records that a result was shown,
 * keeps system bars hidden and starts the dial animation. The action button only dismisses.
 */
package com.galvitor.easy.bmi

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galvitor.easy.data.DataManager
import com.galvitor.easy.view.LinearGradientView
import com.galvitor.math.photo.easy.R
import com.snail.utilsdk.SystemUiUtils
import kotlin.Pair

class BmiResultDialog(activity: Activity) :
        Dialog(activity, android.support.v7.appcompat.R.style.ThemeOverlay_AppCompat_ActionBar),
        BmiDialBar.OnValueChangeListener {

    /**
     * Interpolates ARGB ints for the button text colour.
     */
    private val colorEvaluator = ArgbEvaluator()

    private val actionButton: Button
    private val sizeText: TextView
    private val bodyLayout: FrameLayout
    private val gradientView: LinearGradientView
    private val bmiText: TextView
    private val typeText: TextView
    private val iconView: ImageView
    private val dialBar: BmiDialBar
    private val animator: ValueAnimator
    /**
     * Button text colours for each category, read once in init so that onValueChanged can blend
     * them.
     */
    private val colorHealthy: Int
    private val colorUnderweight: Int
    private val colorOverweight: Int
    private val colorObese: Int
    private var currentBmi: Float = 0F

    init {
        setContentView(R.layout.bmi_result_dialog)
        this.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.setCancelable(false)
        this.actionButton = findViewById(R.id.bt)
        this.sizeText = findViewById(R.id.bmi_size)
        this.bodyLayout = findViewById(R.id.body)
        this.gradientView = findViewById(R.id.bg)


        this.bmiText = findViewById(R.id.bmi_text)
        this.typeText = findViewById(R.id.bmi_type)
        this.iconView = findViewById(R.id.img)

        // Clears the gradient colours, then adds four pairs in category order: underweight,
        // healthy, overweight, obese. onValueChanged passes band indices 0 to 3 to setProgress in
        // this same order.
        gradientView.clearColors()
        gradientView.addColors(com.galvitor.math.photo.easy.R.color.bmi_result_bmi_body_underweight_color1,
                com.galvitor.math.photo.easy.R.color.bmi_result_bmi_body_underweight_color2)
        gradientView.addColors(com.galvitor.math.photo.easy.R.color.bmi_result_bmi_body_healthy_color1,
                com.galvitor.math.photo.easy.R.color.bmi_result_bmi_body_healthy_color2)
        gradientView.addColors(com.galvitor.math.photo.easy.R.color.bmi_result_bmi_body_overweight_color1,
                com.galvitor.math.photo.easy.R.color.bmi_result_bmi_body_overweight_color2)
        gradientView.addColors(com.galvitor.math.photo.easy.R.color.bmi_result_bmi_body_obese_color1,
                com.galvitor.math.photo.easy.R.color.bmi_result_bmi_body_obese_color2)
        val radius = gradientView.resources.getDimension(com.galvitor.math.photo.easy.R.dimen.bmi_result_radius)
        gradientView.setCornerRadius(radius, radius, radius, radius)

        dialBar = findViewById(R.id.dialBar)
        // Registers this dialog, so each value the dial bar reports reaches onValueChanged.
        dialBar.setOnValueChangeListener(this)

        this.actionButton.setOnClickListener(ResultDismissClickListener(this))

        animator = ValueAnimator.ofFloat(0F, 1F)

        this.setCanceledOnTouchOutside(true)
        // The bars are hidden once here. show() later installs a listener that hides them again
        // after each system UI visibility change.
        SystemUiUtils.hideSystemBars(this.window)
        colorHealthy = this.context.resources.getColor(com.galvitor.math.photo.easy.R.color.bmi_result_bt_healthy_t)
        colorUnderweight = this.context.resources.getColor(com.galvitor.math.photo.easy.R.color.bmi_result_bt_underweight_t)
        colorOverweight = this.context.resources.getColor(com.galvitor.math.photo.easy.R.color.bmi_result_bt_overweight_t)
        colorObese = this.context.resources.getColor(com.galvitor.math.photo.easy.R.color.bmi_result_bt_obese_t)

    }

    /**
     * The lower and upper weights are the first value squared times 18 and times 25, each followed
     * by the kg label. For example, a first value of 2.0 gives 72 and 100, joined as 72, label,
     * "~", 100, label.
     */
    fun showResult(tempResult: Pair<Float, Float>) {
        dialBar.setValue(tempResult.second)
        val text = context.getString(com.galvitor.math.photo.easy.R.string.bmi_kg)
        var minKgStr = BmiFormatter.formatBmi(tempResult.first * tempResult.first * 18)
        var maxKgStr = BmiFormatter.formatBmi(tempResult.first * tempResult.first * 25)
        val s = "$minKgStr$text~$maxKgStr$text"


        // onValueChanged writes the bare value into this same view, without the prefix.
        sizeText.text = context.getString(com.galvitor.math.photo.easy.R.string.bmi_size) + BmiFormatter.formatBmi(tempResult.second)


        bmiText.text = context.getString(com.galvitor.math.photo.easy.R.string.bmi_dialog_detail) +
                "\r\n" + s + "."

        // The category bands are: below 18 underweight, 18 up to and including 25 healthy, up to
        // 30 overweight, above 30 obese. For example, 25.0 is healthy and 25.1 is overweight.
        var typeResId = 0
        if (tempResult.second < 18) {
            typeResId = com.galvitor.math.photo.easy.R.string.bmi_underweight
        } else if (tempResult.second <= 25) {
            typeResId = com.galvitor.math.photo.easy.R.string.bmi_healthy
        } else if (tempResult.second <= 30) {
            typeResId = com.galvitor.math.photo.easy.R.string.bmi_overweight
        } else {
            typeResId = com.galvitor.math.photo.easy.R.string.bmi_obese
        }
        typeText.text = context.getString(typeResId)
    }


    /**
     * Every visual set here follows the value the dial bar passes in, not the pair given to
     * showResult.
     */
    override fun onValueChanged(bmi: Float) {
        sizeText.text = "" + BmiFormatter.formatBmi(bmi)
        // Icon bands are: underweight up to and including 18, healthy up to 25, overweight up to
        // 30, obese above that.
        val iconResId = if (bmi < 14 || bmi <= 18) {
            com.galvitor.math.photo.easy.R.drawable.ico_bmi_und
        } else if (bmi <= 25) {
            com.galvitor.math.photo.easy.R.drawable.ico_bmi_hea
        } else if (bmi <= 30) {
            com.galvitor.math.photo.easy.R.drawable.ico_bmi_ove
        } else {
            com.galvitor.math.photo.easy.R.drawable.ico_bmi_obe
        }

        iconView.setImageResource(iconResId)

        // blend the button text colour between neighbouring BMI ranges
        var start = 0
        var fraction = 0F
        val endValue: Int
        // Colour bands differ from the icon bands. From 14 to 21 the colour blends underweight
        // into healthy, from 21 to 27 healthy into overweight, and from 27 to 30 overweight into
        // obese. For example, a BMI of 24 gives start 1 and fraction (24 - 21) / 6 = 0.5. Outside
        // 14 to 30 the fraction stays 0.
        if (bmi < 14) {
            endValue = colorUnderweight
        } else if (bmi <= 21) {
            start = 0
            fraction = (bmi - 14) / (21 - 14).toFloat()
            endValue = colorEvaluator.evaluate(
                    fraction,
                    colorUnderweight,
                    colorHealthy) as Int
        } else if (bmi <= 27) {
            fraction = (bmi - 21) / (27 - 21).toFloat()
            start = 1
            endValue = colorEvaluator.evaluate(fraction,
                    colorHealthy, colorOverweight) as Int
        } else if (bmi <= 30) {
            fraction = (bmi - 27) / (30 - 27).toFloat()
            start = 2
            endValue = colorEvaluator.evaluate(fraction,
                    colorOverweight, colorObese) as Int
        } else {
            start = 3
            endValue = colorObese
        }
        // The gradient gets the same band index and fraction as the button, for example (0, 0)
        // below 14 and (3, 0) above 30.
        gradientView.setProgress(start, fraction)

        actionButton.setTextColor(endValue)
    }

    override fun show() {
        super.show()


        // Marks in the BMI config that a result was shown, each time show() runs.
        DataManager.getInstance().getBmiConfig().markResultShown()

        // Hides the bars again whenever the system UI visibility changes after the first hide in
        // init.
        window!!.decorView.setOnSystemUiVisibilityChangeListener(ResultUiListener(this))


        dialBar.playAnimation()
    }
}
