/*
 * Shows a feed ad centred with zero margins as the spot type.
 */
package com.gallavik.ad;

import android.view.Gravity;

public class FeedInterstitialAdHelper {

    public static void showAd() {
        FeedAdHelper2.showAd(Gravity.CENTER, 0, 0, FeedAdHelper.TYPE_SPOT);
    }
}
