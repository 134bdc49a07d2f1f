/*
 * Schedules the rate dialog to appear 3 seconds after a request through a delayed message on the
 * shared RateHandler. Only one request is pending at a time, and cancelRate drops it.
 */
package com.galvitor.easy.rate

import android.app.Activity
import com.snail.utilsdk.LogUtils

object GpRateManager {

    internal val handler = RateHandler()
    // The delayed rate message is identified by the hash of the dialog's property reference
    val rateMessageId = rateMessageKey.hashCode()

    fun scheduleRate(activity: Activity, rateFrom: String) {
        if (activity.isFinishing) return
        LogUtils.log("GpReview", "")
        if (handler.hasMessages(rateMessageId)) {
            handler.removeMessages(rateMessageId)
        }
        // Source and activity are stored on the handler before sending, so the message can read
        // them when it fires.
        handler.rateFrom = rateFrom
        handler.bindActivity(activity)
        handler.sendEmptyMessageDelayed(rateMessageId, 3000L)

    }



    fun cancelRate() {
        LogUtils.log("GpReview", "")
        if (handler.hasMessages(rateMessageId)) {
            handler.removeMessages(rateMessageId)
        }
    }


}
