/*
 * Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: just what the adapters
 * call, so that their code runs.
 */
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/** Shows an ad in a dialog: the ad view's plain box, dismissed by back or outside touch. */
public class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /** Never called back: this stand-in plays no video. */
    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    public void showAndRender(AppLovinAd ad) {
        AppLovinAdView content = new AppLovinAdView(null, null, context);
        content.setAdClickListener(clickListener);
        content.renderAd(ad);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setOnShowListener(d -> {
            if (displayListener != null) {
                displayListener.adDisplayed(ad);
            }
        });
        dialog.setOnDismissListener(d -> {
            if (displayListener != null) {
                displayListener.adHidden(ad);
            }
        });
        dialog.show();
    }
}
