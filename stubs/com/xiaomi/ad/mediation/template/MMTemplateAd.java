// Stand-in for the Xiaomi MiMo ad SDK (not the real SDK): written from the calls that this project makes.
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

public class MMTemplateAd {
    private final View view;
    private final ViewGroup container;

    MMTemplateAd(View view, ViewGroup container) {
        this.view = view;
        this.container = container;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        StandInAds.show(view, container, listener::onAdShow, listener::onAdDismissed);
    }

    public void destroy() {
        StandInAds.remove(view);
    }

    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
