/*
 * Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: just what the adapters
 * call, so that their code runs.
 */
package com.applovin.sdk;

/**
 * A class here, while AppLovin's AppLovinAd is an interface.
 */
public class AppLovinAd {
    public final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }
}
