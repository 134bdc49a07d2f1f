/*
 * Handles the outcome of uploading an image for recognition and updates PhotoFragment through its
 * accessor functions. Every path clears the fragment's upload task and sets the take-photo button
 * to FAILURE or OK. Error and cancel recycle the helper. A success with non-empty latex stores
 * that text with setLatex, and onSuccess always ends with onRecognizeFinished.
 */
package com.galvitor.easy.main.photo

import android.graphics.Bitmap
import android.text.TextUtils

import com.galvitor.calculator.Va
import com.galvitor.easy.main.photo.a.UploadImageTask
import com.snail.utilsdk.LogUtils

class RecognizeCallback(private val photoFragment: PhotoFragment, private val waitHelper: ShowResultHelper,
                        private val params: UploadImageTask.UploadParams) : UploadImageTask.UploadCallback {

    override fun onError(message: String) {
        waitHelper.recycle()
        PhotoFragment.setUploadTask(photoFragment, null)
        LogUtils.log("PhotoFragment", "识别错误: $message")
        PhotoFragment.getTakePhotoButton(photoFragment).state = TakePhotoButton.State.FAILURE
        val bitmap: Bitmap = params.image
    }

    override fun onSuccess(latex: String) {
        PhotoFragment.setUploadTask(photoFragment, null)
        // If the data manager holds items but is not loaded, its index is reset to -1 and the
        // fragment is notified.
        if (!PhotoFragment.getDataManager(photoFragment).isLoaded() && !PhotoFragment.getDataManager(photoFragment).isEmpty()) {
            PhotoFragment.getDataManager(photoFragment).setIndex(-1)
            PhotoFragment.onIndexReset(photoFragment)
        }
        // Empty latex, or a fragment with no context, counts as a failure, and the latex is not
        // stored.
        if (TextUtils.isEmpty(latex) || photoFragment.context == null) {
            PhotoFragment.setUploadTask(photoFragment, null)
            LogUtils.log("PhotoFragment", "识别没内容")
            PhotoFragment.getTakePhotoButton(photoFragment).state = TakePhotoButton.State.FAILURE
            val bitmap: Bitmap = params.image
        } else {
            LogUtils.log("PhotoFragment", "识别成功: $latex")
            PhotoFragment.getTakePhotoButton(photoFragment).state = TakePhotoButton.State.OK
            waitHelper.setLatex(latex)
            val bitmap: Bitmap = params.image
            Va.call(photoFragment.activity, "record_identify_success")
        }
        PhotoFragment.onRecognizeFinished(photoFragment)
    }

    override fun onCancel() {
        waitHelper.recycle()
        PhotoFragment.setUploadTask(photoFragment, null)
        LogUtils.log("PhotoFragment", "请求任务取消")
        PhotoFragment.getTakePhotoButton(photoFragment).state = TakePhotoButton.State.FAILURE
    }
}
