// Stand-in for the Google Mobile Ads SDK, the host that loads the adapter.
package com.google.android.gms.ads

object MobileAds {
    private var requestConfiguration = RequestConfiguration()

    fun getRequestConfiguration() = requestConfiguration

    fun setRequestConfiguration(configuration: RequestConfiguration) { requestConfiguration = configuration }
}

class RequestConfiguration(val tagForUnderAgeOfConsent: Int = -1 /* unspecified */) {
    companion object { const val TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1 }
}

class VersionInfo(val majorVersion: Int, val minorVersion: Int, val microVersion: Int) {
    override fun toString() = "$majorVersion.$minorVersion.$microVersion"
}
