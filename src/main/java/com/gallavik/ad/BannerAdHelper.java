/*
 * Manages one app-wide banner slot through static state: a single FrameLayout built from the
 * application context, the current BannerAd, and loading and loaded flags. loadAd starts a request
 * against the current activity unless an ad is already loaded or a request is in flight. showAd
 * first applies the launch, close-count and close-interval limits from AdConstants and
 * SharedPreferences. It then attaches the container to the Unity game activity, and either shows
 * the loaded ad or starts a load and calls itself again on a timer. Closing a banner persists the
 * close time and increments a close counter, and hideAd destroys the ad and preloads the next one.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallavik.Constants;
import com.gallavik.Xlab;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ScreenUtils;
import com.gallavik.utils.SizeUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class BannerAdHelper {
    /**
     * Set before a request and cleared by each of the load listener's callbacks, so overlapping
     * requests are refused in between.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * Created once and reused across activities; showAd re-parents it when the gravity changes.
     */
    private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
    private static BannerAd mAd;
    /**
     * Helper-level load flag; isAdLoaded needs this flag, the BannerAd's own flag and a non-null
     * mAd.
     */
    private static final AtomicBoolean isLoaded = new AtomicBoolean();
    /**
     * Counts show retries while nothing is loaded: the first 10 retry after 300 ms, the next 10
     * after 1000 ms, and after that showAd goes on to the show step. The count resets to 0 at that
     * step.
     */
    private static int maxLoadNum = 0;
    /**
     * The gravity the container was last attached with; a different gravity makes showAd detach
     * and re-add it.
     */
    private static int lastGravity = 0;
    /**
     * Time of the last game-requested show, in whole seconds since the epoch; timedRefreshAd
     * measures from it.
     */
    private static int bannerShowTime;
    /**
     * Gravity of the last game-requested show, which the timed refresh reuses.
     */
    private static int mGravity;

    public static void loadAd() {
        try {
            if (isAdLoaded()) {
                LogUtils.d("Banner load.Is loaded,not load again");
                return;
            }
            final Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
            if (currentActivity == null) {
                LogUtils.d("Banner load.currentActivity is null");
                return;
            }
            // This check comes after the null-activity check, so returning early there never
            // leaves the loading flag set.
            if (mAdLoading.getAndSet(true)) {
                LogUtils.d("Banner load.Is loading,not load again");
                return;
            }
            // The previous ad is destroyed before it is replaced, which also empties mContainer.
            if (mAd != null) {
                mAd.destroy();
                mAd = null;
            }
            String adId = "YOUR_BANNER_POS_ID";
            LogUtils.d("Banner load." + adId);
            mAd = new BannerAd();
            mAd.loadAd(currentActivity, mContainer, adId, new AdLoadListener() {
                @Override
                public void onLoaded() {
                    LogUtils.d("Banner load.success");
                    mAdLoading.set(false);
                    isLoaded.set(true);
                }

                @Override
                public void onError(String msg) {
                    LogUtils.e("Banner load.error.e=" + msg);
                    mAdLoading.set(false);
                }

                @Override
                public void onTimeout() {
                    LogUtils.e("Banner load.timeout");
                    mAdLoading.set(false);
                }
            });
        } catch (Exception e) {
            LogUtils.e("Banner load ad error，e=" + e);
        }
    }

    public static boolean isAdLoaded() {
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    public static void showAd(int gravity) {
        showAd(gravity, false);
    }

    public static void showAd(int gravity, boolean needNotAddLaunchInterval) {
        try {
            if (!Constants.PREF_CAN_SHOW_AD) {
                LogUtils.d("Can not show");
                return;
            }
            // Only calls from the game record the time and gravity; refresh calls pass true so
            // they do not push back the refresh clock.
            if (!needNotAddLaunchInterval) {
                LogUtils.d("Banner show. Game use show banner");
                bannerShowTime = (int) (System.currentTimeMillis() / 1000);
                mGravity = gravity;
            }

            long currentTime = System.currentTimeMillis();
            long lastLaunchTime = SPUtils.getLong("app_launch", 0);
            long showInterval = AdConstants.getBannerShowAfterLaunchInterval() * 1000L;
            // Example with a 30 s limit: a launch stored at 1,000,000 ms and a current time of
            // 1,020,000 ms give 20,000 < 30,000, so no banner yet. A missing app_launch key reads
            // as 0.
            if (currentTime - lastLaunchTime < showInterval) {
                LogUtils.d("Banner show." + "After launch app " + showInterval + "s" + " can show banner ad.");
                return;
            }
            int bannerCloseCount = SPUtils.getInt("banner_close_count", 0);
            int doNotShowCount = AdConstants.getBannerDoNotShowAfterCloseCount();
            if (bannerCloseCount >= doNotShowCount) {
                LogUtils.d("Banner show.close over close count.");
                return;
            }
            // BANNER_SHOW_TIME holds the last close time, which onClose writes.
            long lastBannerCloseTime = SPUtils.getLong("BANNER_SHOW_TIME", 0);
            long closeInterval = AdConstants.getBannerShowAfterCloseInterval() * 1000L;
            if (currentTime - lastBannerCloseTime < closeInterval) {
                LogUtils.d("Banner show.close Interval to short.Interval = " + closeInterval);
                return;
            }

            Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
            if (currentActivity == null) {
                LogUtils.d("Banner show.currentActivity is null.");
                return;
            }

            LogUtils.d("YOUR_XIAOMI_APP_ID" + "5260969," + "YOUR_XIAOMI_APP_ID");
            String activityName = currentActivity.getClass().getName();
            // The banner is only attached when the current activity's class name equals the Unity
            // activity name.
            if (!activityName.equals(AppUtils.getUnityActivityName())) {
                LogUtils.d("Banner show.currentActivity is not game activity.");
                return;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SizeUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = gravity;
            //横屏且靠左时设置左边距
            int appOrientation = AppUtils.getUnityActivityScreenOrientation();
            // In sensor landscape with start gravity, the left margin is half the screen width
            // minus 320dp. For example, with a 2400 px screen and 320dp equal to 960 px, the
            // margin is 1200 - 960 = 240 px.
            if (appOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.START) {
                    layoutParams.leftMargin = ScreenUtils.getAppScreenWidth(Xlab.getContext()) / 2 - SizeUtils.dp2px(320);
                }
            }
            // The first attach records the gravity. An attached container is moved only when the
            // gravity differs; otherwise its existing layout stays as it is.
            if (mContainer.getParent() == null) {
                lastGravity = gravity;
                currentActivity.addContentView(mContainer, layoutParams);
            } else {
                if (lastGravity != gravity) {
                    lastGravity = gravity;
                    LogUtils.d("Banner show ad,clean Container parent child");
                    ((ViewGroup) mContainer.getParent()).removeView(mContainer);
                    currentActivity.addContentView(mContainer, layoutParams);
                }
            }

            // While nothing is loaded, this starts a load and schedules showAd(gravity) again.
            // Each retry passes false, so it re-records bannerShowTime and mGravity. After 20
            // retries the code goes on to the show call anyway.
            if (!isAdLoaded()) {
                LogUtils.d("Banner show.Is unload,goto load");
                loadAd();
                if (maxLoadNum < 10) {
                    maxLoadNum++;
                    ThreadUtils.runOnUiThreadDelayed(() -> showAd(gravity), 300);
                    return;
                } else if (10 <= maxLoadNum && maxLoadNum < 20) {
                    maxLoadNum++;
                    ThreadUtils.runOnUiThreadDelayed(() -> showAd(gravity), 1000);
                    return;
                }
            }

            maxLoadNum = 0;
            LogUtils.d("Banner show ad,gravity is " + gravity);
            mAd.showAd(currentActivity, mContainer, new AdShowListener() {
                @Override
                public void onShown() {
                    LogUtils.d("Banner show. success");
                    // Clearing the flag makes the next showAd request a new ad.
                    isLoaded.set(false);
                }

                @Override
                public void onClose() {
                    LogUtils.d("Banner show. close");
                    // hideAd destroys the ad and starts preloading before the close time and count
                    // are persisted.
                    hideAd();
                    SPUtils.put("BANNER_SHOW_TIME", System.currentTimeMillis());
                    SPUtils.put("banner_close_count", SPUtils.getInt("banner_close_count", 0) + 1);
                }

                @Override
                public void onRewarded() {
                    LogUtils.d("Banner show. rewarded");
                }

                @Override
                public void onError(String msg) {
                    LogUtils.e("Banner show. error,e=" + msg);
                }
            });
        } catch (Exception e) {
            LogUtils.e("show banner ad error,e=" + e);
        }
    }


    public static void moveBanner(int gravity, int marginTopDip) {
        // Has an effect only after showAd has attached the container; before that the layout
        // params are null and nothing happens. marginTopDip is converted from dp.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.gravity = gravity;
            layoutParams.topMargin = SizeUtils.dp2px(marginTopDip);
            mContainer.setLayoutParams(layoutParams);
        }
    }

    public static void hideAd() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        loadAd();//刷对象
    }

    /**
     * Schedules one check. banner_interval from prefs is in seconds: -1 disables the refresh and 0
     * means 10 s. The check re-shows only if more than that many seconds have passed since the
     * game's last show request, and it does not schedule itself again.
     */
    private static void timedRefreshAd() {
        int banner_interval = SPUtils.getInt("banner_interval", 0);
        if (banner_interval == -1) {
            LogUtils.d("Banner show. banner interval is -1");
            return;
        }
        if (banner_interval == 0) {
            //默认定时刷新10秒
            banner_interval = 10;
            LogUtils.d("Banner show. banner interval is " + "ignore" + "," + banner_interval);
        }
        int timeInterval = banner_interval;
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("Banner show. Refresh");

                int currentTime = (int) (System.currentTimeMillis() / 1000);
                int refreshInterval = currentTime - bannerShowTime;
                // Example: with interval 10, a last game show at t=1000 s and the task running at
                // t=1010, 10 > 10 is false, so nothing refreshes.
                if (refreshInterval > timeInterval) {
                    LogUtils.d("Banner show. Refresh banner.");
                    showAd(mGravity, true);
                }
            }
        }, banner_interval * 1000L);
    }


}
