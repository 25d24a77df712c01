/*
 * Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: just what the adapters
 * call, so that their code runs.
 */
package com.applovin.sdk;

public class AppLovinAd {
    public final AppLovinAdSize size;
    public final String zoneId;

    AppLovinAd(AppLovinAdSize size, String zoneId) {
        this.size = size;
        this.zoneId = zoneId;
    }
}
