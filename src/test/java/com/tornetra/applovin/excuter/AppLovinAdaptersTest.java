/*
 * Tests the AppLovin banner and interstitial adapters under Robolectric by recording each
 * BaseAd.AdListener callback as a string and checking the order of events. The banner goes through
 * load, show into a container, a click on its view and destroy. The interstitial goes through
 * load, show, a click and dismissal of its dialog, and destroy. A no-fill ad service and a null
 * zone cover the failure paths.
 */
package com.tornetra.applovin.excuter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.tornetra.common.base.BaseAd;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.transsion.core.CoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdaptersTest {
    private final List<String> events = new ArrayList<>();
    private final BaseAd.AdListener listener = new BaseAd.AdListener() {
        public void onAdLoaded() {
            events.add("loaded");
        }

        public void onAdFailedToLoad(TAdErrorCode errorCode) {
            events.add("failed " + errorCode.getErrorCode());
        }

        public void onAdImpression() {
            events.add("impression");
        }

        public void onAdClicked() {
            events.add("clicked");
        }

        public void onAdClosed() {
            events.add("closed");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // A started activity is used because the interstitial is shown on an Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreUtil.init(activity);
    }

    @Test
    public void bannerLoadsShowsAndIsClickedUntilDestroyed() {
        AppLovinBanner banner = new AppLovinBanner(activity, new Network("zone_banner"), 0);
        banner.setListener(listener);
        banner.loadAd();
        FrameLayout container = new FrameLayout(activity);
        banner.show(container);
        assertEquals(1, container.getChildCount());
        // The banner view reads "Ad " followed by the zone, which shows that it rendered an ad for
        // zone_banner.
        assertEquals("Ad zone_banner", ((TextView) container.getChildAt(0)).getText().toString());
        container.getChildAt(0).performClick();
        // For the banner, load, impression and click arrive in order without the looper being
        // idled.
        assertEquals(List.of("loaded", "impression", "clicked"), events);
        banner.destroyAd();
        // destroyAd still reports closed, so the close goes out before the listener is cleared.
        assertEquals(List.of("loaded", "impression", "clicked", "closed"), events);
    }

    @Test
    public void noFillReachesAppWithAppLovinCode() {
        // The no-fill switch lives on the shared SDK instance, so finally turns it back off to let
        // other tests load.
        AppLovinSdk.getInstance(activity).getAdService().setNoFill(true);
        try {
            AppLovinBanner banner = new AppLovinBanner(activity, new Network("zone_banner"), 0);
            banner.setListener(listener);
            banner.loadAd();
            // The failure carries 204 from the ad service, and no loaded event comes before it.
            assertEquals(List.of("failed 204"), events);
        } finally {
            AppLovinSdk.getInstance(activity).getAdService().setNoFill(false);
        }
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        AppLovinInterstitial interstitial = new AppLovinInterstitial(activity, new Network("zone_inter"));
        interstitial.setListener(listener);
        interstitial.loadAd();
        // isLoaded is already true after loadAd, so loading finishes synchronously here.
        assertTrue(interstitial.isLoaded());
        interstitial.show(activity);
        // Runs the main looper's pending work so that the shown dialog can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the interstitial; a click on the first child of its content area
        // counts as an ad click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        // The close callback arrives only once the dismissal has been processed on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "impression", "clicked", "closed"), events);
        interstitial.destroyAd();
        assertFalse(interstitial.isLoaded());

        events.clear();
        // With a null zone id, loadAd ends silently, with no failure callback and nothing loaded.
        AppLovinInterstitial noZone = new AppLovinInterstitial(activity, new Network(null));
        noZone.setListener(listener);
        noZone.loadAd();
        assertEquals(List.of(), events);
        assertFalse(noZone.isLoaded());
    }
}
