/*
 * Callbacks for an ad load. NetworkAdRequest calls onAdsLoaded with the ads, or onAdsFailed with a
 * null list, the error and the request, and does so from its worker thread.
 */
package com.cloud.hisavana.sdk.common.listener;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.List;

/** Hears how an ad load ends; each callback does nothing until it is overridden. */
public abstract class AdLoadListener {

    public void onAdsLoaded(List<AdsDTO> adList) {
    }

    public void onError(TaErrorCode code) {
    }

    public void onAdsFailed(List<AdsDTO> list, TaErrorCode adError, AdxImpBean adxImpBean) {
    }
}
