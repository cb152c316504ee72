/*
 * Wraps the mediation SDK's full-screen interstitial behind the Ad interface. loadAd creates a
 * loader for the given code id and, once it delivers an ad, stores it and marks it ready. showAd
 * attaches a listener built around the caller's AdShowListener and shows that stored ad. The ready
 * flag is cleared when the ad appears, and the ad is destroyed when it closes or fails to render,
 * so each loaded ad is shown at most once and a new loadAd is needed after that.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.gallavik.promo.PromoSDK;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class FullscreenVideoAd implements Ad {

    private MMAdFullScreenInterstitial mMMAdFullScreenInterstitial;
    private MMFullScreenInterstitialAd mInterstitialAd;
    /**
     * Set when an ad arrives and cleared in onAdShown; isLoaded also needs the stored ad to be
     * non-null, so destroy alone makes it false.
     */
    private final AtomicBoolean isLoaded = new AtomicBoolean();

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, String codeId,
                       AdLoadListener adLoadListener) {
        // Until the SDK reports it is initialised, the same call is rescheduled every 1000ms with
        // the same arguments, with no limit on retries.
        if (!AdSDK.isInit()) {
            ThreadUtils.runOnUiThreadDelayed(() -> loadAd(activity, viewGroup, codeId, adLoadListener), 1000);
            return;
        }

        // Each load makes a new loader, replacing any earlier one.
        mMMAdFullScreenInterstitial = new MMAdFullScreenInterstitial(activity, codeId);
        mMMAdFullScreenInterstitial.onCreate();

        /**
         * 初始化广告请求参数
         */
        MMAdConfig adConfig = new MMAdConfig();
        // Requested image and view sizes are fixed at 1080 by 1920, a portrait full-screen frame.
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(activity);

        mMMAdFullScreenInterstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                // A null ad is routed through the error callback with code -100, so the listener
                // sees onError rather than onLoaded.
                if (mmFullScreenInterstitialAd == null) {
                    onFullScreenInterstitialAdLoadError(new MMAdError(-100));
                    return;
                }
                LogUtils.d("FullscreenVideoAd onFullScreenInterstitialAdLoaded");
                isLoaded.set(true);
                mInterstitialAd = mmFullScreenInterstitialAd;
                if (adLoadListener != null) {
                    adLoadListener.onLoaded();
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(final MMAdError mmAdError) {
                LogUtils.e("FullscreenVideoAd onFullScreenInterstitialAdLoadError errorCode: "
                        + mmAdError.errorCode + ", errorMsg: " + mmAdError.errorMessage);
                if (adLoadListener != null) {
                    adLoadListener.onError(mmAdError.errorMessage);
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, AdShowListener adShowListener) {
        if (!isLoaded()) {
            return;
        }
        // The interaction listener is bound on every show so callbacks reach this call's
        // AdShowListener rather than an earlier one.
        bindShowListener(activity, adShowListener);
        mInterstitialAd.showAd(activity);
    }

    @Override
    public void loadAndShowAd(Activity activity, String codeId, ViewGroup parent,
                              AdLoadListener adLoadListener,
                              AdShowListener adShowListener) {
        loadAd(activity, parent, codeId, new AdLoadListener() {
            @Override
            public void onLoaded() {
                if (adLoadListener != null) {
                    adLoadListener.onLoaded();
                }
                showAd(activity, parent, adShowListener);
            }

            @Override
            public void onError(String e) {
                if (adLoadListener != null) {
                    adLoadListener.onError(e);
                }
            }

            @Override
            public void onTimeout() {

            }
        });
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && isLoaded.get();
    }

    @Override
    public void bindLoadListener(Activity activity, AdLoadListener adLoadListener) {

    }

    @Override
    public void bindShowListener(Activity activity, AdShowListener adShowListener) {
        // Assumes mInterstitialAd is set; showAd only calls this after isLoaded has confirmed it.
        mInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                LogUtils.d("FullscreenVideoAd onAdShown");
                // Clearing the flag here stops a later showAd from showing the same ad again.
                isLoaded.set(false);
                if (adShowListener != null) {
                    adShowListener.onShown();
                }
                // 积分墙展示回传
                PromoSDK.onWatchAppAd();
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                LogUtils.d("FullscreenVideoAd onAdClicked");
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                LogUtils.d("FullscreenVideoAd onAdVideoComplete");
                if (adShowListener != null) {
                    // Finishing the video is reported to the caller as the reward event.
                    adShowListener.onRewarded();
                }
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                LogUtils.d("FullscreenVideoAd onAdClosed");
                // Destroying before onClose means that if a listener starts a new load on this
                // object from onClose, no later teardown undoes it.
                FullscreenVideoAd.this.destroy();
                if (adShowListener != null) {
                    adShowListener.onClose();
                }
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                LogUtils.d("FullscreenVideoAd onAdVideoSkipped");
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd fullScreenInterstitialAd, int code, String msg) {
                LogUtils.e("FullscreenVideoAd onAdRenderFail code: " + code + ", msg: " + msg);
                // A render failure also destroys the ad, so isLoaded turns false and a fresh load
                // is needed.
                FullscreenVideoAd.this.destroy();
                if (adShowListener != null) {
                    adShowListener.onError(msg);
                }
            }
        });
    }

    @Override
    public void bindDislikeListener(Activity activity, AdShowListener adDislikeListener) {

    }

    @Override
    public void destroy() {
        // The loader is only dropped, with no teardown call; the ad itself gets onDestroy before
        // its reference is cleared.
        if (mMMAdFullScreenInterstitial != null) {
            mMMAdFullScreenInterstitial = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.onDestroy();
            mInterstitialAd = null;
        }
    }
}
