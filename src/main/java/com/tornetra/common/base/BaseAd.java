/*
 * Base for the ad formats. It keeps the context weakly, along with the ad unit and one app
 * listener, and gives subclasses protected hooks that forward each ad event to that listener.
 * Every hook checks for null, so events that come before setListener or after destroyAd are
 * dropped instead of throwing.
 */
package com.tornetra.common.base;

import android.content.Context;

import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;

import java.lang.ref.WeakReference;

/** What a banner and an interstitial share: their ad unit and the app's listener. */
public abstract class BaseAd {

    /** What the app hears of its ad. */
    public interface AdListener {
        void onAdLoaded();

        void onAdFailedToLoad(TAdErrorCode errorCode);

        void onAdImpression();

        void onAdClicked();

        void onAdClosed();
    }

    /**
     * Weak, so an ad that outlives its activity does not keep that activity alive; subclasses must
     * expect get() to return null.
     */
    protected WeakReference<Context> mContext;
    protected Network mNetwork;
    private AdListener listener;

    protected BaseAd(Context context, Network network) {
        mContext = new WeakReference<>(context);
        mNetwork = network;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /** The ad reports nothing more to the app after this. */
    public void destroyAd() {
        listener = null;
    }

    /**
     * Gives a log suffix such as " AppLovinBanner zone=zone_banner", or "zone=null" when there is
     * no Network.
     */
    protected String getLogString() {
        return " " + getClass().getSimpleName() + " zone=" + (mNetwork == null ? null : mNetwork.getCodeSeatId());
    }

    protected void adLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    protected void adFailedToLoad(TAdErrorCode errorCode) {
        if (listener != null) {
            listener.onAdFailedToLoad(errorCode);
        }
    }

    protected void adImpression() {
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    protected void adClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    protected void adClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
