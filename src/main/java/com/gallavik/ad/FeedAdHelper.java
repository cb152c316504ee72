/*
 * Shows a feed ad through FeedAdHelper2, tagged with the TYPE_SPOT value.
 */
package com.gallavik.ad;

public class FeedAdHelper {
    /**
     * Public and not final; FeedInterstitialAdHelper reads it too.
     */
    public static int TYPE_SPOT = 0;

    public static void showAd(int gravity, int horizontalMargin, int verticalMargin) {
        FeedAdHelper2.showAd(gravity, horizontalMargin, verticalMargin, TYPE_SPOT);
    }
}
