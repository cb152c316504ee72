/*
 * Loads and shows one full-screen image ad at a time through static state shared by every caller.
 * loadAd builds a fresh FullscreenImageAd for the current activity, and its listener clears the
 * pending flag on every outcome and sets the loaded flag on success. showAd passes a global ad
 * switch, a wait after app launch and, for TYPE_SPOT calls, a stored cooldown. It then either
 * starts a load and returns, or shows the ad on the Unity activity. Closing the ad clears the
 * showing flags and preloads the next one, so a show normally needs an earlier load.
 */
package com.gallavik.ad;

import android.app.Activity;

import com.gallavik.Constants;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ImageInterstitialAdHelper {
    /**
     * Claimed with getAndSet before a load starts and cleared in each load callback, so a second
     * loadAd during a pending load returns early.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * Guards the show call itself; only the onError and onClose callbacks clear it.
     */
    private static final AtomicBoolean mAdShowing = new AtomicBoolean();
    private static FullscreenImageAd mAd;
    /**
     * Set when the load succeeds and cleared once the ad is shown, so a used ad counts as not
     * loaded even while mAd still exists.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();
    public static int TYPE_SPOT = 0;//外部定时
    public static int TYPE_TIMER = 1;//本类定时
    /**
     * Set in onShown and cleared on error, close or reward; showAd returns at once while it is
     * true.
     */
    private static boolean isShowing = false;

    public static void loadAd() {
        if (isAdLoaded()) {
            LogUtils.d("ImageInterstitial load.Is loaded,not load again");
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d("ImageInterstitial load.currentActivity is null");
            return;
        }
        // getAndSet checks and claims in one step, so two callers cannot both pass; each callback
        // must reset the flag or no later load can start.
        if (mAdLoading.getAndSet(true)) {
            LogUtils.d("ImageInterstitial load.Is loading,not load again");
            return;
        }
        // Runs only after the checks above, so an ad that is loaded and unshown is never discarded
        // here.
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        mAd = new FullscreenImageAd();
        mAd.loadAd(currentActivity, null, "1", new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d("ImageInterstitial load.success");
                mAdLoading.set(false);
                isLoaded.set(true);
            }

            @Override
            public void onError(String e) {
                LogUtils.d("ImageInterstitial load.error.e=" + e);
                mAdLoading.set(false);
            }

            @Override
            public void onTimeout() {
                LogUtils.d("ImageInterstitial load.timeout");
                mAdLoading.set(false);
            }
        });
    }

    /**
     * Requires the instance to exist, the ad object to report itself loaded, and this helper not
     * to have shown it yet.
     */
    public static boolean isAdLoaded() {
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    /**
     * Shorthand for a TYPE_SPOT show; inGameScene is passed on but the two-argument method never
     * reads it.
     */
    public static void showAd(boolean inGameScene) {
        ImageInterstitialAdHelper.showAd(inGameScene, TYPE_SPOT);
    }

    public static void showAd(boolean inGameScene, int type) {
        if (!Constants.PREF_CAN_SHOW_AD) {
            return;
        }
        if (isShowing) {
            LogUtils.d("ImageInterstitial show.showing");
            return;
        }
        long nowTime = System.currentTimeMillis();
        long launchTime = SPUtils.getLong("app_launch", 0);
        // Seconds converted to ms. With launch at 1,000,000 ms, an interval of 30 s and now at
        // 1,020,000 ms, 20,000 < 30,000 and nothing is shown. A missing app_launch reads as 0, so
        // the check passes.
        long launchAfterTime = AdConstants.getItlShowAfterLaunchInterval() * 1000L;
        if (nowTime - launchTime < launchAfterTime) {
            LogUtils.d("ImageInterstitial show.After launch app " + launchAfterTime + "s can show banner ad.");
            return;
        }
        if (type == TYPE_SPOT) {
            /**
             * 只有外部定时才需要判断时间间隔
             */
            long lastShowTime = SPUtils.getLong("ITL_SHOW_TIME", 0);
            // The ITL_CD value is in seconds, falling back to the local interval. With cd = 60 s
            // and the last show 45 s ago, 45,000 < 60,000 ms blocks the show.
            long cd = (long) (SPUtils.getInt("ITL_CD", AdConstants.getLocalNtvInterval())) * 1000;
            long actualCd = nowTime - lastShowTime;
            if (actualCd < cd) {
                LogUtils.d("ImageInterstitial show.Interval too short,umeng set cd is " + cd + "ms,and now interval is " + actualCd + "ms");
                return;
            }
        }
        // An unloaded ad only triggers a load and this call returns; a later showAd call is needed
        // to display it.
        if (!isAdLoaded()) {
            LogUtils.d("ImageInterstitial show.Is unload,goto load");
            loadAd();
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        // Shows only when the current activity's class name equals the Unity activity name; on any
        // other screen the call just logs.
        if (currentActivity != null && currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
            if (mAdShowing.getAndSet(true)) {
                LogUtils.d("ImageInterstitial show.Is showing");
                return;
            }
            LogUtils.d("show ImageInterstitial AD");
            mAd.showAd(currentActivity, null, new AdShowListener() {

                @Override
                public void onShown() {
                    LogUtils.d("ImageInterstitial show. success");
                    // Marks the ad as used, so isAdLoaded turns false and the next loadAd replaces
                    // the instance.
                    isLoaded.set(false);
                    isShowing = true;
                    if (type == TYPE_SPOT) {
                        // Only TYPE_SPOT shows record the time, so timer-driven shows leave the
                        // cooldown untouched.
                        SPUtils.put("ITL_SHOW_TIME", System.currentTimeMillis());
                    }
                }

                @Override
                public void onError(String e) {
                    LogUtils.e("ImageInterstitial show. error,e=" + e);
                    mAdShowing.set(false);
                    isShowing = false;
                }

                @Override
                public void onClose() {
                    LogUtils.d("ImageInterstitial show. close");
                    mAdShowing.set(false);
                    isShowing = false;
                    // Preloads the next ad as soon as this one closes, so the next showAd can
                    // usually display at once.
                    loadAd();
                }

                @Override
                public void onRewarded() {
                    LogUtils.d("ImageInterstitial show. rewarded");
                    isShowing = false;
                }

            });
        } else {
            LogUtils.d("ImageInterstitial show.currentActivity is null or not game activity");
        }
    }
}
