// Stand-in for the Xiaomi MiMo ad SDK (not the real SDK): written from the calls that this project makes.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.StandInAds;

public class MMBannerAd {
    private final View view;
    private final ViewGroup container;

    MMBannerAd(View view, ViewGroup container) {
        this.view = view;
        this.container = container;
    }

    public void show(AdBannerActionListener listener) {
        StandInAds.show(view, container, listener::onAdShow, listener::onAdDismissed);
    }

    public void destroy() {
        StandInAds.remove(view);
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String msg);
    }
}
