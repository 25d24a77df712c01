/*
 * Tests SplashPoolLoader under Robolectric. Each test seeds the stored pool through
 * SplashCacheStore and the ads and images that AdServerStandIn will serve, then calls load. It
 * then checks the listener events, recorded as strings, and the pool's uuids read back from
 * storage. Together the tests pin down several behaviours. A pool ad is served without a network
 * request while others remain. Serving the pool's last ad starts a silent refill. Network ads are
 * delivered and stored only when their image downloads. No fill and removal have their own tests.
 */
package com.cloud.hisavana.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.hisavana.sdk.api.config.AdsConfig;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.listener.AdLoadListener;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.data.bean.response.DiskAdBean;
import com.cloud.hisavana.sdk.data.cache.SplashCacheStore;
import com.cloud.hisavana.sdk.standin.AdServerStandIn;
import com.cloud.sdk.commonutil.gsonutil.GsonUtil;
import com.transsion.core.CoreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SplashPoolLoaderTest {
    private static final String PMID = "splash_1";
    private static final long HOUR = 3_600_000L;

    /**
     * Synchronised because callbacks arrive on loader threads while the test thread reads the
     * list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final AdLoadListener listener = new AdLoadListener() {
        @Override
        public void onAdsLoaded(List<AdsDTO> adList) {
            StringBuilder uuids = new StringBuilder("loaded");
            for (AdsDTO ad : adList) {
                // The "+img" suffix marks ads whose image flag is set, which tells network ads
                // apart from pool ads.
                uuids.append(' ').append(ad.getUuid()).append(ad.getImageIsDownload() ? "+img" : "");
            }
            events.add(uuids.toString());
        }

        @Override
        public void onError(TaErrorCode code) {
            events.add("error " + code.getErrorCode());
        }

        @Override
        public void onAdsFailed(List<AdsDTO> list, TaErrorCode adError, AdxImpBean adxImpBean) {
            events.add("failed " + adError.getErrorCode());
        }
    };
    private AdServerStandIn server;
    private SplashPoolLoader loader;

    @Before
    public void setUp() throws Exception {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        server = new AdServerStandIn(0);
        AdsConfig.setServerUrl(server.url("/ads"));
        loader = new SplashPoolLoader(PMID);
        loader.setListener(listener);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each ad carries an impBeanRequest with requestId "old", as a stored ad does, and an image
     * url on the same server named after its uuid.
     */
    private String ad(String uuid, long expireTime) {
        return "{\"id\":1,\"uuid\":\"" + uuid + "\",\"adImgUrl\":\"" + server.url("/" + uuid + ".png")
                + "\",\"expireTime\":" + expireTime + ",\"impBeanRequest\":{\"requestId\":\"old\"}}";
    }

    private String ads(String... uuids) {
        List<String> list = new ArrayList<>();
        for (String uuid : uuids) {
            list.add(ad(uuid, System.currentTimeMillis() + HOUR));
        }
        return "[" + String.join(",", list) + "]";
    }

    private void storePool(String adsJson) {
        SplashCacheStore.getPreferences().putString(PMID, "{\"list\":" + adsJson + "}");
    }

    /**
     * Returns the pool's uuids in stored order, joined by spaces, or an empty string when nothing
     * is stored for PMID.
     */
    private String pool() {
        String stored = SplashCacheStore.getPreferences().getString(PMID, null);
        if (stored == null) {
            return "";
        }
        List<String> uuids = new ArrayList<>();
        for (AdsDTO ad : GsonUtil.fromJson(stored, DiskAdBean.class).getList()) {
            uuids.add(ad.getUuid());
        }
        return String.join(" ", uuids);
    }

    private void load() {
        loader.loadAd("req-1", 1, "trigger", "game", "scene", null);
    }

    /**
     * Polls every 50 ms for up to 100 rounds, about five seconds, and then fails if the condition
     * still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void poolServesFirstValidAdAndDropsExpiredOnes() throws Exception {
        // substring(1) strips the opening bracket of the second array, so the expired ad, a and b
        // join into one JSON array.
        storePool("[" + ad("old", System.currentTimeMillis() - 1) + "," + ads("a", "b").substring(1));
        server.putAds(PMID, ads("n1"));
        load();
        // Checked without waiting, so a pool hit reaches the listener before load returns.
        assertEquals(List.of("loaded a"), events);
        // The expired ad is pruned from the pool, but the served ad a stays in it.
        assertEquals("a b", pool());
        // Leaves time for any background request to reach the server before the count is checked.
        Thread.sleep(500);
        assertEquals(0, server.adRequests());
    }

    @Test
    public void lastPoolAdIsServedAndPoolIsRefilledQuietly() throws Exception {
        storePool(ads("a"));
        server.putAds(PMID, ads("n1", "n2"));
        server.putImage("/n1.png", new byte[]{1});
        server.putImage("/n2.png", new byte[]{2});
        load();
        assertEquals(List.of("loaded a"), events);
        // n1 and n2 are appended after a once their images download, and a stays in the pool.
        await(() -> pool().equals("a n1 n2"));
        Thread.sleep(200);
        // The refill must not call the listener a second time.
        assertEquals(List.of("loaded a"), events);
    }

    @Test
    public void removeShowedAdDropsOnlyThatAd() {
        storePool(ads("a", "b", "c"));
        // An empty uuid matches no ad and leaves the pool untouched.
        loader.removeShowedAd(PMID, "");
        assertEquals("a b c", pool());
        loader.removeShowedAd(PMID, "b");
        assertEquals("a c", pool());
    }

    @Test
    public void emptyPoolLoadsFromNetworkAndStores() throws Exception {
        server.putAds(PMID, ads("n1", "n2"));
        server.putImage("/n1.png", new byte[]{1});
        server.putImage("/n2.png", new byte[]{2});
        load();
        await(() -> !events.isEmpty());
        assertEquals(List.of("loaded n1+img n2+img"), events);
        assertEquals("n1 n2", pool());
    }

    @Test
    public void adsWhoseImageFailsAreNeitherDeliveredNorStored() throws Exception {
        server.putAds(PMID, ads("n1", "n2"));
        server.putImage("/n2.png", new byte[]{2});
        load();
        await(() -> !events.isEmpty());
        // The server has no image for n1, so n1 is left out of both the delivery and the stored
        // pool.
        assertEquals(List.of("loaded n2+img"), events);
        assertEquals("n2", pool());

        events.clear();
        // A second placement, with no stored pool and an ad whose image is missing, makes every
        // image fail.
        loader.setPlacementId("splash_2");
        server.putAds("splash_2", ads("n3"));
        load();
        await(() -> !events.isEmpty());
        // When no ad is left, the listener gets onError with 101 instead of onAdsFailed, and
        // nothing is stored for splash_2.
        assertEquals(List.of("error 101"), events);
        assertEquals(null, SplashCacheStore.getPreferences().getString("splash_2", null));
    }

    @Test
    public void noFillReachesListenerAsFailure() throws Exception {
        // No ads were put on the server for PMID, so the loader reports NO_FILL through
        // onAdsFailed.
        load();
        await(() -> !events.isEmpty());
        assertEquals(List.of("failed " + TaErrorCode.NO_FILL), events);
        assertEquals("", pool());
    }
}
