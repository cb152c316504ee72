/*
 * Shows a full-screen interstitial over the game activity, holding one FullscreenVideoAd in static
 * state shared by all callers. loadAd prepares the next ad. showAd passes a series of gates before
 * it shows: the global switch, one show at a time, a wait after launch, a cooldown for spot shows,
 * readiness and the current activity. When the ad closes, the helper loads the next one so an ad
 * is ready for the following call.
 */
package com.gallavik.ad;

import android.app.Activity;

import com.gallavik.Constants;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class HalfInterstitialAdHelper {

    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * Guards the show call itself; cleared on close or error, but not on rewarded.
     */
    private static final AtomicBoolean mAdShowing = new AtomicBoolean();

    private static FullscreenVideoAd mAd;
    private static final AtomicBoolean isLoaded = new AtomicBoolean();

    /**
     * Set once the ad reports it was shown and cleared on close, reward or error; checked at the
     * top of showAd.
     */
    private static boolean isShowing = false;

    public static void loadAd() {
        if (isAdLoaded()) {
            LogUtils.d("HalfInterstitial load.Is loaded,not load again");
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d("HalfInterstitial load.currentActivity is null");
            return;
        }
        // Set only after the readiness and activity checks, so an early return cannot leave it
        // stuck; only one load runs at a time.
        if (mAdLoading.getAndSet(true)) {
            LogUtils.d("HalfInterstitial load.Is loading,not load again");
            return;
        }

        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }

        mAd = new FullscreenVideoAd();
        // A null container is passed; FullscreenVideoAd only forwards it on its init retry.
        mAd.loadAd(currentActivity, null, "YOUR_HALF_INTERSTITIAL_AD_ID",
                new AdLoadListener() {
                    @Override
                    public void onLoaded() {
                        LogUtils.d("HalfInterstitial load.success");
                        mAdLoading.set(false);
                        isLoaded.set(true);
                    }

                    @Override
                    public void onError(String e) {
                        LogUtils.d("HalfInterstitial load.error.e=" + e);
                        mAdLoading.set(false);
                    }

                    @Override
                    public void onTimeout() {
                        LogUtils.d("HalfInterstitial load.timeout");
                        mAdLoading.set(false);
                    }
                });
    }

    public static boolean isAdLoaded() {
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    /**
     * Defaults to a spot show, which obeys and records the cooldown.
     */
    public static void showAd(boolean isAutoFree) {
        showAd(isAutoFree, TYPE_SPOT);
    }

    public static int TYPE_SPOT = 0;
    public static int TYPE_TIMER = 1;

    public static void showAd(boolean isAutoFree, int type) {
        if (!Constants.PREF_CAN_SHOW_AD) {
            LogUtils.d("Can not show");
            return;
        }
        if (isShowing) {
            LogUtils.d("HalfInterstitial show.showing");
            return;
        }

        long now = System.currentTimeMillis();

        // With no stored launch time the value is 0, so the difference is large and this gate
        // passes. Example: a 30s launch delay and a launch 10s ago give 10000 < 30000, so nothing
        // is shown.
        long launchTime = SPUtils.getLong("app_launch", 0L);
        long afterLaunchIntervalMillis = AdConstants.getItlShowAfterLaunchInterval() * 1000L;
        if (now - launchTime < afterLaunchIntervalMillis) {
            LogUtils.d("HalfInterstitial show.After launch app " + afterLaunchIntervalMillis + "s can show banner ad.");
            return;
        }

        // Only spot shows apply the cooldown, in seconds from ITL_CD or the local default.
        // Example: ITL_CD of 60 and a last spot show 45s ago give 45000 < 60000, so the call
        // returns. Timer shows skip this check and do not update ITL_SHOW_TIME.
        if (type == TYPE_SPOT) {
            long lastShowAdTime = SPUtils.getLong("ITL_SHOW_TIME", 0L);
            long ymIntervalMillis = SPUtils.getInt("ITL_CD", AdConstants.getLocalNtvInterval()) * 1000L;
            long currentDiff = now - lastShowAdTime;
            if (currentDiff < ymIntervalMillis) {
                LogUtils.d("HalfInterstitial show.Interval too short,umeng set cd is " + ymIntervalMillis
                        + "ms,and now interval is " + currentDiff + "ms");
                return;
            }
        }

        // No retry is scheduled here; the call only starts a load, and the caller must ask again
        // later.
        if (!isAdLoaded()) {
            LogUtils.d("HalfInterstitial show.Is unload,goto load");
            loadAd();
            return;
        }

        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null || !currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
            LogUtils.d("HalfInterstitial show.currentActivity is null or not game activity");
            return;
        }

        // getAndSet lets only one show proceed until onClose or onError clears the flag.
        if (mAdShowing.getAndSet(true)) {
            LogUtils.d("HalfInterstitial show.Is showing");
            return;
        }

        LogUtils.d("show HalfInterstitial AD");

        mAd.showAd(currentActivity, null, new AdShowListener() {
            @Override
            public void onShown() {
                LogUtils.d("HalfInterstitial show. success");
                isLoaded.set(false);
                isShowing = true;
                if (type == TYPE_SPOT) {
                    SPUtils.put("ITL_SHOW_TIME", System.currentTimeMillis());
                }
            }
            @Override
            public void onClose() {
                LogUtils.d("HalfInterstitial show. close");
                mAdShowing.set(false);
                isShowing = false;
                // Loading on close keeps the next ad ready; FullscreenVideoAd has already
                // destroyed the closed ad before this runs.
                loadAd();
            }
            @Override
            public void onRewarded() {
                LogUtils.d("HalfInterstitial show. rewarded");
                isShowing = false;
            }
            @Override
            public void onError(String e) {
                LogUtils.e("HalfInterstitial show. error,e=" + e);
                mAdShowing.set(false);
                isShowing = false;
            }
        });

    }
}
