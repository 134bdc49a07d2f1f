// Stand-in for the snail utility SDK's ImmersiveUtils: switches an activity in or out of immersive mode.
package com.snail.utilsdk;

import android.app.Activity;

public class ImmersiveUtils {

    public static void setImmersive(Activity activity, boolean immersive) {
        SystemUiUtils.handleSystemUiVisibility(activity, immersive);
    }
}
