/*
 * Serves splash ads for one placement from a pool that is stored as one JSON string per placement
 * in SplashCacheStore preferences, and refills that pool from the network. loadAd reads the pool
 * through loadCachedAds, which drops entries AdsConfig rejects and rewrites the pool when any were
 * dropped, then hands the first remaining ad to the listener. When the pool yields nothing or only
 * one ad, a NetworkAdRequest is issued whose callback downloads every returned ad's image and,
 * after the last download finishes, appends the ads with a downloaded image to the pool through
 * cacheAdList. removeShowedAd rewrites the pool without the ad whose uuid was shown, so the same
 * ad is not served again.
 */
package com.cloud.hisavana.sdk.ad;

import android.text.TextUtils;
import android.util.Log;

import com.cloud.hisavana.sdk.R;
import com.cloud.hisavana.sdk.ad.request.NetworkAdRequest;
import com.cloud.hisavana.sdk.api.config.AdsConfig;
import com.cloud.hisavana.sdk.common.SdkLogger;
import com.cloud.hisavana.sdk.common.listener.AdLoadListener;
import com.cloud.hisavana.sdk.common.bean.AdImage;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.http.DownLoadRequest;
import com.cloud.hisavana.sdk.common.http.listener.DrawableResponseListener;
import com.cloud.hisavana.sdk.data.cache.SplashCacheStore;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.data.bean.response.DiskAdBean;
import com.cloud.sdk.commonutil.gsonutil.GsonUtil;
import com.cloud.sdk.commonutil.util.RecordLog;
import com.transsion.core.CoreUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps one placement id and one listener; all pool reads and writes go through the static
 * cacheAdList or the preferences entry keyed by that id.
 */
public class SplashPoolLoader {

    /**
     * Used both as the preferences key for the pool and as the pmid of network requests; changing
     * it through setPlacementId switches which pool later loadAd calls read.
     */
    private String placementId;
    /**
     * Gets the cached ad directly and is also handed to the network callback, which holds it only
     * weakly; clearing it after a request starts does not detach it from that request's callback.
     */
    private AdLoadListener listener;

    private boolean isAdValid(AdsDTO adsDTO) {
        return AdsConfig.isAdValid(adsDTO);
    }

