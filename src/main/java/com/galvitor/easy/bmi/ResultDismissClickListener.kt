/*
 * Dismisses the given BMI result dialog, whichever view was clicked.
 */
package com.galvitor.easy.bmi

import android.view.View

internal class ResultDismissClickListener(private val dialog: BmiResultDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        this.dialog.dismiss()
    }
}
