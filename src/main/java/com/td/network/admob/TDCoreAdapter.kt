/*
 * Bridges a TD ads SDK into Google Mobile Ads mediation. The adapter reports fixed version
 * numbers, starts the SDK from the first configuration with a numeric appId, and hands each
 * banner, interstitial or rewarded request to a loader. Each loader reads "unitId" from the JSON
 * in the "parameter" server field and creates a TDAd that reports back to the loader itself. The
 * loader relays that TDAd's load, show, dismiss and reward events to GMA. Show, close and reward
 * events need the callback GMA returns on load success, so they are dropped until a load has
 * succeeded.
 */
package com.td.network.admob

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.td.core.TDAd
import com.td.core.TDAdListener
import com.td.core.TDConfig
import com.td.core.TDError
import com.td.core.TDSDK
import org.json.JSONObject

class TDCoreAdapter : Adapter() {



    /**
     * Splits the fixed version on dots, so "1.0.0" yields VersionInfo(1, 0, 0); fewer than three
     * parts would report 0.0.0.
     */
    override fun getVersionInfo(): VersionInfo {
        val versionString = "1.0.0"
        val splits = versionString.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (splits.size >= 3) {
            VersionInfo(splits[0].toInt(), splits[1].toInt(), splits[2].toInt())
        } else {
            VersionInfo(0, 0, 0)
        }

    }

    /**
     *  get adapter SDK version
     */
    override fun getSDKVersionInfo(): VersionInfo {
        val versionString = "2.1.0.1"
        val splits = versionString.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (splits.size >= 4) {
            VersionInfo(
                splits[0].toInt(),
                splits[1].toInt(),
                splits[2].toInt() * 100 + splits[3].toInt()
            )
        } else {
            VersionInfo(0, 0, 0) }
    }


    /**
     * Initialize the TD Ads SDK if necessary.
     */
    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {

        // Only the first configuration that yields a numeric appId initializes the SDK; later ones
        // are ignored. If none does, initialization fails.
        for (configuration in mediationConfigurations) {
            // A missing "parameter" becomes an empty string, which the JSON parse rejects, leaving
            // appId at -1.
            val parameter = configuration.serverParameters.getString("parameter") ?: ""
            // -1 marks "no usable id", so an appId of -1 in the JSON counts as missing.
            var appId = -1
            try {
                // optString gives "" for an absent key, and toInt throws on that or on non-integer
                // text; the exception is only logged and the loop moves on.
                appId = JSONObject(parameter).optString("appId").toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // COPPA is true only when the app tags requests as child-directed.
            val coppa = MobileAds.getRequestConfiguration().tagForChildDirectedTreatment == RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
            if (appId != -1) {
                TDSDK.init(
                    context,
                    TDConfig.Builder()
                        .setAppId(appId)
                        .setCOPPA(coppa)
                        .setGDPR(TDPrivacyConfig.getGDPR())
                        .setCCPA(TDPrivacyConfig.getCCPA())
                        .build(),
                    object : TDSDK.InitCallback {
                        override fun onSDKInitSuccess() {
                            initializationCompleteCallback.onInitializationSucceeded()
                        }

                        override fun onSDKInitFail(error: TDError) {
                            initializationCompleteCallback.onInitializationFailed(error.msg)
                        }
                    })
                // Returning stops later configurations from starting the SDK again; GMA hears the
                // outcome only through the SDK callback above.
                return
            }
        }
        // Reached when the list is empty or no entry has a numeric appId.
        initializationCompleteCallback.onInitializationFailed("no numeric appId")

    }

    /**
     * Load a TD Ads banner as defined by the given ad configuration.
     */
    override fun loadBannerAd(
        mediationBannerAdConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd,MediationBannerAdCallback>
    ) {
        val bannerLoader = TDBannerAdapterLoader(mediationBannerAdConfiguration, callback)
        bannerLoader.loadAd()
    }


    /**
     * Load a TD Ads rewarded ad as defined by the given ad
     * configuration.
     */
    override fun loadRewardedAd(
        mediationRewardedAdConfiguration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd,MediationRewardedAdCallback>
    ) {
        val rewardedAdLoader = TDRewardedAdAdapterLoader(mediationRewardedAdConfiguration, callback)
        rewardedAdLoader.loadAd()
    }

    /**
     * Load a TD Ads interstitial as defined by the given ad configuration.
     */
    override fun loadInterstitialAd(
        mediationInterstitialAdConfiguration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        val interstitialAdLoader =
            TDInterstitialAdAdapterLoader(mediationInterstitialAdConfiguration, callback)
        interstitialAdLoader.loadAd()
    }

}

/** Loads the TD ad for the "unitId" in "parameter" and passes its events on to GMA. */
abstract class TDAdapterLoader<A>(
    configuration: MediationAdConfiguration,
    private val callback: MediationAdLoadCallback<A, MediationAdCallback>
) : TDAdListener {
    /**
     * Any failure reading or parsing "parameter" yields an empty unitId, which is still passed to
     * TDAd.
     */
    private val unitId = runCatching {
        JSONObject(configuration.serverParameters.getString("parameter")).optString("unitId")
    }.getOrDefault("")
    /**
     * Declared after unitId so it is built with the parsed value; TDAd gets this loader as
     * listener while the loader is still being constructed.
     */
    protected val ad = TDAd(configuration.context, unitId, this)
    /**
     * Stays null until onAdLoaded, so the ?. calls below skip events that arrive before a
     * successful load.
     */
    protected var adCallback: MediationAdCallback? = null

    fun loadAd() = ad.load()

    /**
     * Implements showAd for the interstitial and rewarded subclasses; the context GMA passes is
     * not used.
     */
    fun showAd(context: Context) = ad.show()

    /**
     * The cast holds because each concrete subclass also implements its GMA ad type A.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onAdLoaded() { adCallback = callback.onSuccess(this as A) }

    override fun onAdFailed(error: TDError) = callback.onFailure(error.msg)

    override fun onAdShown() { adCallback?.onAdOpened() }

    /**
     * Empty here; only the rewarded subclass forwards rewards.
     */
    override fun onAdRewarded() {}

    override fun onAdDismissed() { adCallback?.onAdClosed() }
}

class TDBannerAdapterLoader(
    configuration: MediationBannerAdConfiguration,
    callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : TDAdapterLoader<MediationBannerAd>(configuration, callback), MediationBannerAd {
    /**
     * Banners are shown through the view GMA takes from here.
     */
    override fun getView() = ad.view
}

/**
 * Adds nothing; showAd and event forwarding come from TDAdapterLoader.
 */
class TDInterstitialAdAdapterLoader(
    configuration: MediationInterstitialAdConfiguration,
    callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
) : TDAdapterLoader<MediationInterstitialAd>(configuration, callback), MediationInterstitialAd

class TDRewardedAdAdapterLoader(
    configuration: MediationRewardedAdConfiguration,
    callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
) : TDAdapterLoader<MediationRewardedAd>(configuration, callback), MediationRewardedAd {
    /**
     * Casts the stored callback to the rewarded type; before a successful load it is null and the
     * reward is dropped.
     */
    override fun onAdRewarded() { (adCallback as MediationRewardedAdCallback?)?.onUserEarnedReward() }
}
