/*
 * Shows equation help once. Launcher.showIfNeeded builds and shows the dialog only while the
 * equation config says help was not shown. After super.show(), show() sets that flag, so later
 * calls skip the dialog. The only button dismisses the dialog, and a visibility listener keeps
 * system bars hidden.
 */
package com.galvitor.easy.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import com.galvitor.easy.data.DataManager
import com.galvitor.math.photo.easy.R
import com.snail.utilsdk.SystemUiUtils

class EquationHelpDialog(private val activity: Activity)
    : Dialog(activity, android.support.v7.appcompat.R.style.ThemeOverlay_AppCompat_ActionBar) {

    private val decorView: View
    get() = window!!.decorView

    init {
        setContentView(R.layout.equation_help_dialog)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        SystemUiUtils.hideSystemBars(window)

        findViewById<View>(R.id.bt).setOnClickListener(DismissClickListener(this))
        setCancelable(false)
    }

    override fun show() {
        // A finishing activity gets no dialog. The help flag stays unset, so help can still appear
        // on a later call.
        if (activity.isFinishing) {
            return
        }
        decorView.setOnSystemUiVisibilityChangeListener(EquationHelpUiListener(
                this))
        super.show()


        DataManager.getInstance()
                .getEquationConfig()
                .setHelpShown(true)
    }


    companion object Launcher {
        fun showIfNeeded(activity: Activity) {
            if (!(DataManager.getInstance().getEquationConfig().isHelpShown())) {
                EquationHelpDialog(activity).show()
            }
        }
    }
}
