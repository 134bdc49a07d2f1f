/*
 * Runs a camera screen where the user frames a region, captures it, and uploads a scaled-down crop
 * for recognition. Views are bound in initViews, and the take-photo button's state is chosen from
 * PhotoDataManager's subscription, free-trial and rewarded-ad flags plus the button's own
 * network-error check. A capture flows from the button state PREVIEW or OK into cropAndCapture,
 * then through the CameraSurfaceView callbacks onComplete and then onCropped or onError, and
 * finally into compressAndUpload, which starts an UploadImageTask with a RecognizeCallback. The
 * capturing and skipCrop flags are shared between onBackPressed and the capture callbacks. Preview
 * is stopped on pause and on hide, and restarted on resume and on show.
 */
package com.galvitor.easy.main.photo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.galvitor.calculator.Va as SafeVbBridge
import com.galvitor.easy.data.DataObservable.DataChangeListener
import com.galvitor.easy.data.PhotoDataManager
import com.galvitor.easy.dialog.LoadingDialog
import com.galvitor.easy.main.AbsFragment
import com.galvitor.easy.main.photo.TakePhotoButton.State
import com.galvitor.easy.main.photo.camera.CameraSurfaceView
import com.galvitor.easy.main.photo.permission.CameraPermissionMgr
import com.galvitor.easy.main.photo.a.UploadImageTask
import com.galvitor.easy.util.BitmapScaler
import com.galvitor.easy.view.PhotoCropView
import com.galvitor.math.photo.easy.R
import com.snail.utilsdk.LogUtils

/**
 * One object acts as the click listener, the data-change listener, the button-state listener and
 * the capture callback, so every entry point works on the same fields below.
 */
class PhotoFragment : AbsFragment(), View.OnClickListener, DataChangeListener, TakePhotoButton.TakePhotoButtonListener, CameraSurfaceView.CaptureCallback {
    private lateinit var takePhotoBtn: TakePhotoButton
    private lateinit var mPhotoCropView: PhotoCropView
    private var tipCloseButton: View? = null

