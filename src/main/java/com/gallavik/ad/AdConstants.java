/*
 * Supplies ad timing limits to the ad helpers. Each getter returns its stored constant only when
 * XlabHelper.notInShieldedArea() is false. Otherwise it returns a value that lifts the limit: 0
 * for the intervals and Integer.MAX_VALUE for the close count. The banner intervals are read as
 * seconds, since BannerAdHelper multiplies them by 1000 before comparing them with millisecond
 * clocks.
 */
package com.gallavik.ad;

import com.gallavik.XlabHelper;

public class AdConstants {
    private static final int LOCAL_NTV_INTERVAL = 25;
    private static final int LOCAL_ITL_INTERVAL = 30;
    /**
     * A close counter has to reach Integer.MAX_VALUE before it blocks, so in practice closing
     * banners never stops them from showing.
     */
    private static final int BANNER_DO_NOT_SHOW_AFTER_CLOSE_COUNT = Integer.MAX_VALUE;
    private static final int BANNER_SHOW_AFTER_CLOSE_INTERVAL = 30;
    private static final int BANNER_SHOW_AFTER_LAUNCH_INTERVAL = 30;
    private static final int ITL_SHOW_AFTER_LAUNCH_INTERVAL = 0;

    public static int getLocalItlInterval() {
        if (XlabHelper.notInShieldedArea()) {
            return 0;
        }
        return LOCAL_ITL_INTERVAL;
    }

    public static int getLocalNtvInterval() {
        if (XlabHelper.notInShieldedArea()) {
            return 0;
        }
        return LOCAL_NTV_INTERVAL;
    }

    public static int getBannerShowAfterCloseInterval() {
        if (XlabHelper.notInShieldedArea()) {
            return 0;
        }
        return BANNER_SHOW_AFTER_CLOSE_INTERVAL;
    }

    /**
     * Both branches return Integer.MAX_VALUE, so the area check does not change the result here.
     */
    public static int getBannerDoNotShowAfterCloseCount() {
        if (XlabHelper.notInShieldedArea()) {
            return Integer.MAX_VALUE;
        }
        return BANNER_DO_NOT_SHOW_AFTER_CLOSE_COUNT;
    }

    public static int getItlShowAfterLaunchInterval() {
        if (XlabHelper.notInShieldedArea()) {
            return 0;
        }
        return ITL_SHOW_AFTER_LAUNCH_INTERVAL;
    }

    public static int getBannerShowAfterLaunchInterval() {
        if (XlabHelper.notInShieldedArea()) {
            return 0;
        }
        return BANNER_SHOW_AFTER_LAUNCH_INTERVAL;
    }
}
