/*
 * Keeps one process-wide rewarded video ad. It is loaded on the current resumed activity and shown
 * with an action that learns whether the reward was earned. Only one load runs at a time. The ad
 * counts as ready only while the ad object exists, reports itself loaded, and the isLoaded flag is
 * set. Showing clears that flag, and closing reports the result and then starts the next load, so
 * the ad is usually cached again for the next request.
 */
package com.gallavik.ad;

import android.app.Activity;

import com.gallavik.XlabHelper;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class RewardVideoAdHelper {
    /**
     * Taken when a load starts and released only by the three load callbacks.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    private static FullscreenVideoAd mAd;
    /**
     * Kept apart from mAd.isLoaded() so that onShown can mark the ad as used, whatever the ad
     * object itself reports.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();

    public static void loadAd() {
        if (isAdLoaded()) {
            LogUtils.d("RewardVideo load.Is loaded,not load again");
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d("RewardVideo load.currentActivity is null");
            return;
        }
        // getAndSet returns the old value, so of two callers only the first sees false and
        // continues. This check comes after the activity check, so a missing activity never leaves
        // the flag taken.
        if (mAdLoading.getAndSet(true)) {
            LogUtils.d("RewardVideo load.Is loading,not load again");
            return;
        }
        // Reaching here means the old ad is not ready (failed, timed out or already shown), so it
        // is destroyed before being replaced.
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        mAd = new FullscreenVideoAd();
        mAd.loadAd(currentActivity, null, "YOUR_REWARD_VIDEO_AD_ID", new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d("RewardVideo load.success");
                mAdLoading.set(false);
                // Set only on success; after an error or timeout isAdLoaded stays false, and the
                // next loadAd or showAd retries.
                isLoaded.set(true);
            }

            @Override
            public void onError(String e) {
                LogUtils.e("RewardVideo load.error.e=" + e);
                mAdLoading.set(false);
            }

            @Override
            public void onTimeout() {
                LogUtils.d("RewardVideo load.timeout");
                mAdLoading.set(false);
            }
        });
    }

    public static boolean isAdLoaded() {
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    public static void showAd(XlabHelper.Action action) {
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        // When the ad is not ready, a load starts and the action is told false at once. For
        // example, with no fill at launch a request reports [false] before any time passes.
        if (!isAdLoaded() || currentActivity == null) {
            LogUtils.d("RewardVideo show.Is unload,goto load");
            loadAd();
            action.onReward(false);
            return;
        }
        LogUtils.d("show RewardVideo AD");
        // New for each show, so a reward from an earlier show cannot count for this one.
        AtomicBoolean rewarded = new AtomicBoolean();
        mAd.showAd(currentActivity, null, new AdShowListener() {
            @Override
            public void onShown() {
                LogUtils.d("RewardVideo show. success");
                // Cleared on show, so a second showAd before close takes the not-ready branch and
                // reports false.
                isLoaded.set(false);
            }

            @Override
            public void onClose() {
                LogUtils.d("RewardVideo show. close");
                // Reports true only if onRewarded came first, so closing early reports false. The
                // reload keeps a fresh ad ready for the next request.
                action.onReward(rewarded.get());
                loadAd();
            }

            @Override
            public void onRewarded() {
                LogUtils.d("RewardVideo show. rewarded");
                rewarded.set(true);
            }

            @Override
            public void onError(String e) {
                LogUtils.e("RewardVideo show. error,e=" + e);
                // An error reports no reward and, unlike onClose, starts no reload.
                action.onReward(false);
            }
        });
    }
}
