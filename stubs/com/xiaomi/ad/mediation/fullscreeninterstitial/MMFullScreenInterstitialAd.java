// Stand-in for the Xiaomi MiMo ad SDK (not the real SDK): written from the calls that this project makes.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.StandInAds;

public class MMFullScreenInterstitialAd {
    private final View view;
    private FullScreenInterstitialAdInteractionListener listener;

    MMFullScreenInterstitialAd(View view) {
        this.view = view;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /** How long the ad's video plays: it completes if the ad is still on screen then. */
    public static final long VIDEO_MILLIS = 5000;

    /** Shows the ad over the activity's content. */
    public void showAd(Activity activity) {
        StandInAds.show(view, activity.findViewById(android.R.id.content), () -> {
            listener.onAdShown(this);
            view.postDelayed(() -> {
                if (view.getParent() != null) {
                    listener.onAdVideoComplete(this);
                }
            }, VIDEO_MILLIS);
        }, () -> listener.onAdClosed(this));
    }

    public void onDestroy() {
        StandInAds.remove(view);
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);
    }
}
