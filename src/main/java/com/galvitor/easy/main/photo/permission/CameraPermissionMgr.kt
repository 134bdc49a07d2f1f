/*
 * Checks and requests the camera runtime permission through RunTimePermissionUtils, attaching a
 * result callback and a rationale handler to one request. Both helpers use showAppDialog, which
 * runs its action only when the user taps cancel on the guide dialog.
 */
package com.galvitor.easy.main.photo.permission

import android.content.Context
import com.galvitor.easy.MainApp
import com.galvitor.easy.dialog.PermissionGuideDialog
import com.snail.utilsdk.permission.RunTimePermissionUtils

object CameraPermissionMgr {

    /**
     * Checked against the application context, so no Activity is needed.
     */
    val isCameraGranted: Boolean get() {
        return RunTimePermissionUtils.hasPermission(MainApp.getAppContext(), "android.permission.CAMERA")
    }

    fun requestCamera(context: Context, callback: () -> Unit) {
        RunTimePermissionUtils.with(context)
            .permission("android.permission.CAMERA")
            .callback(PermissionRequestCallback(callback, context))
            .rationale(PermissionRequestHandler(context))
            .start()
    }

    internal fun showAppDialog(context: Context, callback: () -> Unit) {
        PermissionGuideDialog(context).apply {
            setOnCancelClick {
                callback()
            }
            setOnYesClick {
            }
        }.show()
    }

}
