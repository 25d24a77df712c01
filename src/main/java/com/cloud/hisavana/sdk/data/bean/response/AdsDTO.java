/*
 * Holds one ad as deserialised from the server's JSON, plus two fields that the SDK sets
 * afterwards: the request that brought the ad and whether its image has been downloaded.
 */
package com.cloud.hisavana.sdk.data.bean.response;

import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;

/** One ad as the ad server sends it; expireTime is when it stops being valid, in epoch millis. */
public class AdsDTO {
    /**
     * Boxed, so an ad whose JSON lacks an id reads back null rather than zero.
     */
    private Long id;
    private String uuid;
    private String adImgUrl;
    /**
     * Zero when the JSON lacks it, which AdsConfig.isAdValid treats as expired.
     */
    private long expireTime;
    private AdxImpBean impBeanRequest;
    private boolean imageIsDownload;

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public AdxImpBean getImpBeanRequest() {
        return impBeanRequest;
    }

    public void setImpBeanRequest(AdxImpBean impBeanRequest) {
        this.impBeanRequest = impBeanRequest;
    }

    public boolean getImageIsDownload() {
        return imageIsDownload;
    }

    public void setImageIsDownload(boolean imageIsDownload) {
        this.imageIsDownload = imageIsDownload;
    }
}
