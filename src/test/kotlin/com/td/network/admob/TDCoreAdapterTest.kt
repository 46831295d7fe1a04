/*
 * Runs the adapter through the calls the Google Mobile Ads host makes and checks what its
 * callbacks report. example() passes one configuration, built from the server parameter string, to
 * initialize and all three loads, then shows each loaded ad. Every callback appends a line to the
 * log. TDSDK.config and the privacy settings are singletons, so values set in one run stay for
 * later ones.
 */
package com.td.network.admob

import android.os.Bundle
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.mediation.*
import com.td.core.TDConfig
import com.td.core.TDSDK
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Does GMA's part: initializes, loads each ad, shows what loaded; returns the reports. */
fun example(parameter: String): List<String> {
    val log = mutableListOf<String>()
    val loaded = mutableListOf<Any>()

    class Report(val name: String) : InitializationCompleteCallback,
        MediationAdLoadCallback<Any, MediationRewardedAdCallback>, MediationRewardedAdCallback {
        override fun onInitializationSucceeded() { log += "$name succeeded" }
        override fun onInitializationFailed(error: String) = onFailure(error)
        // Returns this Report as the ad callback, so later ad events log under the same name.
        // Because of "in A" and "out C", the same Report also fits the banner and interstitial
        // load callbacks.
        override fun onSuccess(ad: Any) = also { loaded += ad; log += "$name loaded" }
        override fun onFailure(error: String) { log += "$name failed: $error" }
        override fun onAdOpened() { log += "$name opened" }
        override fun onAdClosed() { log += "$name closed" }
        override fun onUserEarnedReward() { log += "$name rewarded" }
    }

    val context = RuntimeEnvironment.getApplication()
    val configuration = MediationAdConfiguration(context, Bundle().apply { putString("parameter", parameter) })
    val adapter = TDCoreAdapter()
    log += "versions ${adapter.getVersionInfo()} ${adapter.getSDKVersionInfo()}"
    adapter.initialize(context, Report("initialize"), listOf(configuration))
    adapter.loadBannerAd(configuration, Report("banner"))
    adapter.loadInterstitialAd(configuration, Report("interstitial"))
    adapter.loadRewardedAd(configuration, Report("rewarded"))
    // Shows ads in load order. A banner only logs its view tag, which the banner test expects to
    // equal the unit id.
    for (ad in loaded) when (ad) {
        is MediationBannerAd -> log += "banner view ${ad.getView().tag}"
        is MediationInterstitialAd -> ad.showAd(context)
        is MediationRewardedAd -> ad.showAd(context)
    }
    return log
}

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun main() = example(System.getProperty("parameter")).forEach(::println)
}

@RunWith(RobolectricTestRunner::class)
class TDCoreAdapterTest {
    /**
     * Keeps the log lines that start with expected's first word and joins them with ", ". For
     * "banner loaded, banner view 2" that word is "banner".
     */
    private fun check(expected: String, appId: Int = 1, unitId: String = "2") = assertEquals(
        expected,
        example("""{"appId":"$appId","unitId":"$unitId"}""").filter { it.startsWith(expected.substringBefore(' ')) }.joinToString()
    )

    @Test
    fun versions() = check("versions 1.0.0 2.1.1")

    @Test
    fun initialize() = check("initialize succeeded")

    @Test
    fun banner() = check("banner loaded, banner view 2")

    @Test
    fun interstitial() = check("interstitial loaded, interstitial opened, interstitial closed")

    @Test
    fun rewarded() = check("rewarded loaded, rewarded opened, rewarded rewarded, rewarded closed")

    @Test
    fun sdkErrorsReachGma() {
        check("initialize failed: invalid app id 0", appId = 0)
        check("banner failed: no fill for unit id x", unitId = "x")
        // A parameter that is not JSON is expected to fail initialization and all three loads,
        // which gives four lines.
        assertEquals(4, example("not json").count { " failed: " in it })
    }

    @Test
    fun privacyReachesTheSdk() {
        example("""{"appId":"1"}""")
        assertEquals(TDConfig(1, false, false, false), TDSDK.config)
        // Child-directed treatment in MobileAds is expected to turn on coppa, the second TDConfig
        // field.
        MobileAds.setRequestConfiguration(RequestConfiguration(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE))
        TDPrivacyConfig.gdpr = true
        TDPrivacyConfig.ccpa = true
        example("""{"appId":"1"}""")
        assertEquals(TDConfig(1, true, true, true), TDSDK.config)
    }
}
