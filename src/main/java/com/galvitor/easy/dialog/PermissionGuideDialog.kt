/*
 * Permission guide dialog that inflates a given layout, which must contain btn_yes and btn_cancel.
 * Callers attach callbacks through setOnYesClick and setOnCancelClick. show() re-applies the
 * layout params of a lone visible button. It also installs a listener that hides system bars again
 * on each system UI visibility change.
 */
package com.galvitor.easy.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.galvitor.math.photo.easy.R
import com.snail.utilsdk.SystemUiUtils

/**
 * Shows the layout resource layoutId; both buttons dismiss the dialog once a click handler is set.
 */
class PermissionGuideDialog @JvmOverloads constructor(context: Context,
                                                      layoutId: Int = R.layout.dialog_permission_guide
)
    : Dialog(context, android.support.v7.appcompat.R.style.ThemeOverlay_AppCompat_ActionBar) {

    private val decorView: View
        get() = window!!.decorView
    /**
     * Internal so that the click listeners can hand the button itself to callbacks.
     */
    internal val btnDialogYes: Button
    internal val btnDialogCancel: Button

    init {
        setContentView(layoutId)
        this.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.btnDialogYes = findViewById(R.id.btn_yes)
        this.btnDialogCancel = findViewById(R.id.btn_cancel)
        SystemUiUtils.hideSystemBars(this.window)
    }

    /**
     * A null listener still installs a handler, so the button then only dismisses the dialog.
     */
    fun setOnYesClick(listener: ((View) -> Unit)?) {
        this.btnDialogYes.setOnClickListener(PermissionYesClickListener(this,
                listener))
    }

    fun setOnCancelClick(listener: ((View) -> Unit)?) {
        this.btnDialogCancel.setOnClickListener(PermissionCancelClickListener(this,
                listener))
    }

    override fun show() {
        // only one button is visible: re-apply its layout params
        if (btnDialogYes.visibility != btnDialogCancel.visibility) {
            // Yes is chosen if it is the visible one, otherwise Cancel.
            val b: Button
            if (btnDialogYes.visibility == View.VISIBLE) {
                b = btnDialogYes
            } else {
                b = btnDialogCancel
            }
            val params = b.layoutParams as LinearLayout.LayoutParams
            // Setting the same params object back makes the button request a new layout.
            b.layoutParams = params
        }
        decorView.setOnSystemUiVisibilityChangeListener(PermissionGuideUiListener(this))
        super.show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }
}
