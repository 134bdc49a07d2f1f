/*
 * Hides the BMI result dialog's system bars again on every system UI visibility change.
 */
package com.galvitor.easy.bmi

import android.view.View
import com.snail.utilsdk.SystemUiUtils

internal class ResultUiListener(private val dialog: BmiResultDialog) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        SystemUiUtils.hideSystemBars(this.dialog.window)
    }
}
