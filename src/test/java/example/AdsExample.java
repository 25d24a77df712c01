/*
 * Shows the library from the app's side in one Robolectric run that prints every callback. It
 * serves one splash ad and its image from an AdServerStandIn, points AdsConfig at it, and loads
 * the same placement twice, waiting on a latch each time. Then it removes the shown ad, stops the
 * server, and takes an AppLovin banner and interstitial through load, show and destroy.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.cloud.hisavana.sdk.ad.SplashPoolLoader;
import com.cloud.hisavana.sdk.api.config.AdsConfig;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.listener.AdLoadListener;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.standin.AdServerStandIn;
import com.tornetra.applovin.excuter.AppLovinBanner;
import com.tornetra.applovin.excuter.AppLovinInterstitial;
import com.tornetra.common.base.BaseAd;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.transsion.core.CoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What an app does with the library; run with: mvn -B test -Dtest=AdsExample */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SplashCacheStore reaches its SharedPreferences through CoreUtil, so this must come
        // before any splash load.
        CoreUtil.init(activity);

        AdServerStandIn server = new AdServerStandIn(0);
        long expireTime = System.currentTimeMillis() + 3_600_000L;
        // The ad JSON has no id or impBeanRequest, only a uuid, an image url and an expiry one
        // hour ahead.
        server.putAds("splash_1", "[{\"uuid\":\"ad-1\",\"adImgUrl\":\"" + server.url("/ad-1.png")
                + "\",\"expireTime\":" + expireTime + "}]");
        server.putImage("/ad-1.png", new byte[]{1, 2, 3});
        // NetworkAdRequest reads this URL on each loadAd and gives up while it is null, so it is
        // set before the loads.
        AdsConfig.setServerUrl(server.url("/ads"));

        SplashPoolLoader splash = new SplashPoolLoader("splash_1");
        // The first pass finds no stored pool and goes to the network; the second is meant to be
        // served from the pool the first pass stored.
        for (String from : new String[]{"network", "pool"}) {
            CountDownLatch done = new CountDownLatch(1);
            // A new listener on each pass keeps its latch and label for that pass; any one of the
            // three callbacks releases the latch.
            splash.setListener(new AdLoadListener() {
                @Override
                public void onAdsLoaded(List<AdsDTO> adList) {
                    System.out.println("splash from " + from + ": loaded " + adList.get(0).getUuid());
                    done.countDown();
                }

                @Override
                public void onError(TaErrorCode code) {
                    System.out.println("splash from " + from + ": error " + code.getErrorCode());
                    done.countDown();
                }

                @Override
                public void onAdsFailed(List<AdsDTO> list, TaErrorCode adError, AdxImpBean bean) {
                    System.out.println("splash from " + from + ": failed " + adError.getErrorCode());
                    done.countDown();
                }
            });
            splash.loadAd("request-" + from, 1, "trigger", "game", "scene", null);
            // await gives up after 10 seconds even if no callback came, and its result is ignored,
            // so the example goes on either way.
            done.await(10, TimeUnit.SECONDS);
        }
        // Drops ad-1 from the stored pool, as an app does once the ad has been shown.
        splash.removeShowedAd("splash_1", "ad-1");
        server.stop();

        AppLovinBanner banner = new AppLovinBanner(activity, new Network("banner_zone"), 0);
        banner.setListener(printer("banner"));
        banner.loadAd();
        FrameLayout container = new FrameLayout(activity);
        banner.show(container);
        container.getChildAt(0).performClick();
        banner.destroyAd();

        AppLovinInterstitial interstitial = new AppLovinInterstitial(activity, new Network("interstitial_zone"));
        interstitial.setListener(printer("interstitial"));
        interstitial.loadAd();
        interstitial.show(activity);
        // Idling lets the interstitial's dialog appear; dismissing it and idling again delivers
        // the close.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.destroyAd();
    }

    /**
     * Builds a listener that prints each event with the ad's label in front.
     */
    private static BaseAd.AdListener printer(String ad) {
        return new BaseAd.AdListener() {
            public void onAdLoaded() {
                System.out.println(ad + ": loaded");
            }

            public void onAdFailedToLoad(TAdErrorCode errorCode) {
                System.out.println(ad + ": failed " + errorCode.getErrorCode());
            }

            public void onAdImpression() {
                System.out.println(ad + ": impression");
            }

            public void onAdClicked() {
                System.out.println(ad + ": clicked");
            }

            public void onAdClosed() {
                System.out.println(ad + ": closed");
            }
        };
    }
}
