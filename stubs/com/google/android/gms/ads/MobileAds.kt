// Stand-in for the Google Mobile Ads SDK, the host that loads the adapter.
package com.google.android.gms.ads

object MobileAds {
    private var requestConfiguration = RequestConfiguration()

    fun getRequestConfiguration() = requestConfiguration

    fun setRequestConfiguration(configuration: RequestConfiguration) { requestConfiguration = configuration }
}

class RequestConfiguration(val tagForChildDirectedTreatment: Int = -1) {
    companion object { const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1 }
}

class VersionInfo(val majorVersion: Int, val minorVersion: Int, val microVersion: Int) {
    override fun toString() = "$majorVersion.$minorVersion.$microVersion"
}
