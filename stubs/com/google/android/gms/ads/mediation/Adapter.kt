// Stand-in for the Google Mobile Ads SDK's mediation types.
package com.google.android.gms.ads.mediation

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.VersionInfo

abstract class Adapter {
    abstract fun getVersionInfo(): VersionInfo
    abstract fun getSDKVersionInfo(): VersionInfo
    abstract fun initialize(context: Context, initializationCompleteCallback: InitializationCompleteCallback, mediationConfigurations: List<MediationConfiguration>)
    abstract fun loadBannerAd(mediationBannerAdConfiguration: MediationBannerAdConfiguration, callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>)
    abstract fun loadInterstitialAd(mediationInterstitialAdConfiguration: MediationInterstitialAdConfiguration, callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>)
    abstract fun loadRewardedAd(mediationRewardedAdConfiguration: MediationRewardedAdConfiguration, callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>)
}

interface InitializationCompleteCallback { fun onInitializationSucceeded(); fun onInitializationFailed(error: String) }

class MediationAdConfiguration(val context: Context, val serverParameters: Bundle)
/**
 * In this stub the initialization configuration is the same type as the ad configurations. In
 * Google Mobile Ads, MediationConfiguration is a separate class with its own ad format and server
 * parameters.
 */
typealias MediationConfiguration = MediationAdConfiguration
typealias MediationBannerAdConfiguration = MediationAdConfiguration
typealias MediationInterstitialAdConfiguration = MediationAdConfiguration
typealias MediationRewardedAdConfiguration = MediationAdConfiguration

interface MediationAdLoadCallback<in A, out C> { fun onSuccess(ad: A): C; fun onFailure(error: String) }

interface MediationBannerAd { fun getView(): View }
interface MediationInterstitialAd { fun showAd(context: Context) }
interface MediationRewardedAd { fun showAd(context: Context) }

interface MediationAdCallback { fun onAdOpened(); fun onAdClosed() }
typealias MediationBannerAdCallback = MediationAdCallback
typealias MediationInterstitialAdCallback = MediationAdCallback

interface MediationRewardedAdCallback : MediationAdCallback { fun onUserEarnedReward() }
