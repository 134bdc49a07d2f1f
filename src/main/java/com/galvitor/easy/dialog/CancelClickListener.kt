/*
 * Passes the dialog's cancel button, not the clicked view, to the optional callback, then
 * dismisses the TwoButtonDialog.
 */
package com.galvitor.easy.dialog

import android.view.View

internal class CancelClickListener(private val dialog: TwoButtonDialog, private val listener: ((View) -> Unit)? ) : View.OnClickListener {
    override fun onClick(view: View) {
        listener?.invoke(dialog.btnDialogCancel)
        this.dialog.dismiss()
    }
}
