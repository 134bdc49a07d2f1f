/*
 * The same largest-area-first ordering, applied by CameraFacade to supported preview sizes before
 * they are filtered.
 */
package com.galvitor.easy.main.photo.camera;

import android.hardware.Camera;

import java.util.Comparator;

class PreviewSizeComparator implements Comparator<Camera.Size> {
    final CameraFacade cameraFacade;

    PreviewSizeComparator(CameraFacade cameraFacade) {
        this.cameraFacade = cameraFacade;
    }

    @Override
    public int compare(Camera.Size o1, Camera.Size o2) {
        return compareByArea(o1, o2);
    }

    public int compareByArea(Camera.Size src, Camera.Size target) {
        int sa = src.width * src.height;
        int ta = target.width * target.height;
        // For 640x480 (307200) against 480x320 (153600) this returns -1, so the larger preview
        // comes first.
        if (ta < sa) {
            return -1;
        } else if (ta > sa) {
            return 1;
        }
        return 0;
    }
}
