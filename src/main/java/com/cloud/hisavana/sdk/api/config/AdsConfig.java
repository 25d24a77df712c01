/*
 * Holds the process-wide ad server URL that requests read, and judges whether an ad is still
 * within its expiry.
 */
package com.cloud.hisavana.sdk.api.config;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

public class AdsConfig {

    /** Where ad requests are posted; the app sets it. */
    private static volatile String serverUrl;

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static boolean isAdValid(AdsDTO adsDTO) {
        // An ad whose expireTime equals the current millisecond already counts as expired.
        return adsDTO != null && adsDTO.getExpireTime() > System.currentTimeMillis();
    }
}
