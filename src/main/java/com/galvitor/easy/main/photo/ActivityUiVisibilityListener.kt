package com.galvitor.easy.main.photo

import android.view.View

import com.snail.utilsdk.ImmersiveUtils

class ActivityUiVisibilityListener(private val activity: PhotoResultActivity) :
    View.OnSystemUiVisibilityChangeListener {

    override fun onSystemUiVisibilityChange(visibility: Int) {
        // With no system UI visibility flags set, immersive mode is applied again.
        ImmersiveUtils.setImmersive(activity, visibility == View.SYSTEM_UI_FLAG_VISIBLE)
    }
}
