/*
 * Wraps one Xiaomi MMAdBanner request and the MMBannerAd it returns behind the Ad interface.
 * loadAd waits for AdSDK to be ready, then requests a banner into the given container and keeps
 * the first ad returned. showAd renders that ad and clears the loaded flag once it appears. A
 * dismissal calls destroy, which empties the container and drops both SDK objects. loadAndShowAd
 * chains the two steps by calling showAd from inside the load callback. The bind methods have
 * empty bodies, so listeners only reach this class through loadAd, showAd and loadAndShowAd.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BannerAd implements Ad {

    /**
     * True from a successful load until the ad is shown. isLoaded() also requires mBannerAd to be
     * non-null.
     */
    private final AtomicBoolean isLoaded = new AtomicBoolean();
    private MMAdBanner mMMAdBanner;
    private MMBannerAd mBannerAd;// 广告对象
    /**
     * The container the banner renders into; destroy removes all of its children.
     */
    private ViewGroup mParent;
    private boolean isNeedShowAgain = false;

    @Override
    public void loadAd(Activity activity, ViewGroup container, String posId, AdLoadListener adLoadListener) {
        try {
            // While the SDK is not ready, the whole call is retried every 1000 ms on the UI thread
            // with the same arguments. There is no retry counter, and the listener hears nothing
            // until a load actually runs.
            if (!AdSDK.isInit()) {
                LogUtils.d("Xiaomi BannerAd.not init.");
                ThreadUtils.runOnUiThreadDelayed(() -> loadAd(activity, container, posId, adLoadListener), 1000);
                return;
            }
            LogUtils.d("Xiaomi BannerAd.load");
            this.mParent = container;
            // Each call builds a new MMAdBanner for posId and runs onCreate on it before load.
            mMMAdBanner = new MMAdBanner(activity, posId);
            mMMAdBanner.onCreate(); // 生命周期的管理
            // 横幅广告请求的参数设置
            final MMAdConfig bannerAdConfig = new MMAdConfig();
            // The image size 640x320 and view size 600x90 are passed straight into the SDK request
            // config.
            bannerAdConfig.imageWidth = 640;
            bannerAdConfig.imageHeight = 320;
            bannerAdConfig.viewWidth = 600;
            bannerAdConfig.viewHeight = 90;
            bannerAdConfig.setBannerContainer(container);
            bannerAdConfig.setBannerActivity(activity);
            mMMAdBanner.load(bannerAdConfig, new MMAdBanner.BannerAdListener() {
                @Override
                public void onBannerAdLoaded(List<MMBannerAd> list) {
                    // A null or empty result is routed into the error path with an MMAdError of
                    // code -100, so the caller gets onError instead of no callback at all.
                    if (list == null || list.isEmpty()) {
                        LogUtils.d("Xiaomi BannerAd onBannerAdLoaded,ad list is null");
                        onBannerAdLoadError(new MMAdError(-100));
                        return;
                    }
                    LogUtils.d("Xiaomi BannerAd onBannerAdLoaded");
                    isLoaded.set(true);
                    // Only the first ad in the list is kept.
                    mBannerAd = list.get(0);
                    if (adLoadListener != null) {
                        adLoadListener.onLoaded();
                    }
                }

                @Override
                public void onBannerAdLoadError(MMAdError adError) {
                    // The error code is only logged; the listener receives just the message.
                    LogUtils.e("Xiaomi BannerAd onBannerAdLoadError error: " + adError.errorCode + ", errorMsg: " + adError.errorMessage);
                    if (adLoadListener != null) {
                        adLoadListener.onError(adError.errorMessage);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions during setup reach the caller through onError, as the exception's string
            // form.
            LogUtils.d("Xiaomi Banner loadAd error,e=" + e);
            if (adLoadListener != null) {
                adLoadListener.onError(String.valueOf(e));
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return mBannerAd != null && isLoaded.get();
    }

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
        try {
            // If no ad is loaded, or the activity is finishing or destroyed, the method returns
            // without calling the listener.
            if (!isLoaded()) {
                LogUtils.d("Xiaomi BannerAd is unloaded");
                return;
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                LogUtils.d("Xiaomi BannerAd is finishing or destroyed");
                return;
            }
            LogUtils.d("Show Xiaomi banner Ad");
            mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                @Override
                public void onAdShow() {
                    LogUtils.d("Xiaomi BannerAd onAdShow");
                    // Once the flag is cleared here, isLoaded() turns false, so the helpers
                    // request a new banner before the next show.
                    isLoaded.set(false);
                    if (adShowListener != null) {
                        adShowListener.onShown();
                    }
                }

                @Override
                public void onAdClicked() {
                    LogUtils.d("Xiaomi BannerAd onAdClicked");
                }

                @Override
                public void onAdDismissed() {
                    LogUtils.d("Xiaomi BannerAd onAdDismissed");
                    // The ad is destroyed and the container emptied before the caller's onClose
                    // runs.
                    BannerAd.this.destroy();
                    if (adShowListener != null) {
                        adShowListener.onClose();
                    }
                }

                @Override
                public void onAdRenderFail(int code, String msg) {
                    LogUtils.e("Xiaomi BannerAd onAdRenderFail code: " + code + ", msg: " + msg);
                    if (adShowListener != null) {
                        adShowListener.onError(msg);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e("Xiaomi Banner ad show error:" + e);
        }
    }

    @Override
    public void loadAndShowAd(Activity activity, String posId, ViewGroup container, AdLoadListener adLoadListener, AdShowListener adShowListener) {
        // The outer onLoaded is called before showing starts, and onTimeout is ignored.
        loadAd(activity, container, posId, new AdLoadListener() {
            @Override
            public void onLoaded() {
                if (adLoadListener != null) {
                    adLoadListener.onLoaded();
                }
                showAd(activity, container, adShowListener);
            }

            @Override
            public void onError(String msg) {
                if (adLoadListener != null) {
                    adLoadListener.onError(msg);
                }
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    @Override
    public void destroy() {
        // Clears every child of mParent, not only the banner. It then drops the MMAdBanner
        // reference and destroys the MMBannerAd. After this, isLoaded() is false whatever the flag
        // holds.
        if (mParent != null) mParent.removeAllViews();
        if (mMMAdBanner != null) mMMAdBanner = null;
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }
}
