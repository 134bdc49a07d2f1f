/*
 * Holds rate-prompt settings parsed from a JSON object and exposes them read-only.
 */
package com.galvitor.easy.rate

import com.snail.utilsdk.LogUtils
import org.json.JSONException
import org.json.JSONObject

class RateBean {
    private var configureId: Int = 0
    var rateTop = 0
        private set
    var rateTimes = 0
        private set
    var rateTimeSeconds = 0
        private set
    var rateAgain = 0
        private set
    @get:Throws(JSONException::class)
    var rawData: JSONObject? = null
        private set

    /**
     * Returns a new empty instance; nothing from this one is copied.
     */
    fun createBean(): RateBean {
        return RateBean()
    }

    @Throws(JSONException::class)
    fun parseJson(json: JSONObject?) {
        // A null or empty object leaves every field at its earlier value; absent keys fall back to
        // 0, except fun_ratetop, which defaults to 2.
        if (json == null || json.length() <= 0) return
        rawData = json
        configureId = json.optInt("configure_id", 0)
        rateTimeSeconds = json.optInt("fun_ratetime_s", 0)
        rateAgain = json.optInt("fun_rateagain", 0)
        rateTop = json.optInt("fun_ratetop", 2)
        rateTimes = json.optInt("fun_ratetimes", 0)
        LogUtils.log("GpReview", "data:$json")
    }
}
