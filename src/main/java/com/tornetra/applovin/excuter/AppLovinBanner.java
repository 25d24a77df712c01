/*
 * Adapts an AppLovin banner to the BaseBanner lifecycle. onBannerLoad waits for the AppLovin SDK
 * to initialize through ExistsCheck, then requests the next ad for the network's code seat id and
 * keeps it in loadedAd. getBanner builds one AppLovinAdView on demand and wires its display, hide
 * and click events to the base class's impression, close and click callbacks. showBanner renders
 * the stored ad into that view, so it does nothing until a load has succeeded and getBanner has
 * run. onBannerDestroy releases the view.
 */
package com.tornetra.applovin.excuter;

import android.content.Context;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornetra.applovin.check.ExistsCheck;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.transsion.core.CoreUtil;

public class AppLovinBanner extends BaseBanner {
    /**
     * Filled only by a non-null ad from the load callback; showBanner needs it together with
     * adView.
     */
    private AppLovinAd loadedAd;
    /**
     * Cached view built by getBanner and reset to null by onBannerDestroy, so a later getBanner
     * builds a fresh one.
     */
    private AppLovinAdView adView;

    public AppLovinBanner(Context context, Network network, int bannerSize) {
        super(context, network);
        AdLogUtil.Log().d("applovin_log", "bannerSize:=" + bannerSize + getLogString());
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        AdLogUtil.Log().d("applovin_log", "destroy " + getLogString());
    }

    @Override
    protected View getBanner() {
        // Repeated calls return the same view, so the listeners are attached only once.
        if (adView != null) {
            return adView;
        }
        // Without a live context or a network no view is built and null is returned, which leaves
        // adView null so showBanner also does nothing.
        if (mContext == null || mContext.get() == null || mNetwork == null) {
            return null;
        }
        // The view uses the application context rather than the held context, and its size is
        // fixed to the standard banner size.
        adView = new AppLovinAdView(AppLovinAdSize.BANNER, mNetwork.getCodeSeatId(), mContext.get().getApplicationContext());
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                AdLogUtil.Log().d("applovin_log", "adDisplayed " + getLogString());
                // Each display the view reports becomes one impression in the base class.
                adImpression();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                adClosed();
            }
        });
        adView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                AppLovinBanner.this.adClicked();
            }
        });
        adView.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            }

            @Override
            public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            }

            @Override
            public void adClosedFullscreen(AppLovinAd appLovinAd,
                                           AppLovinAdView appLovinAdView) {
            }

            @Override
            public void adFailedToDisplay(AppLovinAd appLovinAd,
                                          AppLovinAdView appLovinAdView,
                                          AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
            }
        });
        return adView;
    }

    @Override
    protected void onBannerDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    protected void onBannerLoad() {
        // Captured before initialization so the log in the callback reports how many milliseconds
        // SDK start-up took.
        final long startTime = System.currentTimeMillis();
        ExistsCheck.initAppLovin(CoreUtil.getContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                AdLogUtil.Log().d("applovin_log", "onSdkInitialized time " + (System.currentTimeMillis() - startTime));
                // The load waits for SDK initialization, and the code seat id is used as the
                // zone id, as in the view that renders the ad.
                AppLovinSdk.getInstance(CoreUtil.getContext()).getAdService().loadNextAdForZoneId(mNetwork == null ? null : mNetwork.getCodeSeatId(), new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        // A null ad is dropped without calling adLoaded or adFailedToLoad, so the
                        // base class hears nothing for that load.
                        if (appLovinAd != null) {
                            loadedAd = appLovinAd;
                            AdLogUtil.Log().d("applovin_log", "adReceived " + getLogString());
                            adLoaded();
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        AdLogUtil.Log().d("applovin_log", "failedToReceiveAd errorCode = " + errorCode + getLogString());
                        // The SDK's integer code is passed through unchanged into TAdErrorCode.
                        adFailedToLoad(new TAdErrorCode(errorCode, "AppLovinBanner --> failedToReceiveAd"));
                    }
                });
            }
        });
    }

    @Override
    protected void showBanner() {
        // Both guards must hold. For example, if a load finished before getBanner ever ran, adView
        // is still null and nothing is shown.
        if (adView != null && loadedAd != null) {
            adView.setVisibility(View.VISIBLE);
            adView.renderAd(loadedAd);
        }
    }
}
