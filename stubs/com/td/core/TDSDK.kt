// Stand-in for the TD Ads SDK, an ad service.
package com.td.core

import android.content.Context
import android.view.View

object TDSDK {
    var config: TDConfig? = null

    interface InitCallback { fun onSDKInitSuccess(); fun onSDKInitFail(error: TDError) }

    fun init(context: Context, config: TDConfig, callback: InitCallback) {
        if (config.appId <= 0) return callback.onSDKInitFail(TDError("invalid app id ${config.appId}"))
        this.config = config
        callback.onSDKInitSuccess()
    }
}

data class TDConfig(var appId: Int, var coppa: Boolean, var gdpr: Boolean, var ccpa: Boolean) {
    class Builder {
        private val config = TDConfig(0, false, false, false)
        fun setAppId(appId: Int) = apply { config.appId = appId }
        fun setCOPPA(coppa: Boolean) = apply { config.coppa = coppa }
        fun setGDPR(gdpr: Boolean) = apply { config.gdpr = gdpr }
        fun setCCPA(ccpa: Boolean) = apply { config.ccpa = ccpa }
        fun build() = config.copy()
    }
}

class TDError(val msg: String)

interface TDAdListener {
    fun onAdLoaded()
    fun onAdFailed(error: TDError)
    fun onAdShown()
    fun onAdRewarded()
    fun onAdDismissed()
}

class TDAd(context: Context, private val unitId: String, private val listener: TDAdListener) {
    val view = View(context).apply { tag = unitId }

    fun load() = listener.run {
        if (TDSDK.config == null) onAdFailed(TDError("not initialized"))
        else if (unitId.toLongOrNull() == null) onAdFailed(TDError("no fill for unit id $unitId"))
        else onAdLoaded()
    }

    fun show() = listener.run { onAdShown(); onAdRewarded(); onAdDismissed() }
}
