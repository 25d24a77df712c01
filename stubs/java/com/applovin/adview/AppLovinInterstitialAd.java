/*
 * Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: just what the adapters
 * call, so that their code runs.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    /**
     * Ignores sdk, while AppLovin's dialog is bound to that SDK instance.
     */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog(context);
    }
}
