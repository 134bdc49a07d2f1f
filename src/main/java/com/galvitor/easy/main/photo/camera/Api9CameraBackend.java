/*
 * Answers camera queries by scanning ids 0 to count−1 and reading the facing of each. openCamera
 * passes the id straight to the platform.
 */
package com.galvitor.easy.main.photo.camera;

import android.hardware.Camera;

/**
 * Cameras by id through the API 9 calls (camera count and facing per id).
 */
public class Api9CameraBackend implements CameraFacade.CameraBackend {

    @Override
    public boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // One CameraInfo is refilled for each id, and the first match ends the scan.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }
}
