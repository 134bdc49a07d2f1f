/*
 * Hides the permission guide dialog's system bars again each time the system UI visibility
 * changes, whatever the new visibility.
 */
package com.galvitor.easy.dialog

import android.view.View
import com.snail.utilsdk.SystemUiUtils

internal class PermissionGuideUiListener(private val dialog: PermissionGuideDialog) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        SystemUiUtils.hideSystemBars(this.dialog.window)
    }
}
