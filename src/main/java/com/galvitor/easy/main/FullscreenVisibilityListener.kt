package com.galvitor.easy.main

import android.view.View
import com.snail.utilsdk.SystemUiUtils

internal class FullscreenVisibilityListener(private val activity: MainActivity) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(state: Int) {
        // A state of 0 has no hide flags set; only then is true passed.
        SystemUiUtils.handleSystemUiVisibility(activity, state == 0)
    }
}