    private lateinit var cameraFocus: View
    private lateinit var takeParent: ViewGroup
    private lateinit var permissionLayout: View
    private lateinit var permissionBtn: View
    private lateinit var changeBtn: ImageView
    private lateinit var flashBtn: ImageView
    private var pendingTask: Runnable? = null
    /**
     * Set true in onComplete and false in onError or onCropped; onBackPressed reads it to decide
     * whether a capture is still in flight.
     */
    private var capturing: Boolean = false
    private lateinit var mDataManager: PhotoDataManager
    private lateinit var handler: Handler
    private lateinit var loadingDialog: LoadingDialog
    private var tipContainer: ViewGroup? = null
    private lateinit var mCameraPreview: CameraSurfaceView
    /**
     * Holds the single tracked upload. It is cancelled before a new one starts, when the page is
     * shown, and on back press. RecognizeCallback can also replace it through setUploadTask.
     */
    private var uploadTask: UploadImageTask? = null
    private var retryCount: Int = 0
    /**
     * When true, onCropped drops the cropped bitmap instead of uploading it; onComplete clears it
     * for each new capture.
     */
    private var skipCrop: Boolean = false
    private var takeCount: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        beforeCreateView()
        val view = inflater.inflate(R.layout.photo_solver_layout, container, false)
        initViews(view)
        SafeVbBridge.onCreateView(view, "onCreateView", activity)
        return view
    }

    override fun getTitleResId(): Int {
        return R.string.scan
    }

    override fun initViews(vg: View) {
        handler = Handler()
        mDataManager = PhotoDataManager.getInstance()
        // Registration is paired with removeListener in onDestroy; each refresh reaches
        // onDataRefresh, which recomputes the button state.
        mDataManager.addListener(this, false)
        takeParent = vg.findViewById(R.id.take_parent)
        mCameraPreview = vg.findViewById(R.id.camera_surface)
        takePhotoBtn = vg.findViewById(R.id.takePhotoButton)
        mPhotoCropView = vg.findViewById(R.id.photo_crop_view)
        cameraFocus = vg.findViewById(R.id.focus_view)
        flashBtn = vg.findViewById(R.id.flashBtn)
        permissionLayout = vg.findViewById(R.id.permission_layout)
        permissionBtn = vg.findViewById(R.id.permission_enable_btn)
        permissionBtn.setOnClickListener(this)
        changeBtn = vg.findViewById(R.id.change)
        mCameraPreview.setFocusView(cameraFocus)

        takePhotoBtn.setListener(this)
        mPhotoCropView.setOnClickListener(this)
        flashBtn.setOnClickListener(this)
        changeBtn.setOnClickListener(this)
        changeBtn.visibility = View.VISIBLE
        flashBtn.visibility = View.VISIBLE

        // Must run after every view above is bound, because both button-state methods it calls
        // touch takePhotoBtn.
        setupAbTest()
    }

    private fun setupAbTest() {
        LogUtils.log("PhotoFragment", "设置AB对象")
        checkButtonState()
        // An exception from updateButtonState is swallowed here, so the button keeps whatever
        // state checkButtonState gave it.
        try {
            updateButtonState()
        } catch (e: Exception) {
        }

    }

    /**
     * The tip appears only when the page is visible, data is not loading, no free trial is
     * offered, the user is not subscribed, the button reports no network error and takeCount
     * equals IDLE_STATE. The tip is marked shown before the popup animation starts.
     */
    private fun showTipIfNeeded() {
        if (!isFragmentVisible()) {
            return
        }
        if (mDataManager.isLoading) return
        if (mDataManager.isFreeTrialAvailable) return
        if (mDataManager.subscribed) return
        if (takePhotoBtn.hasNetworkError()) return

        if (takeCount == IDLE_STATE) {
            mDataManager.markTipShown()
            tipContainer!!.visibility = View.VISIBLE
            val popupAnim = AnimationUtils.loadAnimation(activity, R.anim.tip_popwindow)
            tipContainer!!.startAnimation(popupAnim)
        }
    }

    /**
     * TAKEING and REWORD_AD produce no action here. FAILURE resets the button to PREVIEW, restarts
     * the preview and may show the tip.
     */
    override fun onStateChanged(s: State?) {
        if (s == null) return
        if (s === State.TAKEING) {

        } else if (s === State.FAILURE) {
            takePhotoBtn.setState(State.PREVIEW)
            mCameraPreview.startPreview()
            try {
                updateButtonState()
            } catch (e: Exception) {
            }

            showTipIfNeeded()
        } else if (s === State.PREVIEW || s === State.OK) {
            if (mCameraPreview.isFocusEnabled) {
                cropAndCapture()
            } else {
                mCameraPreview.startPreview()
            }
        } else if (s === State.REWORD_AD) {


        } else if (s === State.FREE_TRIAL) {
            mDataManager.startFreeTrial(activity, this)
        } else if (s === State.NET_OK) {
            checkButtonState()
        } else if (s === State.PERMISSION_DENIED) {
            requestPermissionIfNeed()
        }
    }


    /**
     * Checks run in priority order: subscribed gives PREVIEW; otherwise an available rewarded ad
     * gives FREE_TRIAL when a trial exists, or else defers to updateButtonState; otherwise
     * needsGpLoad gives GP_LOADING with a forced refresh. If none match, the button state is left
     * unchanged.
     */
    private fun checkButtonState() {
        LogUtils.log("PhotoFragment", "checkShowBtn")
        if (mDataManager.subscribed) {
            LogUtils.log("PhotoFragment", "已成功订阅")
            takePhotoBtn.setState(State.PREVIEW)
            mDataManager.refreshSubscription(context, false)
        } else if (mDataManager.isRewardedAdAvailable) {
            if (mDataManager.isFreeTrialAvailable) {
                LogUtils.log("PhotoFragment", "走订阅计划")
                takePhotoBtn.setState(State.FREE_TRIAL)
            } else {
                LogUtils.log("PhotoFragment", "走广告计划")
                try {
                    updateButtonState()
                } catch (e: Exception) {
                }

            }
            mDataManager.refreshSubscription(context, false)
        } else if (mDataManager.needsGpLoad()) {
            takePhotoBtn.setState(State.GP_LOADING)
            mDataManager.refreshSubscription(activity, true)
        }
    }

    /**
     * A network error wins and hides the tip. Otherwise, for example, unsubscribed with no trial
     * gives PREVIEW, unsubscribed with a trial gives FREE_TRIAL, and subscribed gives PREVIEW.
     */
    private fun updateButtonState() {
        if (takePhotoBtn.hasNetworkError()) {
            takePhotoBtn.setState(State.NET_ERROR)
            tipContainer?.visibility = View.INVISIBLE
            return
        }

        if (!mDataManager.isFreeTrialAvailable && !mDataManager.subscribed) {
            takePhotoBtn.setState(State.PREVIEW)
            return
        }

        if (mDataManager.subscribed) {
            // 订阅计划：用户已成功订阅
            LogUtils.log("PhotoFragment", "upBtnView订阅中，不会更新按钮状态")
            takePhotoBtn.setState(State.PREVIEW)
        } else {
            // 订阅计划：用户还未订阅
            LogUtils.log("PhotoFragment", "订阅计划，用户还未订阅")
            takePhotoBtn.setState(State.FREE_TRIAL)
        }
    }

    override fun onDataRefresh() {
        checkButtonState()
    }

    override fun onClick(v: View?) {
        if (v == tipCloseButton) {
            tipContainer!!.visibility = View.GONE
        } else if (v == permissionBtn) {
            requestPermissionIfNeed()
        } else if (v === flashBtn) {
            // toggleFlashMode returns the new mode name; any string other than the three matched
            // keeps the current icon.
            when (mCameraPreview.toggleFlashMode()) {
                "on" -> flashBtn.setImageResource(R.drawable.camera_flash_on)
                "off" -> flashBtn.setImageResource(R.drawable.camera_flash_off)
                "auto" -> flashBtn.setImageResource(R.drawable.camera_flash_auto)
            }
        } else if (v === changeBtn) {
            mCameraPreview.switchCamera()
        }
    }

    private fun showLoadingDialog() {
        // Each call builds a new dialog that replaces the field, and shows it only while the
        // activity is not finishing.
        loadingDialog = LoadingDialog(activity)
        if (!activity!!.isFinishing) {
            loadingDialog.show()
        }
    }

    private fun hideLoadingDialog() {
        loadingDialog.hide()
        // Hiding the dialog also resets retryCount to zero.
        retryCount = 0
    }

    /**
     * Returns early while detached. Without camera permission it shows the overlay, puts the
     * button in PERMISSION_DENIED and asks. The grant callback replays onFragmentShow(true), so
     * the preview and button state are rebuilt.
     */
    private fun requestPermissionIfNeed() {
        if (context == null) return
        if (activity == null) return

        if (CameraPermissionMgr.isCameraGranted) {
            permissionLayout.visibility = View.GONE
        } else {
            permissionLayout.visibility = View.VISIBLE
            takePhotoBtn.setState(State.PERMISSION_DENIED)
            CameraPermissionMgr.requestCamera(activity!!) {
                permissionLayout.visibility = View.GONE
                onFragmentShow(true)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Permission is checked again each time the page becomes visible to the user.
        if (getUserVisibleHint()) {
            requestPermissionIfNeed()
        }
    }

    /**
     * Showing cancels any running upload and stops at the overlay if permission is missing. It
     * then restarts the preview and recomputes the button state. Hiding only stops the preview.
     */
    override fun onFragmentShow(show: Boolean) {
        LogUtils.log("PhotoFragment", "onShow:$show")

        if (show) {
            super.onFragmentAlpha(1f)
            if (uploadTask != null) {
                uploadTask!!.cancel(true)
            }
            if (!CameraPermissionMgr.isCameraGranted) {
                permissionLayout.visibility = View.VISIBLE
                takePhotoBtn.setState(State.PERMISSION_DENIED)
                return
            }
            permissionLayout.visibility = View.GONE

            // A capture interrupted while leaving the page is reported as FAILURE, and a finished
            // one goes back to PREVIEW, so the button never resumes mid-capture.
            if (takePhotoBtn.getState() === State.TAKEING) {
                takePhotoBtn.setState(State.FAILURE)
            } else if (takePhotoBtn.getState() === State.OK) {
                takePhotoBtn.setState(State.PREVIEW)
            }
            mCameraPreview.startPreview()
            try {
                updateButtonState()
            } catch (e: Exception) {
            }

            showTipIfNeeded()
        } else {
            mCameraPreview.stopPreview()
        }
        SafeVbBridge.onFragmentShowing(activity, "onFragmentShowing", show)
    }

    override fun onResume() {
        super.onResume()
        // The preview stopped in onPause starts again when the page on screen resumes.
        if (isFragmentVisible()) {
            mCameraPreview.startPreview()
        }
        SafeVbBridge.onFragmentResume(activity, "on_resume")
    }

    override fun onPause() {
        super.onPause()
        mCameraPreview.stopPreview()
    }

    override fun onDestroy() {
        handler.removeCallbacks(null)
        // Undoes the addListener made in initViews.
        mDataManager.removeListener(this)
        super.onDestroy()
    }

    /**
     * Returns true, meaning the press was consumed, when it cancelled an upload or abandoned a
     * capture. Setting skipCrop makes a late onCropped discard its bitmap.
     */
    override fun onBackPressed(): Boolean {
        var r = false
        if (uploadTask != null) {
            uploadTask!!.cancel(true)
            r = true
        }
        if (capturing) {
            skipCrop = true
            takePhotoBtn.setState(State.FAILURE)
            r = true
        }
        return r
    }

    private fun cropAndCapture() {
        // The rect is in PhotoCropView's coordinates; this fragment is passed as the callback, so
        // results return through onComplete, onCropped or onError.
        val rect = mPhotoCropView.getCropRect()
        LogUtils.log("PhotoFragment", "截图区域: " + rect.width() + "* " + rect.height() + "，" + rect)

        mCameraPreview.capture(rect, this)
    }

    // CameraSurfaceView - START


    override fun onPictureData(data: ByteArray?) {
    }

    /**
     * Clearing skipCrop here stops an earlier back press from suppressing this capture's result.
     */
    override fun onComplete() {
        capturing = true
        skipCrop = false
        takePhotoBtn.setState(State.TAKEING)
    }

    override fun onError(code: Int, msg: String) {
        capturing = false
        takePhotoBtn.setState(State.FAILURE)
        LogUtils.log("PhotoFragment", "截图失败: $code,$msg")
    }

    /**
     * capturing is cleared even when skipCrop discards the result.
     */
    override fun onCropped(raw: Bitmap, bitmap: Bitmap, cropRect: Rect) {
        capturing = false
        LogUtils.log("PhotoFragment", "截图成功: " + cropRect.width() + "* " + cropRect.height())

        if (!skipCrop) {
            compressAndUpload(raw, bitmap, cropRect)
        }

    }

    /**
     * Cancels any previous upload first, so at most one tracked task runs. The raw bitmap is
     * handed to ShowResultHelper, and only the scaled crop is sent.
     */
    private fun compressAndUpload(raw: Bitmap, bitmap: Bitmap, cropRect: Rect) {
        if (uploadTask != null) {
            uploadTask!!.cancel(true)
        }
        val recycler = ShowResultHelper.getMe()
        recycler.addBitmap(raw)

        LogUtils.log("PhotoFragment", "压缩前：" + bitmap.byteCount)
        var width = Math.min(cropRect.width(), 400)
        // Width is capped at 400 and height keeps the crop's aspect ratio, truncated by toInt. For
        // example, 800x600 gives 400x300, 1000x333 gives 400x133, and 300x450 stays 300x450.
        var scaledBitmap = BitmapScaler.scale(bitmap, width, (cropRect.height() * 1.0 / cropRect.width() * width).toInt(), Bitmap.Config.RGB_565)
        if (scaledBitmap == null) {
            // If scaling returns null, the unscaled crop is uploaded instead.
            scaledBitmap = bitmap
        }

        val params = UploadImageTask.UploadParams(scaledBitmap)
        LogUtils.log("PhotoFragment", "压缩后：" + scaledBitmap!!.byteCount)

        uploadTask = UploadImageTask(RecognizeCallback(this, recycler, params))
        LogUtils.log("PhotoFragment", "请求api...")
        uploadTask!!.execute(params)
    }

    /**
     * Does nothing before the view exists; while focus is enabled, alpha changes are not passed to
     * the superclass.
     */
    override fun onFragmentAlpha(alpha: Float) {
        if (view == null) return

        if (!mCameraPreview.isFocusEnabled) {
            super.onFragmentAlpha(alpha)
        }
    }

    companion object {
        val RETRY_LIMIT = 5
        val DELAY_MS = 1000
        val IDLE_STATE = 3

        // Used by RecognizeCallback, which reaches the fragment's private state through these.
        fun setUploadTask(f: PhotoFragment, task: UploadImageTask?) { f.uploadTask = task }
        fun getTakePhotoButton(f: PhotoFragment): TakePhotoButton = f.takePhotoBtn
        fun getDataManager(f: PhotoFragment): PhotoDataManager = f.mDataManager
        /**
         * Lets RecognizeCallback re-run the same button-state selection as a data refresh.
         */
        fun onIndexReset(f: PhotoFragment) = f.checkButtonState()

        /**
         * After a successful recognition (button OK) the result screen opens; it reads the LaTeX
         * from ShowResultHelper.
         */
        fun onRecognizeFinished(f: PhotoFragment) {
            // Returns when detached, and opens the result screen only if the button has reached
            // OK.
            val activity = f.activity ?: return
            if (f.takePhotoBtn.getState() === State.OK) {
                f.startActivity(Intent(activity, PhotoResultActivity::class.java))
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            }
        }
    }
}
