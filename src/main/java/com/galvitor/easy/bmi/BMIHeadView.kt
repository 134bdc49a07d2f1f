/*
 * Holds the BMI inputs as two text buffers fed by key events rather than by editable text views.
 * onKeyAction edits the buffer of the current field. select moves the current field and repaints
 * both, so only that one shows the selected background. Pressing equal parses both buffers. It
 * then either opens the result dialog or moves the selection to the first field that is empty or
 * zero.
 */
package com.galvitor.easy.bmi

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galvitor.easy.main.keyboard.IKeyBoard
import com.galvitor.easy.main.keyboard.KeyActionListener
import com.galvitor.math.photo.easy.R

/**
 * The two input fields of the BMI page, height in cm and weight in kg. A tap chooses the field the
 * BMI keyboard edits; `=` with both fields above zero shows the [BmiResultDialog].
 */
class BMIHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr), KeyActionListener {

    private val heightField = Field(R.string.bmi_height)
    private val weightField = Field(R.string.bmi_weight)
    private var current = heightField

    init {
        orientation = VERTICAL
        // The Field constructors only add views; this first pass through select writes both labels
        // and the selected background.
        select(heightField)
    }

    private fun select(field: Field) {
        current = field
        heightField.update()
        weightField.update()
    }

    override fun onKeyAction(keyBoard: View, event: IKeyBoard.Event, key: IKeyBoard.Key): Boolean {
        val text = current.text
        // A long press clears the field only for the back key; any other long press returns false
        // and leaves the event unhandled.
        if (event.isLongClick) {
            if (!key.isBack) return false
            text.setLength(0)
        } else if (key == IKeyBoard.Key.equal) {
            showResult()
        } else if (key.isBack) {
            if (text.isNotEmpty()) text.setLength(text.length - 1)
        } else if (key != IKeyBoard.Key.point || !text.contains(".")) {
            text.append(key.outText)
        }
        current.update()
        return true
    }

    /**
     * BMI = kg / m². An empty or zero field is chosen for editing instead.
     */
    private fun showResult() {
        // Height is typed in cm: 175 becomes 1.75 m, and 70 kg then gives 70 / 3.0625 ≈ 22.86.
        val heightM = heightField.value() / 100
        val weightKg = weightField.value()
        if (heightM <= 0) {
            select(heightField)
        } else if (weightKg <= 0) {
            select(weightField)
        } else {
            // The view's context must be an Activity here, or this cast throws.
            val dialog = BmiResultDialog(context as Activity)
            // The pair carries height in metres first and the BMI second.
            dialog.showResult(Pair(heightM, weightKg / (heightM * heightM)))
            dialog.show()
        }
    }

    private inner class Field(private val labelId: Int) {
        val text = StringBuilder()
        private val view = TextView(context)

        init {
            view.setTextColor(resources.getColor(R.color.bmi_text))
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
            val padding = (resources.displayMetrics.density * 12).toInt()
            view.setPadding(padding, padding, padding, padding)
            view.setOnClickListener { select(this) }
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }

        /**
         * Text that does not parse, such as an empty buffer or a lone ".", reads as 0, which
         * showResult treats as a field still to fill.
         */
        fun value(): Float = text.toString().toFloatOrNull() ?: 0F

        fun update() {
            view.text = context.getString(labelId) + ": " + text
            view.setBackgroundColor(resources.getColor(
                    if (current === this) R.color.bmi_head_selected_bg else R.color.bmi_head_bg))
        }
    }
}
