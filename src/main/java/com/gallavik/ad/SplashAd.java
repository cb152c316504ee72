/*
 * Splash ad on MMAdSplash, where load and show are one step: once loaded, the SDK draws the ad
 * into the given container. While AdSDK is not initialised, the request is retried on the main
 * thread every second. The SDK's show, dismiss and error callbacks are passed on to the load and
 * show listeners. Dismissal and errors call destroy, which empties the container and resets the
 * state.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splash.MMAdSplash;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashAd implements Ad {

    /**
     * Becomes true only in onAdShow, so isLoaded means the splash reached the screen, not just
     * that it was fetched.
     */
    private final AtomicBoolean isLoaded = new AtomicBoolean();
    private MMAdSplash mMMAdSplash;
    /**
     * Kept so destroy can empty the container the SDK drew into.
     */
    private ViewGroup mParent;

    @Override
    public void loadAd(Activity activity, ViewGroup container, String posId, AdLoadListener adLoadListener) {
        // A plain load also shows the ad, with no show listener, since there is no separate show
        // step.
        loadAndShowAd(activity, posId, container, adLoadListener, null);
    }

    @Override
    public boolean isLoaded() {
        return mMMAdSplash != null && isLoaded.get();
    }

    /**
     * These bindings do nothing; listeners reach this class only as arguments to loadAndShowAd.
     */
    @Override
    public void bindLoadListener(Activity activity, AdLoadListener adLoadListener) {

    }

    @Override
    public void bindShowListener(Activity activity, AdShowListener adShowListener) {

    }

    @Override
    public void bindDislikeListener(Activity activity, AdShowListener adShowListener) {

    }

    @Override
    public void showAd(Activity activity, ViewGroup container, AdShowListener adShowListener) {
        // 开屏广告加载完成后由SDK直接展示
    }

    @Override
    public void loadAndShowAd(Activity activity, String posId, ViewGroup container, AdLoadListener adLoadListener, AdShowListener adShowListener) {
        try {
            if (!AdSDK.isInit()) {
                LogUtils.d("Xiaomi SplashAd.not init.");
                // Retries every 1000 ms with the same arguments, with no retry limit, until
                // AdSDK.isInit() is true.
                ThreadUtils.runOnUiThreadDelayed(() -> loadAndShowAd(activity, posId, container, adLoadListener, adShowListener), 1000);
                return;
            }
            LogUtils.d("Xiaomi SplashAd.load");
            // Stored before the load, so destroy from an early error clears this container.
            mParent = container;
            mMMAdSplash = new MMAdSplash(activity, posId);
            mMMAdSplash.onCreate();
            MMAdConfig splashAdConfig = new MMAdConfig();
            splashAdConfig.setSplashActivity(activity);
            splashAdConfig.setSplashContainer(container);
            mMMAdSplash.load(splashAdConfig, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onAdShow() {
                    LogUtils.d("Xiaomi SplashAd onAdShow");
                    // Success is reported only here: onLoaded and onShown fire together, once the
                    // splash is actually shown.
                    isLoaded.set(true);
                    if (adLoadListener != null) {
                        adLoadListener.onLoaded();
                    }
                    if (adShowListener != null) {
                        adShowListener.onShown();
                    }
                }

                @Override
                public void onAdDismissed() {
                    LogUtils.d("Xiaomi SplashAd onAdDismissed");
                    // destroy runs before onClose, so the caller sees an empty container and
                    // isLoaded false.
                    SplashAd.this.destroy();
                    if (adShowListener != null) {
                        adShowListener.onClose();
                    }
                }

                @Override
                public void onError(MMAdError adError) {
                    LogUtils.e("Xiaomi SplashAd onError error: " + adError.errorCode + ", errorMsg: " + adError.errorMessage);
                    // On an SDK error only the load listener hears of it, with the SDK's message;
                    // the show listener is not called.
                    SplashAd.this.destroy();
                    if (adLoadListener != null) {
                        adLoadListener.onError(adError.errorMessage);
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or starting the load is reported as a load error with
            // the exception's string form.
            LogUtils.e("Xiaomi SplashAd loadAndShowAd error,e=" + e);
            if (adLoadListener != null) {
                adLoadListener.onError(String.valueOf(e));
            }
        }
    }

    @Override
    public void destroy() {
        // Dropping the MMAdSplash reference makes isLoaded false. removeAllViews clears everything
        // in the container, not just the splash.
        isLoaded.set(false);
        if (mParent != null) mParent.removeAllViews();
        mMMAdSplash = null;
    }
}
