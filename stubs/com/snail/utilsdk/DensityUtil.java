// Stand-in for the snail utility SDK's DensityUtil: dp to pixels with the system display density.
package com.snail.utilsdk;

import android.content.res.Resources;

public class DensityUtil {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }
}
