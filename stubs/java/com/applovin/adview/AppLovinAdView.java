/*
 * Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: just what the adapters
 * call, so that their code runs.
 */
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;

/** Shows a rendered ad as a plain labelled box. */
public class AppLovinAdView extends TextView {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd shownAd;

    /**
     * This stub ignores size and zoneId, unlike AppLovin, where they set the banner size and the
     * zone the view serves.
     */
    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        setOnClickListener(v -> {
            if (shownAd != null && clickListener != null) {
                clickListener.adClicked(shownAd);
            }
        });
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /** Never called back: this stand-in opens no fullscreen and leaves no app. */
    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
    }

    /**
     * In this stub it only labels a grey box, unlike AppLovin, which draws the ad's creative.
     */
    public void renderAd(AppLovinAd ad) {
        shownAd = ad;
        setText("Ad " + ad.zoneId);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }

    public void destroy() {
        if (shownAd != null && displayListener != null) {
            displayListener.adHidden(shownAd);
        }
        shownAd = null;
        setText(null);
    }
}
