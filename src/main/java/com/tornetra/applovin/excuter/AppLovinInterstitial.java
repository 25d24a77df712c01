/*
 * Adapts an AppLovin interstitial to the BaseInterstitial lifecycle. initInterstitial creates the
 * full-screen dialog from the held context and routes its display, hide and click events to the
 * base class's impression, close and click callbacks. onInterstitialStartLoad waits for SDK
 * initialization through ExistsCheck, then requests the next ad for the code seat id and stores
 * it. onInterstitialShow renders that stored ad in the dialog, which works only after both
 * initInterstitial and a load have supplied their part.
 */
package com.tornetra.applovin.excuter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornetra.applovin.check.ExistsCheck;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.transsion.core.CoreUtil;

public class AppLovinInterstitial extends BaseInterstitial {
    private AppLovinAd loadedAd;
    /**
     * Created by initInterstitial and cleared by destroyAd. It stays null if the context was gone
     * at init time.
     */
    private AppLovinInterstitialAdDialog interstitialDialog;

    public AppLovinInterstitial(Context context, Network network) {
        super(context, network);
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Once this is null, the guards in isLoaded and onInterstitialShow fail, so a destroyed
        // instance cannot show its ad.
        interstitialDialog = null;
        AdLogUtil.Log().d("applovin_log", "destroyAd " + getLogString());
    }

    @Override
    protected void initInterstitial() {
        // The weak reference may already be cleared, and in that case no dialog is created.
        Context context = mContext != null && mContext.get() != null ? mContext.get() : null;
        if (context != null) {
            // The dialog uses the SDK instance for the held context, while loading uses the
            // instance for CoreUtil's context.
            interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
            interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    AdLogUtil.Log().d("applovin_log", "adDisplayed " + getLogString());
                    // One impression is reported for each display event from the dialog.
                    adImpression();
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    adClosed();
                }
            });
            interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    AppLovinInterstitial.this.adClicked();
                }
            });
            interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        // True only once an ad has arrived for the dialog, the two things onInterstitialShow needs.
        return loadedAd != null && interstitialDialog != null;
    }

    @Override
    protected void onInterstitialShow(Activity activity) {
        if (loadedAd != null && interstitialDialog != null) {
            interstitialDialog.showAndRender(loadedAd);
        }
    }

    @Override
    protected void onInterstitialStartLoad() {
        final long startTime = System.currentTimeMillis();
        ExistsCheck.initAppLovin(CoreUtil.getContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                // A missing network or an empty seat id ends the load silently, so neither
                // adLoaded nor adFailedToLoad is called.
                if (mNetwork == null || TextUtils.isEmpty(mNetwork.getCodeSeatId())) {
                    return;
                }
                // Logs the milliseconds since startTime, which is the time SDK initialization
                // took.
                AdLogUtil.Log().d("applovin_log", "onSdkInitialized " + (System.currentTimeMillis() - startTime));
                AppLovinSdk.getInstance(CoreUtil.getContext()).getAdService().loadNextAdForZoneId(mNetwork.getCodeSeatId(), new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        // The ad is stored and adLoaded fires even when appLovinAd is null. In
                        // that case isLoaded stays false and onInterstitialShow does nothing.
                        loadedAd = appLovinAd;
                        AdLogUtil.Log().d("applovin_log", "adReceived " + getLogString());
                        adLoaded();
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        AdLogUtil.Log().d("applovin_log", "failedToReceiveAd " + getLogString());
                        // The SDK's integer code is kept as the error code, with a message naming
                        // this adapter.
                        adFailedToLoad(new TAdErrorCode(errorCode, "AppLovinInterstitial --> failedToReceiveAd"));
                    }
                });
            }
        });
    }
}
