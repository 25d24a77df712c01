/*
 * Gives banners a fixed order of calls. loadAd asks the subclass to load, and show adds the view
 * to a container before showing it. destroyAd tears the banner down before the listener is
 * cleared.
 */
package com.tornetra.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tornetra.common.bean.Network;

public abstract class BaseBanner extends BaseAd {

    public BaseBanner(Context context, Network network) {
        super(context, network);
    }

    public void loadAd() {
        onBannerLoad();
    }

    /** Adds the banner view to the container and shows the loaded ad in it. */
    public void show(ViewGroup container) {
        View banner = getBanner();
        if (banner != null) {
            container.addView(banner);
            showBanner();
        }
    }

    @Override
    public void destroyAd() {
        // Runs before super.destroyAd so that events raised during teardown, such as a close,
        // still reach the listener.
        onBannerDestroy();
        super.destroyAd();
    }

    protected abstract View getBanner();

    protected abstract void onBannerLoad();

    protected abstract void showBanner();

    protected abstract void onBannerDestroy();
}
