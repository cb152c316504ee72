/*
 * Keeps one feed ad at a time in static state and shows it in a 320dp-wide FrameLayout laid over
 * the game activity's content. loadAd creates a fresh FeedAd and marks it ready through its load
 * callback. showAd either shows that ad or, if none is ready, starts a load and calls itself again
 * after a short delay. A showing ends when the ad reports close, which destroys it and loads the
 * next one through hideAd. All fields are static, so every caller shares the same ad, container
 * and flags.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallavik.Config;
import com.gallavik.Constants;
import com.gallavik.Xlab;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SizeUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class FeedAdHelper2 {

    /**
     * Set while a load request is in flight; every load callback clears it so the next loadAd can
     * run.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    private static FeedAd mAd;
    /**
     * One container for the life of the process, built from the application context so it can be
     * attached to whichever activity first shows the ad.
     */
    private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
    /**
     * Set on a successful load and cleared once the ad is shown, so a shown ad is not treated as
     * ready again.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();
    private static boolean isShowing = false;
    /**
     * Counts consecutive 500ms retries of showAd while no ad is ready; reset only after a ready ad
     * gets past the load check.
     */
    private static int maxLoadNum = 0;

    public static void loadAd() {
        if (isAdLoaded()) {
            LogUtils.d("Feed2 load.Is loaded,not load again");
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d("Feed2 load.currentActivity is null");
            return;
        }
        // The activity check comes first so an early return never leaves the loading flag set;
        // getAndSet lets only one caller start a load.
        if (mAdLoading.getAndSet(true)) {
            LogUtils.d("Feed2 load.Is loading,not load again");
            return;
        }

        // A previous ad, shown or not, is torn down before the new request replaces it.
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }

        mAd = new FeedAd();

        LogUtils.d("Feed2 load.landscape");

        // Portrait or Landscape
        mAd.setType(0);

        mAd.loadAd(currentActivity, mContainer, Config.AD_ID_FEED2,
                new AdLoadListener() {
                    @Override
                    public void onLoaded() {
                        LogUtils.d("Feed2 load.success");
                        mAdLoading.set(false);
                        isLoaded.set(true);
                    }

                    @Override
                    public void onError(String e) {
                        LogUtils.e("Feed2 load.error.e=" + e);
                        mAdLoading.set(false);
                    }

                    @Override
                    public void onTimeout() {
                        LogUtils.e("Feed2 load.timeout");
                        mAdLoading.set(false);
                    }
                });
    }

    public static boolean isAdLoaded() {
        // All three must hold: the ad object exists, reports itself loaded, and has not been shown
        // since its load callback fired.
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    public static void showAd(int gravity, int horizontalMargin, int verticalMargin, int type) {
        if (!Constants.PREF_CAN_SHOW_AD) {
            LogUtils.d("Can not show");
            return;
        }
        if (isShowing) {
            LogUtils.d("Feed show.showing");
            return;
        }
        if (!isAdLoaded()) {
            LogUtils.d("Feed2 show.Is unload,goto load");
            loadAd();
            // Trace: the first call and five retries each find no ad, raising the count to 5; the
            // sixth call sees 5 and hands off to the half interstitial. The count only resets at
            // the next successful show, so later unready calls go straight to that fallback.
            if (maxLoadNum < 5) {
                maxLoadNum += 1;
                ThreadUtils.runOnUiThreadDelayed(() -> showAd(gravity, horizontalMargin, verticalMargin, type), 500);
            } else {
                ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(false), 1);
            }
            return;
        }
        maxLoadNum = 0;
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        // The ad is placed only over the activity whose class name matches the Unity activity
        // name.
        if (currentActivity == null || !currentActivity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
            LogUtils.d("Feed2 show.currentActivity is null or not game activity");
            return;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(SizeUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins go only on the sides the gravity anchors to. START and END carry the
        // relative-direction flag, so plain LEFT or RIGHT match neither and get no horizontal
        // margin. For example, END|BOTTOM with margins 16 and 8 sets rightMargin to 16dp and
        // bottomMargin to 8dp, both converted to pixels.
        if ((gravity & Gravity.START) == Gravity.START) {
            lp.leftMargin = SizeUtils.dp2px(horizontalMargin);
        } else if ((gravity & Gravity.END) == Gravity.END) {
            lp.rightMargin = SizeUtils.dp2px(horizontalMargin);
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            lp.topMargin = SizeUtils.dp2px(verticalMargin);
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            lp.bottomMargin = SizeUtils.dp2px(verticalMargin);
        }

        lp.gravity = gravity;
        // The container is added only while it has no parent, because adding a view that already
        // has one throws. A repeated show therefore keeps the earlier placement and its layout
        // params.
        if (mContainer.getParent() == null) {
            currentActivity.addContentView(mContainer, lp);
        }

        LogUtils.d("Feed2 show ad,and "+ Constants.PREF_CAN_SHOW_AD);

        mAd.showAd(currentActivity, mContainer,
                new AdShowListener() {
                    @Override
                    public void onShown() {
                        LogUtils.d("Feed2 show.onShown");
                        // Clearing the ready flag makes the next showAd load a new ad instead of
                        // reshowing this one.
                        isLoaded.set(false);
                        isShowing = true;
                        // Only spot shows store FEED_SHOW_TIME in preferences.
                        if (type == FeedAdHelper.TYPE_SPOT) {
                            SPUtils.put("FEED_SHOW_TIME", System.currentTimeMillis());
                        }
                    }
                    @Override
                    public void onClose() {
                        LogUtils.d("Feed2 show.onClose");
                        isShowing = false;
                        // Closing destroys the ad and starts the next load, so a new ad is ready
                        // for the following show.
                        hideAd();
                    }
                    @Override
                    public void onRewarded() {
                        LogUtils.d("Feed2 show.onRewarded");
                        isShowing = false;
                    }
                    @Override
                    public void onError(String e) {
                        LogUtils.e("Feed2 show.onError" + e);
                        isShowing = false;
                    }
                });
    }

    /**
     * Destroying and nulling the ad before loadAd makes isAdLoaded false, so the load is not
     * skipped as already loaded.
     */
    public static void hideAd() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        loadAd();
    }

}
