/*
 * Shows a camera preview on a SurfaceView and runs most camera work on its own "camera"
 * HandlerThread, so tasks posted to its handler run one at a time in posting order. Surface
 * creation opens camera 0 and starts the preview, surface destruction releases the camera, and
 * detaching quits the thread. capture stores a crop rectangle and callback, then takes a JPEG;
 * onPictureTaken decodes it, rotates landscape images by 90 degrees, maps the rectangle from view
 * pixels to image pixels and reports the crop through CaptureCallback. Pinch gestures drive zoom,
 * and focusEnabled limits metering to while a preview runs.
 */
package com.galvitor.easy.main.photo.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.galvitor.easy.util.BitmapScaler;
import com.snail.utilsdk.BitmapUtils;
import com.snail.utilsdk.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements Camera.PictureCallback, Camera.PreviewCallback, SurfaceHolder.Callback {


    private Context context;
    /**
     * Id of the open camera; set only after a camera opens successfully, and switchCamera advances
     * from it.
     */
    int cameraId = 0;
    /**
     * Handler of the "camera" thread; open, preview, focus and capture tasks posted here run one
     * at a time.
     */
    private Handler handler;

    private CameraFacade cameraFacade;
    /**
     * Stays false if either lookup throws, because the catch below leaves it unset.
     */
    private boolean bothCamerasAvailable;
    /**
     * Set by capture and read by takePicture and onPictureTaken; while null, finished pictures are
     * ignored.
     */
    CaptureCallback captureCallback;

    View focusView;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        cameraFacade = new CameraFacade(this.context);
        initView();
        getHolder().addCallback(this);
    }


    private void initView() {
        HandlerThread handlerThread = new HandlerThread("camera");
        handlerThread.start();
        // Each view starts its own thread; its looper runs until onDetachedFromWindow quits it.
        handler = new Handler(handlerThread.getLooper());
        setFocusable(true);
        setBackgroundColor(40);
        try {
            //如果说前/后置镜头不全的话需要添加try catch,否则运行时会有错误弹框
            bothCamerasAvailable = cameraFacade.hasFrontCamera() && cameraFacade.hasBackCamera();
        } catch (Exception e) {
        }

        setOnTouchListener(touchListener);
        setOnClickListener(clickListener);
    }

    /**
     * Holder handed over in surfaceCreated; openCamera binds each newly opened camera to it.
     */
    SurfaceHolder surfaceHolder;

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Runs on the camera thread: the holder is stored first because openCamera attaches the
        // preview to it, and camera 0 is opened rather than the last cameraId.
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceHolder = holder;
                openCamera(0);
                try {
                    // Focusing stays off until the task posted by startPreview has actually
                    // started the preview.
                    focusEnabled = false;
                    startPreview();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startAutoFocus();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases on the calling thread rather than posting, so the camera is already released
        // when this callback returns.
        releaseCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely lets tasks already due run, then stops the looper; posts made after it are
        // not run.
        handler.getLooper().quitSafely();
    }


    Camera camera;

    /**
     * Shared by configureParameters and focusAtPosition, each of which reloads it from the camera
     * before changing it.
     */
    private Camera.Parameters parameters = null;

    /**
     * 照片最佳尺寸
     */
    private Camera.Size pictureSize = null;
    /**
     * 预览最佳尺寸
     */
    private Camera.Size previewSize = null;

    final void configureParameters() {
        try {
            //设置相机参数
            parameters = camera.getParameters();
            parameters.setPictureFormat(PixelFormat.JPEG);
            // Sizes are decided once per opened camera: releaseCamera clears both cached sizes,
            // and the init methods compute them only when null.
            initPictureSize();
            initPreviewSize();
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            // Continuous picture focus (API 14) where the camera lists it, else single auto focus
            // where listed; a fixed-focus camera keeps its own mode, so setParameters is accepted.
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            applyDisplayOrientation(camera);
            try {
                // setParameters has its own catch so a rejected combination still lets
                // cancelAutoFocus run.
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initPictureSize() {
        if (pictureSize == null) {
            pictureSize = cameraFacade.pickPictureSize(getContext(), camera);
        }
    }

    private void initPreviewSize() {
        if (previewSize == null) {
            previewSize = cameraFacade.pickPreviewSize(getContext(), camera);
        }
    }

    private void applyDisplayOrientation(Camera camera) {
        invokeSetDisplayOrientation(camera, 90);
    }

    /**
     * Called through reflection, so any failure, such as the method being absent, is ignored and
     * the preview orientation is left unchanged.
     */
    private void invokeSetDisplayOrientation(Camera camera, int orientation) {
        try {
            final Method mtd = camera.getClass().getMethod("setDisplayOrientation", int.class);
            if (mtd != null) {
                mtd.invoke(camera, orientation);
            }
        } catch (Exception e) {
        }
    }


    public void setFocusView(View focusView) {
        this.focusView = focusView;
    }

    /**
     * One shared instance so startAutoFocus can cancel a pending pass before scheduling a new one.
     */
    private final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            focusAtTouchPoint();
        }
    };

    public void startAutoFocus() {
        handler.removeCallbacks(focusRunnable);
        // Repeated calls within 100 ms collapse into a single focus pass on the camera thread.
        handler.postDelayed(focusRunnable, 100);
    }


    /**
     * View-pixel coordinates used for metering and for placing the focus indicator; 0,0 until
     * assigned.
     */
    float focusX = 0f;
    float focusY = 0f;

    /**
     * Meters at the last touch point and shows the focus indicator there, the view part on the UI
     * thread. Does nothing while the preview is stopped.
     */
    final void focusAtTouchPoint() {
        // Checked first, so a pass queued before the preview started or after stopPreview does
        // nothing.
        if (!focusEnabled) {
            return;
        }
        LogUtils.log("CameraSurfaceView", "pointFocus");
        try {
            focusAtPosition((int) focusX, (int) focusY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == focusView) {
            return;
        }
        // The indicator is a view, so it is moved and animated on the UI thread via post rather
        // than on the camera thread.
        post(new Runnable() {
            @Override
            public void run() {
                focusView.clearAnimation();
                ViewGroup.LayoutParams lp = focusView.getLayoutParams();
                ViewGroup.MarginLayoutParams margin;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    margin = (ViewGroup.MarginLayoutParams) lp;// 创建margin对象
                } else {
                    margin = new ViewGroup.MarginLayoutParams(focusView.getLayoutParams()); // 创建LayoutParams对象
                }
                // Margins put the indicator's top-left 60 px up and left of the point, which
                // centres it when the indicator is 120 px square.
                margin.setMargins((int) focusX - 60, (int) focusY - 60, 0, 0);
                focusView.setLayoutParams(margin); // 设置图片参数
                focusView.setVisibility(VISIBLE);
                // Shrinks from twice to normal size around its centre over 500 ms; the delayed
                // task below hides it when the animation ends.
                ScaleAnimation sa = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(500);
                focusView.clearAnimation();
                focusView.startAnimation(sa);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusView.setVisibility(GONE);
                    }
                }, 500);
            }
        });
    }

    /**
     * 配置参数聚焦
     */
    private void focusAtPosition(int x, int y) {
        //x,y是要聚焦的触摸事件的坐标
        camera.cancelAutoFocus();
        // Reloads the shared parameters after cancelling any running focus, so metering is added
        // on top of the camera's current settings.
        parameters = camera.getParameters();
        setMeteringAreas(x, y);
        camera.setParameters(parameters);
    }

    @SuppressLint("NewApi")
    private void setMeteringAreas(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Zero means the camera accepts no metering areas, so only the focus mode below is
            // touched.
            int maxMeteringAreaCount = parameters.getMaxNumMeteringAreas();
            if (maxMeteringAreaCount > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                int display_width = getResources().getDisplayMetrics().widthPixels;
                int display_height = getResources().getDisplayMetrics().heightPixels;
                int FOCUS_AREA_SIZE = 100;
                // 坐标映射到相机的 -1000..1000 区域（预览旋转了90度）
                int areaY = -x * 2000 / display_width + 1000;
                // With a 1080x1920 display a touch at 540,960 gives areaY 0 and areaX 0, so the
                // rectangle is -100,-100 to 100,100; x feeds the vertical axis with its sign
                // reversed.
                int areaX = y * 2000 / display_height - 1000;
                int top, bottom, left, right;
                // Each edge is clamped to -1000..1000: a touch at 0,0 maps to areaX -1000 and
                // areaY 1000, giving the smaller rectangle -1000,900 to -900,1000.
                if (areaX < -1000 + FOCUS_AREA_SIZE) {
                    left = -1000;
                } else {
                    left = areaX - FOCUS_AREA_SIZE;
                }
                if (areaY >= -1000 + FOCUS_AREA_SIZE) {
                    top = areaY - FOCUS_AREA_SIZE;
                } else {
                    top = -1000;
                }
                if (areaX > 1000 - FOCUS_AREA_SIZE) {
                    right = 1000;
                } else {
                    right = areaX + FOCUS_AREA_SIZE;
                }
                if (areaY <= 1000 - FOCUS_AREA_SIZE) {
                    bottom = areaY + FOCUS_AREA_SIZE;
                } else {
                    bottom = 1000;
                }
                Rect r = new Rect(left, top, right, bottom);
                // Weight 800 lies within the allowed 1..1000 range; this single area replaces any
                // earlier metering areas.
                meteringAreas.add(new Camera.Area(r, 800));
                parameters.setMeteringAreas(meteringAreas);
            }
            //自动对焦
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // Continuous picture focus is reapplied when the camera lists it; otherwise the
                // focus mode is left as is.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }
    }

    /**
     * Finger distance at the last zoom step, the baseline for the next change.
     */
    float mLastDistance;
    /**
     * Zoom index kept across gestures and clamped to 0..getMaxZoom in adjustZoom.
     */
    int zoom = 0;
    /**
     * Last multi-touch action seen; move events zoom only while it is ACTION_POINTER_DOWN.
     */
    int pointerState;

    /**
     * 获取触摸屏上两点的距离
     */
    private float getFingerDistance(MotionEvent event) {

        // Needs at least two pointers, since it reads indexes 0 and 1.
        if (event == null) {
            return 0;
        }

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }


    private void adjustZoom(int diffDistance) {
        try {
            Camera.Parameters cameraParams = camera.getParameters();
            if (!cameraParams.isZoomSupported()) {
                return;
            }
            // The pixel change is added to the zoom index directly, so a pinch step of 80 px from
            // zoom 0 with getMaxZoom 30 clamps to 30.
            zoom += diffDistance;
            if (zoom < 0) {
                zoom = 0;
            } else if (zoom > cameraParams.getMaxZoom()) {
                zoom = cameraParams.getMaxZoom();
            }
            // Without smooth zoom the value is applied at once through setParameters; otherwise
            // the camera animates toward it.
            if (!cameraParams.isSmoothZoomSupported()) {
                cameraParams.setZoom(zoom);
                camera.setParameters(cameraParams);
                return;
            } else {
                camera.startSmoothZoom(zoom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The baseline distance is taken when the second finger lands.
                    mLastDistance = getFingerDistance(event);
                    pointerState = MotionEvent.ACTION_POINTER_DOWN;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    pointerState = MotionEvent.ACTION_POINTER_UP;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                default:
                    if (pointerState == MotionEvent.ACTION_POINTER_DOWN) {
                        float currentDistance = getFingerDistance(event);
                        if (currentDistance != 0) {
                            int diffDistance = (int) (currentDistance - mLastDistance);
                            // Changes of 65 px or less keep the old baseline, so small movements
                            // add up until they pass the threshold.
                            if (Math.abs(diffDistance) > 65) {
                                adjustZoom(diffDistance);
                                mLastDistance = currentDistance;
                            }
                            return true;
                        }
                    }
            }
            return true;
        }
    };


    /**
     * Cycles off to on to auto to off, skipping a mode the camera doesn't list (on goes to off
     * without auto). Returns the new mode, or an empty string when there is no camera, no flash
     * list, a current mode outside the cycle or no supported next mode.
     */
    public String toggleFlashMode() {
        String flashMode = "";
        if (null == camera) {
            return flashMode;
        }
        if (null == camera.getParameters() || null == camera.getParameters().getSupportedFlashModes()) {
            return flashMode;
        }
        Camera.Parameters p = camera.getParameters();
        String current = camera.getParameters().getFlashMode();
        List<String> list = camera.getParameters().getSupportedFlashModes();
        if (Camera.Parameters.FLASH_MODE_OFF.equals(current)) {
            if (list.contains(Camera.Parameters.FLASH_MODE_ON)) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                camera.setParameters(p);
                flashMode = Camera.Parameters.FLASH_MODE_ON;
            }
        } else if (Camera.Parameters.FLASH_MODE_ON.equals(current)) {
            if (list.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                camera.setParameters(p);
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
            } else if (list.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
            }
        } else if (Camera.Parameters.FLASH_MODE_AUTO.equals(current)) {
            if (list.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
            }
        }
        return flashMode;
    }

    public void switchCamera() {
        // Wraps to the first camera after the last, e.g. id 1 of 2 gives 0; a count of zero makes
        // the modulo throw.
        int newCameraId = (cameraId + 1) % cameraFacade.getCameraCount();
        LogUtils.log("CameraSurfaceView", "switchCamera:" + newCameraId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                openCamera(newCameraId);
            }
        });
        // startPreview posts to the same handler after the open task, so the preview starts on the
        // newly opened camera.
        startPreview();
    }

    final void openCamera(int cameraId) {
        LogUtils.log("CameraSurfaceView", "setUpCamera");
        LogUtils.log("CameraSurfaceView", "setUpCamera_0");
        // The previous camera is released first so its device is free and its cached sizes are
        // cleared before the new one is configured.
        releaseCamera();
        LogUtils.log("CameraSurfaceView", "setUpCamera_1");
        camera = cameraFacade.openCameraSafely(cameraId);
        LogUtils.log("CameraSurfaceView", "setUpCamera_2");
        // When opening fails, camera stays null and cameraId keeps its old value, so later preview
        // tasks return early.
        if (camera != null) {
            try {
                LogUtils.log("CameraSurfaceView", "setUpCamera_3");
                camera.setPreviewDisplay(surfaceHolder);
                configureParameters();
                this.cameraId = cameraId;
                LogUtils.log("CameraSurfaceView", "setUpCamera_5");
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.log("CameraSurfaceView", "setUpCamera_6:" + e.getMessage());
            }
        } else {
            LogUtils.log("CameraSurfaceView", "setUpCamera_7:切换失败");

        }
    }

    public void startPreview() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (camera == null) {
                        return;
                    }
                    camera.startPreview();
                    focusEnabled = true;
                } catch (Exception e) {
                }
            }
        });
    }

    public void stopPreview() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Focus is disabled before stopping; a null camera throws here and is
                    // swallowed.
                    focusEnabled = false;
                    camera.stopPreview();
                } catch (Exception e) {
                }
            }
        });
    }


    final void updateRotation(final int orientation) {
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 拍照
     */
    public void takePicture() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passes this view as the JPEG callback only; failures report code 1 with the
                    // exception message, sent as the text "null" when absent.
                    camera.takePicture(null, null, CameraSurfaceView.this);
                } catch (Exception e) {
                    if (captureCallback != null) {
                        captureCallback.onError(1, String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }


    final void releaseCamera() {
        try {
            if (camera != null) {
                // The preview callback is cleared before release; the sizes are reset even when no
                // camera was open.
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
            pictureSize = null;
            previewSize = null;
        } catch (Exception e) {

        }
    }


    /**
     * True from a successful startPreview until stopPreview or the next surface creation.
     */
    boolean focusEnabled;

    public boolean isFocusEnabled() {
        return focusEnabled;
    }


    public void capture(final Rect cropRect, final CaptureCallback captureCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the camera thread; onComplete fires before the shot, and takePicture
                // posts again, so the picture is taken after this task ends.
                focusRect = cropRect;
                CameraSurfaceView.this.captureCallback = captureCallback;
                captureCallback.onComplete();
                takePicture();
            }
        });
    }

    /**
     * Crop rectangle in this view's pixel coordinates, read by onPictureTaken.
     */
    Rect focusRect;

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        // Error codes sent here: 2 for no data, 3 for any throwable while decoding or cropping, 4
        // for an empty crop; takePicture uses 1.
        if (captureCallback == null) {
            return;
        }

        if (data == null || data.length == 0) {
            captureCallback.onError(2, "");
            return;
        }

        // Preview stop is queued before the callbacks run, and the raw JPEG is handed over before
        // any decoding.
        stopPreview();


        captureCallback.onPictureData(data);

        try {
            BitmapDrawable drawable = new BitmapDrawable(new ByteArrayInputStream(data));
            LogUtils.log("CameraSurfaceView", "原图，宽：" + drawable.getIntrinsicWidth() + "，高：" + drawable.getIntrinsicHeight());
            Bitmap bmp = BitmapScaler.drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
            // Wider-than-tall images are rotated 90 degrees; the check uses the decoded size,
            // before rotation.
            if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
                LogUtils.log("CameraSurfaceView", "旋转");
                bmp = BitmapUtils.rotate(bmp, 90);
            }
            LogUtils.log("CameraSurfaceView", "旋转后，宽：" + bmp.getWidth() + "，高：" + bmp.getHeight());

            int surfaceWidth = getWidth();
            int surfaceHeight = getHeight();

            // Each axis is scaled separately from view to bitmap pixels: view 1080x1920, bitmap
            // 3000x4000 and rect 100,400 to 980,1000 give size 2444x1250 and origin 277,833.
            int targetWidth = (int) (1d * focusRect.width() * bmp.getWidth() / surfaceWidth);
            int targetHeight = (int) (1.0 * focusRect.height() * bmp.getHeight() / surfaceHeight);

            int leftPx = focusRect.left;
            int topPx = focusRect.top;

            //进行比例换算
            int cropX = (int) (leftPx * 1.0f / surfaceWidth * bmp.getWidth());
            int cropY = (int) (topPx * 1.0f / surfaceHeight * bmp.getHeight());

            LogUtils.log("CameraSurfaceView", "目标大小： " + targetWidth + ", " + targetHeight);
            // A crop reaching past the bitmap edges makes createBitmap throw, which the catch
            // below reports as code 3.
            Bitmap cropped = Bitmap.createBitmap(bmp, cropX, cropY, targetWidth, targetHeight);

            if (cropped == null || cropped.getByteCount() == 0){
                captureCallback.onError(4, "");
            } else {
                captureCallback.onCropped(bmp, cropped, focusRect);
            }

        } catch (Throwable throwable) {
            // Catching Throwable also covers OutOfMemoryError from decoding a large image; a null
            // or empty message is sent as an empty string.
            String msg = throwable.getMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            captureCallback.onError(3, msg);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }

    /**
     * Implemented by the caller of capture; onComplete runs before the shot, onPictureData gets
     * the raw JPEG, and onCropped gets the rotated full bitmap, the crop and the view-space
     * rectangle.
     */
    public interface CaptureCallback {

        void onPictureData(byte[] data);

        void onError(int what, String msg);

        void onComplete();

        void onCropped(Bitmap src, Bitmap dest, Rect destRect);
    }


}
