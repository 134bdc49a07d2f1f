/*
 * Dismisses the given equation help dialog, whichever view was clicked.
 */
package com.galvitor.easy.dialog

import android.view.View

internal class DismissClickListener(private val dialog: EquationHelpDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        this.dialog.dismiss()
    }
}