    public SplashPoolLoader(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Returns the valid stored ads, or null when nothing is stored, the list is empty, the JSON
     * cannot be parsed or the rewrite fails. If every entry is invalid, an empty list is written
     * back and returned. Example: three stored, one expired, gives two ads written back and
     * returned.
     */
    private List<AdsDTO> loadCachedAds(String pmid) {
        String splashCache = SplashCacheStore.getPreferences().getString(pmid, null);
        if (!TextUtils.isEmpty(splashCache)) {
            try {
                List<AdsDTO> list = new ArrayList<>();
                DiskAdBean adBeanData = GsonUtil.fromJson(splashCache, DiskAdBean.class);
                if (adBeanData != null && (adBeanData.getList() != null) && (adBeanData.getList().size() != 0)) {
                    List<AdsDTO> adBeans = adBeanData.getList();
                    for (AdsDTO ob : adBeans) {
                        // Null entries are left out, so they also make the sizes differ and cause
                        // the pool to be rewritten without them.
                        if (ob == null) {
                            continue;
                        }
                        if (isAdValid(ob)) {
                            SdkLogger.getInstance().d("ssp_splash", "*----> AdxSplash - getSplashItem() - ad in splash pool, getUuid=" + ob.getUuid());
                            list.add(ob);
                        }
                    }
                    // Equal sizes mean nothing was dropped, so the preference is returned as is
                    // without a write.
                    if (list.size() == adBeans.size()) {
                        SdkLogger.getInstance().d("ssp_splash", "No expiration，directly returns the first data");
                        return list;
                    }
                    // Overwrites rather than appends, so dropped entries leave the disk copy too;
                    // a failed write makes this method return null and loadAd falls through to the
                    // network.
                    if (cacheAdList(pmid, list, false)) {
                        SdkLogger.getInstance().d("ssp_splash", "getSplashItem()，Save the checked data，remove the expired data，overwrite and save");
                        return list;
                    }
                }
            } catch (Throwable e) {
                // Any parse or write exception also ends in a null return.
                SdkLogger.getInstance().e("getSplashItem(),Parsing exception mag=" + Log.getStackTraceString(e));
            }
        }
        return null;
    }

    /**
     * Writes the list under the given key, either replacing the stored pool or, with append,
     * adding it after the stored entries with no duplicate check. Returns false only when an
     * exception is thrown; a null list writes nothing and still returns true. Example: two stored
     * plus three appended stores five.
     */
    private static boolean cacheAdList(String placementId, List<AdsDTO> list, boolean append) {
        try {
            if (list != null) {
                DiskAdBean adBeanData = new DiskAdBean();
                if (append) {
                    String splashStr = SplashCacheStore.getPreferences().getString(placementId, null);
                    if (!TextUtils.isEmpty(splashStr)) {
                        try {
                            // Stored JSON that cannot be read is replaced by the new list alone.
                            DiskAdBean storedBeanData = GsonUtil.fromJson(splashStr, DiskAdBean.class);
                            List<AdsDTO> cacheAds = storedBeanData == null ? null : storedBeanData.getList();
                            if (cacheAds != null) {
                                SdkLogger.getInstance().d("ssp_splash", "*----> cacheSplashList - data cache before - ad in splash pool list=" + cacheAds.size());
                                // New ads go after the older ones, so loadAd keeps serving the
                                // oldest valid entry first.
                                cacheAds.addAll(list);
                                adBeanData.setList(cacheAds);
                            } else {
                                adBeanData.setList(list);
                            }
                        } catch (Throwable e) {
                            SdkLogger.getInstance().e("ssp_splash", "cacheSplashList --> getSplashItem --> Parsing exception msg=" + Log.getStackTraceString(e));
                            adBeanData.setList(list);
                        }
                    } else {
                        adBeanData.setList(list);
                    }
                } else {
                    adBeanData.setList(list);
                }
                // The count logged is the merged total that is about to be written.
                String logMsg = String.format(CoreUtil.getContext().getString(R.string.ssp_log_msg12),
                        adBeanData.getList().size());
                RecordLog.LogMsg(logMsg, RecordLog.LOG_CODE2);
                SdkLogger.getInstance().d("ssp_splash", "*----> ad in splash pool list=" + adBeanData.getList().size());
                String content = GsonUtil.toJson(adBeanData);
                // The whole pool is serialized again on each call, so the cost grows with the pool
                // size.
                SplashCacheStore.getPreferences().putString(placementId, content);
            } else {
                SdkLogger.getInstance().d("ssp_splash", "cacheSplashList - The data to be cached is empty");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            SdkLogger.getInstance().e("ssp_splash", "cacheSplashList - data cache fail --> msg=" + Log.getStackTraceString(e));
            // A false result makes loadCachedAds return null and makes the network callback report
            // error 101.
            return false;
        }
        return true;
    }

    public void clearListener() {
        listener = null;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Call parameters are copied into the impression bean of either the cached ad or the new
     * network request.
     */
    public void loadAd(
            String requestId,
            int adRequestType,
            String adTriggerId,
            String gameName,
            String gameScene,
            Map<String, Object> extInfo
    ) {
        List<AdsDTO> adBeans = loadCachedAds(placementId);
        if ((adBeans != null) && (!adBeans.isEmpty())) {
            String logMsg = String.format(CoreUtil.getContext().getString(R.string.ssp_log_msg14), adBeans.size());
            RecordLog.LogMsg(logMsg, RecordLog.LOG_CODE2);
            // The served ad stays in the pool; it leaves only when removeShowedAd is called with
            // its uuid.
            AdsDTO adItem = adBeans.get(0);

            // The stored impression bean is overwritten with this call's request, trigger and game
            // values instead of those saved with the ad.
            AdxImpBean adxImpBeanCache = adItem == null ? null : adItem.getImpBeanRequest();
            if (adxImpBeanCache != null) {
                adxImpBeanCache.requestId = requestId;
                adxImpBeanCache.triggerId = adTriggerId;
                adxImpBeanCache.gameName = gameName;
                adxImpBeanCache.gameScene = gameScene;
                adxImpBeanCache.extInfo = extInfo;
            }
            List<AdsDTO> adItemList = new ArrayList<>();
            adItemList.add(adItem);
            SdkLogger.getInstance().d("ssp_splash", "*----> loadAd() - from splash cache success, mPlacementId = " + placementId + " getSplashItem --> adItem=" + adItem);
            String successMsg = String.format(CoreUtil.getContext().getString(R.string.ssp_log_msg11), true);
            RecordLog.LogMsg(successMsg, RecordLog.LOG_CODE2);
            // With no listener set, the cached ad is picked but not delivered, and the refill
            // logic below still runs.
            if (listener != null) {
                listener.onAdsLoaded(adItemList);
            }
            // Only one cached ad left: also refill the pool from the network
            if (adBeans.size() > 1) {
                // Example: a pool of three returns here with no network call, while a pool of one
                // serves its ad and then also requests more.
                return;
            }
        }

        // Reached when the pool gave nothing or exactly one ad.
        AdxImpBean adxImpBean = new AdxImpBean();
        adxImpBean.requestId = requestId;
        adxImpBean.adt = 4;
        adxImpBean.requestTs = System.currentTimeMillis();
        adxImpBean.pmid = placementId;
        adxImpBean.requestType = adRequestType;
        adxImpBean.triggerId = adTriggerId;
        adxImpBean.gameName = gameName;
        adxImpBean.gameScene = gameScene;
        adxImpBean.extInfo = extInfo;
        // needCallback is true only when the cache gave nothing, so a listener that already got a
        // cached ad is not told about the refill's outcome.
        SplashAdRequester.requestAd(new SplashAdRequester.NetworkAdCallback(adxImpBean, listener,
                adBeans == null || adBeans.size() == 0), adxImpBean);
    }

    /**
     * Static helper; every network refill in the process goes through the one currentRequester
     * slot.
     */
    public static class SplashAdRequester {

        /**
         * Replaced on each requestAd without cancelling the previous request; the reference keeps
         * the latest request object reachable.
         */
        private static NetworkAdRequest currentRequester;

        /**
         * Returns false for a null bean, otherwise whatever NetworkAdRequest.loadAd returns.
         */
        public static boolean requestAd(NetworkAdCallback listener, AdxImpBean adxImpBean) {
            if (adxImpBean == null) {
                return false;
            }
            currentRequester = new NetworkAdRequest(adxImpBean.pmid, 4);
            currentRequester.setListener(listener);
            return currentRequester.loadAd(
                    adxImpBean.requestId,
                    adxImpBean.requestType,
                    adxImpBean.triggerId,
                    adxImpBean.gameName,
                    adxImpBean.gameScene,
                    adxImpBean.extInfo
            );
        }

        private static class NetworkAdCallback extends AdLoadListener {
            long startTime = System.currentTimeMillis();
            AdxImpBean requestBean;
            /**
             * Weak so a pending request does not keep the caller's listener alive; once it is
             * collected, results are still cached but no one is notified.
             */
            final WeakReference<AdLoadListener> listenerRef;
            private final boolean needCallback;

            NetworkAdCallback(AdxImpBean adxImpBean, AdLoadListener listener, boolean needCallback) {
                requestBean = adxImpBean;
                listenerRef = new WeakReference<>(listener);
                this.needCallback = needCallback;
            }

            /**
             * Both are created per onAdsLoaded call; while null, onAdResponse counts the remaining
             * downloads as zero.
             */
            AtomicInteger pendingCount;
            AtomicInteger successCount;

            /**
             * Forwarded to the caller only when the cache gave nothing; otherwise the failure is
             * only logged.
             */
            @Override
            public void onError(TaErrorCode code) {
                SdkLogger.getInstance().d("ssp_splash",
                        "TranSplash onError adError=" + (code == null ? "" : code.getErrorMessage()));
                AdLoadListener listener = listenerRef.get();
                if (listener != null && needCallback) {
                    listener.onAdsFailed(null, code, requestBean);
                    SdkLogger.getInstance().w("ssp_splash", "*----> load ad from splash pool error, load from network error, end load splash");
                }
            }

            @Override
            public void onAdsLoaded(List<AdsDTO> adList) {
                // pendingCount starts at the list size and each item, null or finished download,
                // decrements it once. Example: three items, one null, one image success, one
                // failure, counts down 2, 1, 0 and then caches the one successful ad.
                if (adList != null && adList.size() > 0) {
                    pendingCount = new AtomicInteger(adList.size());
                    successCount = new AtomicInteger();
                    SdkLogger.getInstance().d("ssp_splash", "*----> request splash ad from network success，adBeans.size()=" + adList.size());
                    for (final AdsDTO adItem : adList) {
                        if (adItem == null) {
                            SdkLogger.getInstance().d("ssp_splash", "adItem is null,skip it");
                            // A null item still counts as finished, or the countdown could never
                            // reach zero.
                            onAdResponse(adList);
                            continue;
                        }
                        DownLoadRequest.downloadImage(adItem.getAdImgUrl(), adItem, 2, new DrawableResponseListener() {
                            @Override
                            public void onRequestSuccess(int loadRetry, AdImage adImage) {
                                if (successCount != null) {
                                    // The flag is what the filter in onAdResponse uses to keep
                                    // this ad.
                                    adItem.setImageIsDownload(true);
                                    successCount.incrementAndGet();
                                    onAdResponse(adList);
                                }
                            }

                            @Override
                            public void onRequestError(TaErrorCode code) {
                                SdkLogger.getInstance().d("ssp_splash", "ad data cache success，but ad material cache fail，adItem.id=" + adItem.getId());
                                // A failed image still counts down but leaves the ad unmarked, so
                                // it is not cached.
                                onAdResponse(adList);
                            }
                        });
                    }
                }
            }

            @Override
            public void onAdsFailed(List<AdsDTO> list, TaErrorCode adError, AdxImpBean adxImpBean) {
                // The list and bean are ignored; only the error code is passed on.
                onError(adError);
            }

            // Called once per finished image download; acts when the last one is done
            private synchronized void onAdResponse(List<AdsDTO> adBeans) {
                // The method is synchronized so that the countdown check and the cache write run
                // for one callback at a time; the decrement happens before any other check.
                int remainingCount = pendingCount == null ? 0 : pendingCount.decrementAndGet();
                if (adBeans == null) {
                    return;
                }
                // Only the call that brings the count to zero acts; earlier calls return after
                // decrementing.
                if (remainingCount == 0) {
                    // No image arrived, so nothing is cached, and the caller gets code 101 only if
                    // it is waiting on the network.
                    if (successCount == null || successCount.get() <= 0) {
                        AdLoadListener listener = listenerRef.get();
                        if (listener != null && needCallback) {
                            SdkLogger.getInstance().d("ssp_splash", "doAdResponse() - The ad material cache failed，load from splash pool fail ，load from network fail，end load splash");
                            listener.onError(new TaErrorCode(101, ""));
                        } else {
                            SdkLogger.getInstance().d("ssp_splash", "doAdResponse() - The ad data cache success，The ad material cache failed，load from splash pool success，end load splash");
                        }
                    } else {
                        SdkLogger.getInstance().d("ssp_splash", "doAdResponse() - At least one succeeded imageList=" + successCount.get());
                        List<AdsDTO> list = new ArrayList<>();
                        // Keeps only ads whose image download succeeded in this batch.
                        for (AdsDTO ob : adBeans) {
                            if (ob != null && ob.getImageIsDownload()) {
                                list.add(ob);
                            }
                        }

                        String pmid = requestBean == null ? "" :requestBean.pmid;
                        // Appends, so the new ads go after whatever remains in the pool.
                        boolean isCacheSuc = cacheAdList(pmid, list, true);

                        AdLoadListener listener = null;
                        if (listenerRef != null) {
                            listener = listenerRef.get();
                        }

                        // The listener gets only this batch of downloaded ads, not the whole pool.
                        if (isCacheSuc && (listener != null) && needCallback) {
                            SdkLogger.getInstance().w("ssp_splash", "*----> doAdResponse() - The ad data cache succeeded，load from splash pool fail ，load from network success，end load splash");
                            listener.onAdsLoaded(list);
                        }

                        if (listener != null && !isCacheSuc && needCallback) {
                            SdkLogger.getInstance().d("ssp_splash", "*----> doAdResponse() - The ad data cache failed，load from splash pool fail ，load from network fail，end load splash");
                            listener.onError(new TaErrorCode(101, "cacheSplash is false"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every stored entry whose uuid equals currentAdId, so duplicates go too; an empty id
     * returns without touching the pool.
     */
    public void removeShowedAd(String pmid, String currentAdId) {
        SdkLogger.getInstance().d("ssp_splash", "*----> this ad is showed, remove it from splash pool, mPlacementId=" + pmid + " currentAdId=" + currentAdId);
        if (TextUtils.isEmpty(currentAdId)) {
            SdkLogger.getInstance().d("ssp_splash", "*----> currentAdId==0，no ad show，return");
            return;
        }
        String splashCache = SplashCacheStore.getPreferences().getString(pmid, null);
        if (!TextUtils.isEmpty(splashCache)) {
            try {
                List<AdsDTO> list = new ArrayList<>();
                DiskAdBean adBeanData = GsonUtil.fromJson(splashCache, DiskAdBean.class);
                if (adBeanData != null && (adBeanData.getList() != null)) {
                    List<AdsDTO> adBeans = adBeanData.getList();
                    SdkLogger.getInstance().d("ssp_splash", "*----> ad in splash pool，size=" + adBeans.size());
                    for (AdsDTO ob : adBeans) {
                        SdkLogger.getInstance().d("ssp_splash", "*----> ad in splash pool , ob.getUuid()=" + ob.getUuid());
                        if (!TextUtils.equals(ob.getUuid(), currentAdId)) {
                            list.add(ob);
                        }
                    }
                    SdkLogger.getInstance().d("ssp_splash", "*----> remove showed ad from splash pool , ad in splash pool，size=" + list.size());
                    // Overwrites the pool; if this leaves it empty, loadCachedAds later returns
                    // null and loadAd goes to the network.
                    cacheAdList(pmid, list, false);
                }
            } catch (Throwable e) {
                SdkLogger.getInstance().e("ssp_splash", Log.getStackTraceString(e));
            }
        }
    }

}
