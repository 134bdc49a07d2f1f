/*
 * Models at most one camera, the back one, and reports it only when the package manager declares
 * the camera feature. A query for any other facing is answered with false.
 */
package com.galvitor.easy.main.photo.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * Before API 9 there is only the one back camera, present when the device declares it.
 */
public class LegacyCameraBackend implements CameraFacade.CameraBackend {

    private final Context context;

    public LegacyCameraBackend(Context context) {
        this.context = context;
    }

    @Override
    public boolean hasCamera(int facing) {
        return facing == Camera.CameraInfo.CAMERA_FACING_BACK
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public Camera openCamera(int cameraId) {
        // The id is ignored, and the no-argument open gives the first back-facing camera.
        return Camera.open();
    }

    @Override
    public int getCameraCount() {
        // The count is 1 or 0, kept in step with hasCamera for the back facing.
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK) ? 1 : 0;
    }
}
