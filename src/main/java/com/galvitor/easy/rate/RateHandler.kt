package com.galvitor.easy.rate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message

internal class RateHandler : Handler(Looper.getMainLooper()) {

    var shown: Boolean = false
    var rateFrom = ""


    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }


    fun bindActivity(context: Activity) {

    }



}
