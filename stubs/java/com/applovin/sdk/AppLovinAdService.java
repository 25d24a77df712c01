/*
 * Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: just what the adapters
 * call, so that their code runs.
 */
package com.applovin.sdk;

public class AppLovinAdService {

    /** AppLovin's code for no fill. */
    public static final int NO_FILL = 204;

    private volatile boolean noFill;

    /** Set by the test or the example: from now on every load answers no fill. */
    public void setNoFill(boolean noFill) {
        this.noFill = noFill;
    }

    /**
     * Answers before returning, while AppLovin answers after a network load.
     */
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        if (noFill) {
            listener.failedToReceiveAd(NO_FILL);
        } else {
            listener.adReceived(new AppLovinAd(zoneId));
        }
    }
}
