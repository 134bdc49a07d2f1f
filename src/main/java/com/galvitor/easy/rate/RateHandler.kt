/*
 * A main-thread handler that receives the delayed rate message and opens the rate dialog on the
 * bound activity. GpRateManager writes rateFrom and the activity before sending, and the dialog
 * toggles shown.
 */
package com.galvitor.easy.rate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.galvitor.easy.data.DataManager
import java.lang.ref.WeakReference

internal class RateHandler : Handler(Looper.getMainLooper()) {

    var shown: Boolean = false
    var rateFrom = ""
    // weak, so a pending message does not keep a closed activity alive
    private var activityRef: WeakReference<Activity>? = null


    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Ignores other messages and does nothing while a dialog is already showing.
        if (msg.what != GpRateManager.rateMessageId || shown) return
        // Drops the message if the activity has been collected.
        val activity = activityRef?.get() ?: return
        // Never reopens once the user has rated.
        if (DataManager.getInstance().gpRateDataManager.isRated()) return
        GpRateDialog(activity).showFromSource(rateFrom)
    }


    fun bindActivity(context: Activity) {
        activityRef = WeakReference(context)
    }



}
