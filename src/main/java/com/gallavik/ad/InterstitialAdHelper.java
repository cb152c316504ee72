/*
 * Manages one full-screen video interstitial through static fields shared by all callers. loadAd
 * creates a new FullscreenVideoAd for the current activity unless one is ready or a load is
 * pending. Its listener clears the pending flag on every outcome and sets the loaded flag on
 * success. showAd passes a global switch, a post-launch wait and, for TYPE_SPOT, a stored
 * cooldown. It then either starts loading and returns, or displays the ad on the Unity activity;
 * closing it starts loading again so the next show uses a fresh ad.
 */
package com.gallavik.ad;

import android.app.Activity;

import com.gallavik.Constants;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class InterstitialAdHelper {
    /**
     * Claimed before a load starts and released by each load callback; while set, further loadAd
     * calls return early.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * Prevents overlapping show calls; only onError and onClose reset it.
     */
    private static final AtomicBoolean mAdShowing = new AtomicBoolean();
    private static FullscreenVideoAd mAd;
    /**
     * Set on a successful load and cleared when the ad is shown, marking the current instance as
     * used.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();
    /**
     * TYPE_SPOT shows obey and update the ITL_SHOW_TIME cooldown; TYPE_TIMER shows bypass it.
     */
    public static int TYPE_SPOT = 0;
    public static int TYPE_TIMER = 1;
    /**
     * Set once the ad is on screen; showAd refuses while it is true.
     */
    private static boolean isShowing = false;

    public static void loadAd() {
        if (isAdLoaded()) {
            LogUtils.d("Interstitial load.Is loaded,not load again");
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d("Interstitial load.currentActivity is null");
            return;
        }
        // Atomic check-and-set, so concurrent callers cannot start two loads; each callback resets
        // it.
        if (mAdLoading.getAndSet(true)) {
            LogUtils.d("Interstitial load.Is loading,not load again");
            return;
        }
        // Only reached when no ready ad exists, so the old instance is released before a new one
        // takes its place.
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        mAd = new FullscreenVideoAd();
        mAd.loadAd(currentActivity, null, "YOUR_INTERSTITIAL_AD_ID", new AdLoadListener() {
            @Override
            public void onLoaded() {
                mAdLoading.set(false);
                isLoaded.set(true);
            }

            @Override
            public void onError(String e) {
                mAdLoading.set(false);
            }

            @Override
            public void onTimeout() {
                LogUtils.d("Interstitial load.timeout");
                mAdLoading.set(false);
            }
        });
    }

    /**
     * All three must hold: an instance exists, it reports loaded, and it has not been shown since
     * loading.
     */
    public static boolean isAdLoaded() {
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    /**
     * Uses TYPE_SPOT; inGameScene is forwarded but not read.
     */
    public static void showAd(boolean inGameScene) {
        InterstitialAdHelper.showAd(inGameScene, TYPE_SPOT);
    }

    public static void showAd(boolean inGameScene, int type) {
        if (!Constants.PREF_CAN_SHOW_AD) {
            LogUtils.d("Can not show");
            return;
        }
        if (isShowing) {
            LogUtils.d("Interstitial show.showing");
            return;
        }
        long nowTime = System.currentTimeMillis();
        // A missing app_launch reads as 0, so the elapsed time is large and the post-launch wait
        // passes.
        long launchTime = SPUtils.getLong("app_launch", 0);
        long launchAfterTime = AdConstants.getItlShowAfterLaunchInterval() * 1000L;
        if (nowTime - launchTime < launchAfterTime) {
            LogUtils.d("Interstitial show." + "After launch app " + launchAfterTime + "s can show banner ad.");
            return;
        }
        if (type == TYPE_SPOT) {
            long lastShowTime = SPUtils.getLong("ITL_SHOW_TIME", 0);
            // ITL_SHOW_TIME and ITL_CD are the same keys the image interstitial helper uses, so a
            // spot show of either kind delays the other. Example: cd 60 s, last show 10 s ago
            // gives 10,000 < 60,000 ms and returns.
            long cd = (long) (SPUtils.getInt("ITL_CD", AdConstants.getLocalNtvInterval())) * 1000;
            long actualCd = nowTime - lastShowTime;
            if (actualCd < cd) {
                LogUtils.d("interstitialShowTime show.Interval too short,umeng set cd is " + cd + "ms,and now interval is " + actualCd + "ms");
                return;
            }
        }
        // Without a ready ad this call only starts loading; nothing is shown until a later call.
        if (!isAdLoaded()) {
            LogUtils.d("Interstitial show.Is unload,goto load");
            loadAd();
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        // Requires the current activity to be the Unity activity, matched by class name.
        if (currentActivity != null && currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
            if (mAdShowing.getAndSet(true)) {
                LogUtils.d("Interstitial show.Is showing");
                return;
            }
            LogUtils.d("show Interstitial AD");
            mAd.showAd(currentActivity, null, new AdShowListener() {

                @Override
                public void onShown() {
                    LogUtils.d("Interstitial show. success");
                    // Clearing the flag makes isAdLoaded false, so the next loadAd builds a new
                    // instance.
                    isLoaded.set(false);
                    isShowing = true;
                    if (type == TYPE_SPOT) {
                        // Timer shows do not write the timestamp, so they never push back spot
                        // shows.
                        SPUtils.put("ITL_SHOW_TIME", System.currentTimeMillis());
                    }
                }

                @Override
                public void onError(String e) {
                    LogUtils.e("Interstitial show. error,e=" + e);
                    mAdShowing.set(false);
                    isShowing = false;
                }

                @Override
                public void onClose() {
                    LogUtils.d("Interstitial show. close");
                    mAdShowing.set(false);
                    isShowing = false;
                    // Reloads right after closing so a ready ad is usually waiting for the next
                    // call.
                    loadAd();
                }

                @Override
                public void onRewarded() {
                    LogUtils.d("Interstitial show. rewarded");
                    isShowing = false;
                }

            });
        } else {
            LogUtils.d("Interstitial show.currentActivity is null or not game activity");
        }
    }

}
