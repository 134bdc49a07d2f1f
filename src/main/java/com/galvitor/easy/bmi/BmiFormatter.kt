/*
 * Formats a value to one decimal with US symbols, turning "∞" into an empty string and "NaN" into
 * "0", and dropping a trailing ".0".
 */
package com.galvitor.easy.bmi

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object BmiFormatter {

    @JvmStatic
    fun formatBmi(bmi: Float): String {
        var formatedText = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).format(bmi)
        if (formatedText == "∞") {
            formatedText = ""
        } else if (formatedText == "NaN") {
            formatedText = "0"
        } else if (formatedText.endsWith(".0")) {
            // For example, 22.0 formats as "22.0" and becomes "22", while 22.46 stays "22.5".
            formatedText = formatedText.toFloat().toInt().toString()
        }
        return formatedText
    }
}
