// Stand-in for the Xiaomi MiMo ad SDK (not the real SDK): written from the calls that this project makes.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    private final Context context;
    private final String posId;

    public MMAdBanner(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void onCreate() {
    }

    /**
     * Sends no request, unlike the real SDK's network fetch: answers with a one-view list, via
     * StandInAds.
     */
    public void load(MMAdConfig config, BannerAdListener listener) {
        StandInAds.load(posId, () -> Collections.singletonList(new MMBannerAd(StandInAds.view(context, "banner", posId), config.container)),
                listener::onBannerAdLoaded, listener::onBannerAdLoadError);
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> list);

        void onBannerAdLoadError(MMAdError error);
    }
}
