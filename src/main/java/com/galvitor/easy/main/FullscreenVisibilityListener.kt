package com.galvitor.easy.main

import android.view.View
import com.snail.utilsdk.SystemUiUtils

internal class FullscreenVisibilityListener(private val activity: MainActivity) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(state: Int) {
        // Only a state with no hide flags set (the bars came back) passes true.
        SystemUiUtils.handleSystemUiVisibility(activity, state == View.SYSTEM_UI_FLAG_VISIBLE)
    }
}
