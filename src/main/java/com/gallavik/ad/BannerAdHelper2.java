/*
 * A second, separate banner slot with its own static container, ad and flags. It follows the same
 * load and preload pattern as BannerAdHelper, but keeps its close state in banner2_close_count and
 * BANNER2_SHOW_TIME. showAd checks the same AdConstants limits; when nothing is loaded, it starts
 * one load and returns rather than retrying. It attaches and shows only when the container has no
 * parent and no children.
 */
package com.gallavik.ad;

import android.app.Activity;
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

import java.util.concurrent.atomic.AtomicBoolean;

public class BannerAdHelper2 {
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    private static final ViewGroup mContainer = new FrameLayout(Xlab.getContext());
    private static BannerAd mAd;
    private static final AtomicBoolean isLoaded = new AtomicBoolean();

    public static void loadAd() {
        if (isAdLoaded()) {
            LogUtils.d("Banner2 load.Is loaded,not load again");
            return;
        }
        final Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d("Banner2 load.currentActivity is null");
            return;
        }
        if (mAdLoading.getAndSet(true)) {
            LogUtils.d("Banner2 load.Is loading,not load again");
            return;
        }
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        mAd = new BannerAd();
        // Passes an empty string as the position id. There is no try/catch here; setup exceptions
        // are caught inside BannerAd.loadAd and reported through onError.
        mAd.loadAd(currentActivity, mContainer, "", new AdLoadListener() {
            @Override
            public void onLoaded() {
                LogUtils.d("Banner2 load.success");
                mAdLoading.set(false);
                isLoaded.set(true);
            }

            @Override
            public void onError(String msg) {
                LogUtils.e("Banner2 load.error.e=" + msg);
                mAdLoading.set(false);
            }

            @Override
            public void onTimeout() {
                LogUtils.e("Banner2 load.timeout");
                mAdLoading.set(false);
            }
        });
    }

    public static boolean isAdLoaded() {
        return mAd != null && mAd.isLoaded() && isLoaded.get();
    }

    public static void showAd(int gravity) {
        if (!Constants.PREF_CAN_SHOW_AD) {
            LogUtils.d("Can not show");
            return;
        }
        // Same launch, close-count and close-interval checks as BannerAdHelper, but the close
        // state is read from the banner2 keys.
        if (System.currentTimeMillis() - SPUtils.getLong("app_launch", 0) < AdConstants.getBannerShowAfterLaunchInterval() * 1000L) {
            LogUtils.d("Banner2 show.Interval to short,be careful youmeng config.");
            return;
        }
        if (SPUtils.getInt("banner2_close_count", 0) >= AdConstants.getBannerDoNotShowAfterCloseCount()) {
            LogUtils.d("Banner2 show.close and show again interval to short,be careful youmeng config.");
            return;
        }
        if (System.currentTimeMillis() - SPUtils.getLong("BANNER2_SHOW_TIME", 0) < AdConstants.getBannerShowAfterCloseInterval() * 1000L) {
            LogUtils.d("Banner2 show.close Interval to short.");
            return;
        }

        // There is no retry: one load starts and this call ends, so showing needs a later showAd
        // call.
        if (!isAdLoaded()) {
            LogUtils.d("Banner2 show.Is unload,goto load");
            loadAd();
            return;
        }
        Activity currentActivity = ActivityLifecycleTracker.getCurrentActivity();
        if (currentActivity == null) {
            LogUtils.d("Banner2 show.currentActivity is null.");
            return;
        }

        LogUtils.d("YOUR_XIAOMI_APP_ID" + "5260969," + "YOUR_XIAOMI_APP_ID");
        String activityName = currentActivity.getClass().getName();
        if (!activityName.equals(AppUtils.getUnityActivityName())) {
            LogUtils.d("Banner show.currentActivity is not game activity.");
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SizeUtils.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        // The right margin is applied in every orientation: half the screen width minus 320dp. It
        // goes negative when the screen is narrower than 640dp.
        layoutParams.rightMargin = ScreenUtils.getAppScreenWidth(Xlab.getContext()) / 2 - SizeUtils.dp2px(320);
        if (mContainer.getParent() == null && mContainer.getChildCount() == 0) {
            if (mContainer.getParent() == null) {
                currentActivity.addContentView(mContainer, layoutParams);
            }
            LogUtils.d("Banner2 show ad");
            mAd.showAd(currentActivity, mContainer, new AdShowListener() {
                @Override
                public void onShown() {
                    LogUtils.d("Banner2 show. success");
                    isLoaded.set(false);
                }

                @Override
                public void onClose() {
                    LogUtils.d("Banner2 show. close");
                    // Records the close time and increments banner2_close_count, which feed the
                    // checks above. hideAd runs between the two writes.
                    SPUtils.put("BANNER2_SHOW_TIME", System.currentTimeMillis());
                    hideAd();
                    SPUtils.put("banner2_close_count", SPUtils.getInt("banner2_close_count", 0) + 1);
                }

                @Override
                public void onRewarded() {
                    LogUtils.d("Banner2 show. rewarded");
                }

                @Override
                public void onError(String msg) {
                    LogUtils.e("Banner2 show. error,e=" + msg);
                }
            });
        } else {
            LogUtils.d("Banner2 show.mContainer parent not null");
        }
    }


    /**
     * BannerAd.destroy empties mContainer and the reference is dropped, so isAdLoaded is false
     * before the preload starts.
     */
    public static void hideAd() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        loadAd();//刷对象
    }



}
