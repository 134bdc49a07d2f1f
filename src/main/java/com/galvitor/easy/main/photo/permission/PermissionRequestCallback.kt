/*
 * Receives the camera request result. A grant runs the caller's callback, and a denial with at
 * least one refused permission shows the guide dialog, whose cancel action opens the app settings.
 */
package com.galvitor.easy.main.photo.permission

import android.content.Context
import com.snail.utilsdk.permission.RunTimePermissionUtils

class PermissionRequestCallback(
    private val callback: () -> Unit,
    private val context: Context
) : RunTimePermissionUtils.PermissionCallback {

    override fun onComplete() {
    }

    override fun onGranted(permissions: List<String>?) {
        callback()
    }

    override fun onDenied(iDenyPermission: MutableList<String>?, iAddPermission: MutableList<String>?) {
        // An empty deny list means nothing was refused, so no dialog is shown.
        if (iDenyPermission!!.isEmpty()) {
            return
        }

        CameraPermissionMgr.showAppDialog(context) {
            RunTimePermissionUtils.openSettings(context)
        }
    }

}
