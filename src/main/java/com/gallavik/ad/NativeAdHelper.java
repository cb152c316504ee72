/*
 * Shows a single native ad inside a shared FrameLayout attached to the Unity game activity, with a
 * gravity and margins given in dp. loadAd refuses while an ad is ready or a load is pending, and
 * otherwise replaces any old NativeAd with a new one that renders into that container. showAd
 * checks the global ad switch and, for TYPE_SPOT calls, a cooldown stored under NATIVE_SHOW_TIME.
 * It then starts a load when nothing is ready, or lays out the container and shows the ad. Closing
 * the ad goes through hideAd, which destroys it and starts the next load.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallavik.Constants;
import com.gallavik.Xlab;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SizeUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class NativeAdHelper {
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * Created once from the application context and reused for every ad; it is added to an
     * activity only while it has no parent.
     */
    private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
    private static NativeAd mAd;
    private static final AtomicBoolean isLoaded = new AtomicBoolean();
    private static int mGravity;
    private static boolean isNeedShow = false;
    private static int mVerticalMargin;
    private static int mHorizontalMargin;
    public static int TYPE_SPOT = 0;
    public static int TYPE_TIMER = 1;

    /**
     * Async: the result arrives through the listener, which clears the pending flag on every
     * outcome.
     */
    public static void loadAd() {
        if (isAdLoaded()) {
            LogUtils.d("Native load.Is loaded,not load again");
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d("Native load.currentActivity is null");
            return;
        }
        // Atomic claim so only one load runs; every callback below must release it.
        if (mAdLoading.getAndSet(true)) {
            LogUtils.d("Native load.Is loading,not load again");
            return;
        }
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        LogUtils.d("Load native ad.");
        mAd = new NativeAd();
        // Passing mContainer makes the ad render into the same view showAd attaches to the
        // activity.
        mAd.loadAd(currentActivity, mContainer, "YOUR_NATIVE_AD_ID", new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d("Native load.success");
                mAdLoading.set(false);
                isLoaded.set(true);
            }

            @Override
            public void onError(String e) {
                LogUtils.e("Native load.error.e=" + e);
                mAdLoading.set(false);
            }

            @Override
            public void onTimeout() {
                LogUtils.d("Native load.timeout");
                mAdLoading.set(false);
            }
        });
    }

    /**
     * True only for an existing, loaded instance that has not been shown since it loaded.
     */
    public static boolean isAdLoaded() {
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    public static void showAd(int gravity, int horizontalMargin, int verticalMargin) {
        NativeAdHelper.showAd(gravity, horizontalMargin, verticalMargin, TYPE_SPOT);
    }

    public static void showAd(int gravity, int horizontalMargin, int verticalMargin, int type) {
        // Any exception in the show path is caught and logged, so it never reaches the caller.
        try {
            if (!Constants.PREF_CAN_SHOW_AD) {
                LogUtils.d("Can not show");
                return;
            }
            long nowTime = System.currentTimeMillis();
            if (type == TYPE_SPOT) {//外部定时才会判断时间间隔
                long lastShowTime = SPUtils.getLong("NATIVE_SHOW_TIME", 0);
                // NTV_CD is in seconds with the local interval as fallback. Example: cd 30 s and
                // the last spot show 12 s ago gives 12,000 < 30,000 ms, so it returns.
                long cd = (long) (SPUtils.getInt("NTV_CD", AdConstants.getLocalNtvInterval())) * 1000;
                long actualCd = nowTime - lastShowTime;
                if (actualCd < cd) {
                    LogUtils.d("Native show.Interval too short,umeng set cd is " + cd + "ms,and now interval is " + actualCd + "ms");
                    return;
                }
            }
            // Nothing ready: start a load and return; a later call does the showing.
            if (!isAdLoaded()) {
                LogUtils.d("Native show.Is unload,goto load");
                loadAd();
                return;
            }
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            if (activity != null && activity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
                // Fixed width of 320 dp; height follows the ad content.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SizeUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);

                // Only the margin on the side named by gravity is set. Example:
                // Gravity.TOP|Gravity.END with margins 10 and 20 sets rightMargin = dp2px(10) and
                // topMargin = dp2px(20).
                if ((gravity & Gravity.START) == Gravity.START) {
                    layoutParams.leftMargin = SizeUtils.dp2px(horizontalMargin);
                } else if ((gravity & Gravity.END) == Gravity.END) {
                    layoutParams.rightMargin = SizeUtils.dp2px(horizontalMargin);
                }

                if ((gravity & Gravity.TOP) == Gravity.TOP) {
                    layoutParams.topMargin = SizeUtils.dp2px(verticalMargin);
                } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    layoutParams.bottomMargin = SizeUtils.dp2px(verticalMargin);
                }

                layoutParams.gravity = gravity;
                // The layout params built above take effect only when the container is attached
                // here; while it already has a parent they are not applied.
                if (mContainer.getParent() == null) {
                    activity.addContentView(mContainer, layoutParams);
                }
                LogUtils.d("Native show ad");
                mAd.showAd(activity, mContainer, new AdShowListener() {
                    @Override
                    public void onShown() {
                        LogUtils.d("Native show. success");
                        // Marks the ad as used so isAdLoaded turns false.
                        isLoaded.set(false);
                        if (type == TYPE_SPOT) {
                            // Timer-driven shows neither check nor update this timestamp.
                            SPUtils.put("NATIVE_SHOW_TIME", System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onError(String e) {
                        LogUtils.e("Native show. error,e=" + e);
                    }

                    @Override
                    public void onClose() {
                        LogUtils.d("Native show. close");
                        // Closing leads to hideAd, which tears the ad down and loads the next one.
                        hideAd();
                    }

                    @Override
                    public void onRewarded() {
                        LogUtils.d("Native show. rewarded");
                    }
                });
            } else {
                LogUtils.d("Native show.currentActivity is null or not game activity");
            }
        } catch (Exception e) {
            LogUtils.d("Show native error,e=" + e);
        }
    }

    /**
     * Destroys the ad, which empties the container but leaves it attached, then starts a new load;
     * with mAd already null it only loads.
     */
    public static void hideAd() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        loadAd();
    }

}
