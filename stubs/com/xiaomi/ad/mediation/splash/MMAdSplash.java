// Stand-in for the Xiaomi MiMo ad SDK (not the real SDK): written from the calls that this project makes.
package com.xiaomi.ad.mediation.splash;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAds;

public class MMAdSplash {
    private final Context context;
    private final String posId;

    public MMAdSplash(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void onCreate() {
    }

    /** Loads the splash ad and shows it in the config's container at once. */
    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        StandInAds.load(posId, () -> StandInAds.view(context, "splash", posId),
                (View view) -> StandInAds.show(view, config.container, listener::onAdShow, listener::onAdDismissed),
                listener::onError);
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdDismissed();

        void onError(MMAdError error);
    }
}
