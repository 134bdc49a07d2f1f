/*
 * Passes the dialog's yes button, not the clicked view, to the optional callback, then dismisses.
 */
package com.galvitor.easy.dialog

import android.view.View

internal class YesClickListener(private val dialog: TwoButtonDialog, private val listener: ((View) -> Unit)?) : View.OnClickListener {
    override fun onClick(view: View) {
        listener?.invoke(dialog.btnDialogYes)
        this.dialog.dismiss()
    }
}
