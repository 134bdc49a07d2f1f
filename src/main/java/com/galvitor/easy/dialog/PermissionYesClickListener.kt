/*
 * Passes the permission dialog's yes button, not the clicked view, to the optional callback, then
 * dismisses. A null callback only dismisses.
 */
package com.galvitor.easy.dialog

import android.view.View

internal class PermissionYesClickListener(private val dialog: PermissionGuideDialog,
                                 private val listener: ((View) -> Unit)?
) : View.OnClickListener {
    override fun onClick(view: View) {
        listener?.invoke(dialog.btnDialogYes)
        this.dialog.dismiss()
    }
}
