/*
 * Presents a full-screen image ad by delegating loading, showing, readiness and teardown to an
 * owned FullscreenVideoAd. It adds an SDK-initialised check on load and refuses to show into an
 * activity that is finishing or destroyed. Its bind methods do nothing.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 全屏图片广告
 */
public class FullscreenImageAd implements Ad {

    private String codeId;
    private final FullscreenVideoAd mVideoAd = new FullscreenVideoAd();

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, String codeId, AdLoadListener adLoadListener) {
        // With a listener, an uninitialised SDK is reported as an error at once. With no listener
        // the call falls through to the video ad, which keeps retrying each second until the SDK
        // is ready.
        if (!AdSDK.isInit() && adLoadListener != null) {
            adLoadListener.onError("AdSDK has not benn init.");
            return;
        }
        mVideoAd.loadAd(activity, viewGroup, codeId, adLoadListener);
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, AdShowListener adShowListener) {
        if (!isLoaded()) {
            return;
        }
        // Both early returns are silent, so the caller's show listener receives no callback.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        mVideoAd.showAd(activity, viewGroup, adShowListener);

    }

    @Override
    public void loadAndShowAd(Activity activity, String codeId, ViewGroup parent,
                              AdLoadListener adLoadListener,
                              AdShowListener adShowListener) {
        // The ad is shown only after a successful load. Errors are forwarded, and timeouts are
        // dropped without calling either listener.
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
        return mVideoAd.isLoaded();
    }

    @Override
    public void bindLoadListener(Activity activity, AdLoadListener adLoadListener) {

    }

    @Override
    public void bindShowListener(Activity activity, AdShowListener adShowListener) {

    }

    @Override
    public void bindDislikeListener(Activity activity, AdShowListener adDislikeListener) {

    }

    @Override
    public void destroy() {
        mVideoAd.destroy();

    }
}
