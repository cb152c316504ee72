// Stand-in for the Xiaomi MiMo ad SDK (not the real SDK): written from the calls that this project makes.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

public class MMAdFullScreenInterstitial {
    private final Context context;
    private final String posId;

    public MMAdFullScreenInterstitial(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void onCreate() {
    }

    /**
     * No request, unlike the real SDK's network fetch; config is ignored, the ad a text view.
     */
    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        StandInAds.load(posId, () -> new MMFullScreenInterstitialAd(StandInAds.view(context, "full-screen interstitial", posId)),
                listener::onFullScreenInterstitialAdLoaded, listener::onFullScreenInterstitialAdLoadError);
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
