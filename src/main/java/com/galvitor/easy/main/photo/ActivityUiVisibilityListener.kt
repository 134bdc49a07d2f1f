package com.galvitor.easy.main.photo

import android.view.View

import com.snail.utilsdk.ImmersiveUtils

class ActivityUiVisibilityListener(private val activity: PhotoResultActivity) :
    View.OnSystemUiVisibilityChangeListener {

    override fun onSystemUiVisibilityChange(visibility: Int) {
        // Zero means no system UI visibility flags are set. Immersive mode is applied again then.
        ImmersiveUtils.setImmersive(activity, visibility == 0)
    }
}
