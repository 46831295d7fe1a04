package com.td.network.admob

/** GDPR and CCPA flags that the app sets for the TD Ads SDK. */
object TDPrivacyConfig {
    /**
     * The test expects both flags in TDConfig when they are set before initialize.
     */
    var gdpr = false
    var ccpa = false

    fun getGDPR() = gdpr

    fun getCCPA() = ccpa
}
