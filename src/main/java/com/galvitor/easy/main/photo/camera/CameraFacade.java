/*
 * Picks a camera backend by SDK level at construction, forwards camera queries and opening to it,
 * and chooses picture and preview sizes from an open camera's parameters. Both pickers copy the
 * supported sizes, sort them largest area first, and drop any whose portrait width-to-height ratio
 * is more than 0.15 from the screen's. They return the first size left, falling back to the
 * camera's current size. The preview picker also drops sizes under 480x320 pixels and returns at
 * once on an exact screen-size match.
 */
package com.galvitor.easy.main.photo.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CameraFacade {
    /**
     * Fixed for the facade's lifetime; the camera queries and openCamera all go through it.
     */
    private final CameraBackend cameraBackend;

    public CameraFacade(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            cameraBackend = new Api9CameraBackend();
        }else {
            cameraBackend = new LegacyCameraBackend(context);
        }
    }

    public boolean hasBackCamera() {
        return cameraBackend.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean hasFrontCamera() {
        return cameraBackend.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public Camera openCamera(int cameraId) {
        return cameraBackend.openCamera(cameraId);
    }

    public int getCameraCount() {
        return cameraBackend.getCameraCount();
    }

    /**
     * Returns null instead of throwing when the backend cannot open the camera, so callers must
     * check the result.
     */
    protected Camera openCameraSafely(int cameraId) {
        Camera camera = null;
        try {
            camera = openCamera(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * 拍照尺寸的选择
     */
    Camera.Size pickPictureSize(Context context, Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        StringBuilder builder = new StringBuilder();
        for (Camera.Size pictureSize : pictureSizes) {
            builder.append(pictureSize.width);
            builder.append('x');
            builder.append(pictureSize.height);
            builder.append(" ");
        }
        // Kept as the fallback for when no supported size passes the ratio filter.
        Camera.Size defaultSize = params.getPictureSize();
        List<Camera.Size> preferSizes = new ArrayList<Camera.Size>(pictureSizes);

        Collections.sort(preferSizes, new PictureSizeComparator(this));

        // Screen ratio as width over height from the display metrics, e.g. 1080x1920 gives 0.5625.
        double screenRatio = context.getResources().getDisplayMetrics().widthPixels * 1.0 / (context.getResources().getDisplayMetrics().heightPixels * 1.0);

        Iterator<Camera.Size> pictureSizeIterator = preferSizes.iterator();
        while (pictureSizeIterator.hasNext()){
            Camera.Size size = pictureSizeIterator.next();
            // Each size is turned portrait (short side over long side) before comparing, e.g.
            // 4000x3000 gives 0.75, which is 0.1875 from 0.5625 and is removed, while 1920x1080
            // gives 0.5625 and stays.
            boolean landscape = size.width > size.height;
            final int w = landscape ? size.height : size.width;
            final int h = landscape ? size.width : size.height;
            double ratio = 1.0 * w / h;
            if (Math.abs(ratio - screenRatio) > 0.15){
                pictureSizeIterator.remove();
            }
        }

        if (!preferSizes.isEmpty()){
            return preferSizes.get(0);
        }else {
            return defaultSize;
        }
    }

    /**
     * 预览尺寸的选择
     */
    Camera.Size pickPreviewSize(Context context, Camera camera) {
        Camera.Parameters params = camera.getParameters();
        Camera.Size defaultSize = params.getPreviewSize();
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        // With no list at all, the camera's current preview size is used unchanged.
        if (previewSizes == null){
            return defaultSize;
        }
        List<Camera.Size> preferSizes = new ArrayList<Camera.Size>(previewSizes);
        Collections.sort(preferSizes, new PreviewSizeComparator(this));

        StringBuilder builder = new StringBuilder();
        for (Camera.Size previewSize : preferSizes) {
            builder.append(previewSize.width);
            builder.append('x');
            builder.append(previewSize.height);
            builder.append(' ');
        }

        double screenRatio = context.getResources().getDisplayMetrics().widthPixels * 1.0 / (context.getResources().getDisplayMetrics().heightPixels * 1.0);

        Iterator<Camera.Size> previewSizeIterator = preferSizes.iterator();
        while (previewSizeIterator.hasNext()){
            Camera.Size size = previewSizeIterator.next();
            // 480*320 is 153600 pixels; smaller previews are dropped before the ratio check.
            if (size.width * size.height < 480 * 320){
                previewSizeIterator.remove();
                continue;
            }

            boolean landscape = size.width > size.height;
            final int w = landscape ? size.height : size.width;
            final int h = landscape ? size.width : size.height;
            double ratio = 1.0 * w / h;
            if (Math.abs(ratio - screenRatio) > 0.15){
                previewSizeIterator.remove();
                continue;
            }

            // An exact match with the screen's pixel size is returned even when larger sizes
            // passed the filters earlier in the loop.
            if (w == context.getResources().getDisplayMetrics().widthPixels
                    && h == context.getResources().getDisplayMetrics().heightPixels){
                return size;
            }
        }

        // Otherwise the largest size left after filtering is chosen.
        if (!preferSizes.isEmpty()){
            return preferSizes.get(0);
        }else {
            return defaultSize;
        }
    }

    /**
     * The three operations the facade forwards to, implemented by the backend chosen in the
     * constructor.
     */
    public interface CameraBackend {

        public boolean hasCamera(int facing);

        public Camera openCamera(int cameraId);

        public int getCameraCount();
    }



}
