/*
 * Answers the library's rationale prompt by showing the guide dialog; cancelling it calls
 * proceed(true) so the request goes on.
 */
package com.galvitor.easy.main.photo.permission

import android.content.Context
import com.snail.utilsdk.permission.RunTimePermissionUtils

internal class PermissionRequestHandler(
    private val context: Context
): RunTimePermissionUtils.RationaleListener {

    override fun onRationale(result: RunTimePermissionUtils.RationaleListener.Request) {
        CameraPermissionMgr.showAppDialog(context) {
            result.proceed(true)
        }
    }

}
