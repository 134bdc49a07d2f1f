/*
 * General two-button dialog configured through text resource ids. A non-positive id hides that
 * button instead of labelling it. Each labelled button runs its optional callback with the button
 * itself and then dismisses the dialog. show() re-applies the layout params of a lone visible
 * button and keeps system bars hidden. lockBack() makes the back key do nothing.
 */
package com.galvitor.easy.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.galvitor.math.photo.easy.R
import com.snail.utilsdk.SystemUiUtils

/**
 * Shows the layout resource layoutId, which holds the description and the two buttons.
 */
class TwoButtonDialog @JvmOverloads constructor(context: Context, layoutId: Int = R.layout.dialog_normal)
    : Dialog(context, android.support.v7.appcompat.R.style.ThemeOverlay_AppCompat_ActionBar) {

    private val decorView: View
        get() = window!!.decorView
    private val descDialogContent: TextView
    internal val btnDialogYes: Button
    internal val btnDialogCancel: Button
    /**
     * Starts false and is only ever set to true, so the lock cannot be undone.
     */
    private var backLocked = false

    init {
        setContentView(layoutId)
        this.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.descDialogContent = findViewById(R.id.dialog_desc)
        this.btnDialogYes = findViewById(R.id.btn_yes)
        this.btnDialogCancel = findViewById(R.id.btn_cancel)
        SystemUiUtils.hideSystemBars(this.window)
    }

    fun setDescription(textId: Int) {
        // Ids of 0 or below leave the layout's own text in place.
        if (textId > 0) {
            this.descDialogContent.setText(textId)
        }
    }

    fun lockBack() {
        this.backLocked = true
    }

    /**
     * A textId of 0 or below hides the button and installs no listener. Call both button setters
     * before show(), so its visibility check sees the final state.
     */
    fun setYesButton(textId: Int, listener: ((View) -> Unit)?) {
        if (textId > 0) {
            this.btnDialogYes.setText(textId)
            this.btnDialogYes.setOnClickListener(YesClickListener(this,
                    listener))
        } else {
            this.btnDialogYes.visibility = View.GONE
        }
    }

    /**
     * Follows the same rules as setYesButton, applied to the cancel button.
     */
    fun setCancelButton(textId: Int, listener: ((View) -> Unit)?) {
        if (textId > 0) {
            this.btnDialogCancel.setText(textId)
            this.btnDialogCancel.setOnClickListener(CancelClickListener(this,
                    listener))
        } else {
            this.btnDialogCancel.visibility = View.GONE
        }
    }

    override fun show() {
        // only one button is visible: re-apply its layout params
        if (btnDialogYes.visibility != btnDialogCancel.visibility) {
            val b: Button
            // Yes is chosen when visible, otherwise Cancel. Setting the same params back triggers
            // a new layout.
            if (btnDialogYes.visibility == View.VISIBLE) {
                b = btnDialogYes
            } else {
                b = btnDialogCancel
            }
            val params = b.layoutParams as LinearLayout.LayoutParams
            b.layoutParams = params
        }
        decorView.setOnSystemUiVisibilityChangeListener(TwoButtonUiListener(this))
        super.show()
    }

    override fun onBackPressed() {
        // the back key is ignored once lockBack() was called
        if (backLocked) {
            return
        }
        super.onBackPressed()
    }
}
