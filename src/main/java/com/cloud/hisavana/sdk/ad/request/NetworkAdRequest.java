/*
 * Builds one ad request from the placement id and ad type fixed at construction plus the per-call
 * arguments. It posts the request as JSON to the server URL held in AdsConfig on a new thread and
 * reports the outcome to the listener. setListener must come before loadAd, which returns false
 * without posting while the listener or the URL is null. A failure to post or to parse becomes
 * onAdsFailed with NETWORK_ERROR, and a null or empty answer becomes NO_FILL. Otherwise each ad
 * that came back is tagged with the request that brought it, and the ads go to onAdsLoaded.
 */
package com.cloud.hisavana.sdk.ad.request;

import com.cloud.hisavana.sdk.api.config.AdsConfig;
import com.cloud.hisavana.sdk.common.SdkLogger;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.http.DownLoadRequest;
import com.cloud.hisavana.sdk.common.listener.AdLoadListener;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.sdk.commonutil.gsonutil.GsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Asks the ad server of AdsConfig for the ads of one placement id. */
public class NetworkAdRequest {

    private final String pmid;
    private final int adt;
    private AdLoadListener listener;

    public NetworkAdRequest(String pmid, int adt) {
        this.pmid = pmid;
        this.adt = adt;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /** Posts the request off the main thread; false when it can't go out. */
    public boolean loadAd(String requestId, int requestType, String triggerId, String gameName,
                          String gameScene, Map<String, Object> extInfo) {
        final String url = AdsConfig.getServerUrl();
        if (url == null || listener == null) {
            return false;
        }
        final AdxImpBean adxImpBean = new AdxImpBean();
        adxImpBean.requestId = requestId;
        adxImpBean.adt = adt;
        adxImpBean.requestTs = System.currentTimeMillis();
        adxImpBean.pmid = pmid;
        adxImpBean.requestType = requestType;
        adxImpBean.triggerId = triggerId;
        adxImpBean.gameName = gameName;
        adxImpBean.gameScene = gameScene;
        adxImpBean.extInfo = extInfo;
        // Copied to a local so that the background thread reports to the listener set at call
        // time, even if setListener runs again before the answer arrives.
        final AdLoadListener adListener = listener;
        new Thread(() -> {
            AdsDTO[] ads;
            try {
                byte[] body = DownLoadRequest.fetch(url, GsonUtil.toJson(adxImpBean));
                // A body that cannot be parsed throws into the catch below, so it ends as
                // NETWORK_ERROR; a null result goes on to the NO_FILL branch instead.
                ads = GsonUtil.fromJson(new String(body, StandardCharsets.UTF_8), AdsDTO[].class);
            } catch (Exception e) {
                SdkLogger.getInstance().e("ssp_request", "ad request failed, pmid=" + pmid + " msg=" + e);
                // String.valueOf keeps the message non-null: an exception without a message gives
                // the text "null".
                adListener.onAdsFailed(null, new TaErrorCode(TaErrorCode.NETWORK_ERROR, String.valueOf(e.getMessage())), adxImpBean);
                return;
            }
            if (ads == null || ads.length == 0) {
                adListener.onAdsFailed(null, new TaErrorCode(TaErrorCode.NO_FILL, "no ad for pmid=" + pmid), adxImpBean);
                return;
            }
            for (AdsDTO ad : ads) {
                // Null entries are skipped here but still passed on in the list below.
                if (ad != null) {
                    ad.setImpBeanRequest(adxImpBean);
                }
            }
            // Copied into an ArrayList rather than handed over as the fixed-size Arrays.asList
            // view, so listeners can add or remove ads.
            List<AdsDTO> adList = new ArrayList<>(Arrays.asList(ads));
            adListener.onAdsLoaded(adList);
        }).start();
        return true;
    }
}
