/*
 * Wraps a template native ad from the mediation SDK behind the Ad interface. loadAd waits for the
 * SDK to be initialised, then requests ads rendered into the given container and keeps the first
 * result. showAd renders it and reports shown, error and close to the caller's listener. isLoaded
 * is true from a successful load until the first onAdShow, and dismissing the ad destroys it and
 * empties the container before onClose runs.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeAd implements Ad {
    /**
     * Container the SDK renders into; destroy removes all of its child views.
     */
    private ViewGroup mParent;
    private MMTemplateAd mTemplateAd;
    /**
     * True from a successful load until the ad is first displayed.
     */
    private final AtomicBoolean isLoaded = new AtomicBoolean();
    private MMAdTemplate mMMAdTemplate;
    /**
     * Requested image size in pixels, copied into MMAdConfig at load; protected so subclasses can
     * change it before loading.
     */
    protected int imageWidth = 1080;
    protected int imageHeight = 1920;

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, String slotId, AdLoadListener loadListener) {
        // Without an initialised SDK the same call is posted again after 1000 ms, repeating until
        // AdSDK.isInit is true; the listener hears nothing meanwhile.
        if (AdSDK.isInit()) {
            mParent = viewGroup;
            mMMAdTemplate = new MMAdTemplate(activity, slotId);
            // onCreate is called on the template before load is requested.
            mMMAdTemplate.onCreate();
            MMAdConfig mmAdConfig = new MMAdConfig();
            mmAdConfig.imageWidth = imageWidth;
            mmAdConfig.imageHeight = imageHeight;
            mmAdConfig.setTemplateContainer(mParent);
            mMMAdTemplate.load(mmAdConfig, new MMAdTemplate.TemplateAdListener() {
                @Override
                public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                    // A null or empty result goes down the error path with code -100, so the
                    // caller gets onError rather than onLoaded.
                    if (list == null || list.isEmpty()) {
                        onTemplateAdLoadError(new MMAdError(-100));
                        return;
                    }

                    LogUtils.d("NativeAd onTemplateAdLoaded");

                    isLoaded.set(true);
                    // Only the first ad in the list is kept.
                    mTemplateAd = list.get(0);
                    if (loadListener != null) {
                        loadListener.onLoaded();
                    }
                }

                @Override
                public void onTemplateAdLoadError(MMAdError mmAdError) {
                    LogUtils.e("NativeAd onTemplateAdLoadError errorCode: " + mmAdError.errorCode + ", errorMessage: " + mmAdError.errorMessage);
                    if (loadListener != null) {
                        loadListener.onError(mmAdError.errorMessage);
                    }
                }
            });
        } else {
            // SDK not ready yet, retry after a second
            ThreadUtils.runOnUiThreadDelayed(() ->
                    loadAd(activity, viewGroup, slotId, loadListener), 1000);
        }
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, AdShowListener adShowListener) {
        // Without a loaded ad this returns and notifies no listener.
        if (!isLoaded()) {
            return;
        }
        mTemplateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdLoaded() {
                LogUtils.d("NativeAd onAdLoaded");
            }

            @Override
            public void onAdRenderFailed() {
                LogUtils.e("NativeAd onAdRenderFailed");
            }

            @Override
            public void onError(MMAdError error) {
                LogUtils.e("NativeAd onError errorCode: +" + error.errorCode + ", errorMsg: " + error.errorMessage);
                if (adShowListener != null) {
                    adShowListener.onError(error.errorMessage);
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.d("NativeAd onAdShow");
                // Clearing the flag on display means the same ad cannot be shown a second time.
                isLoaded.set(false);
                if (adShowListener != null) {
                    adShowListener.onShown();
                }
            }

            @Override
            public void onAdClicked() {
                LogUtils.d("NativeAd onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                LogUtils.d("NativeAd onAdDismissed");
                // Both steps run on the UI thread because destroy removes views; destroy comes
                // first, so the container is already empty when onClose runs.
                ThreadUtils.runOnUiThread(() -> {
                    destroy();
                    if (adShowListener != null) {
                        adShowListener.onClose();
                    }
                });
            }
        });
    }

    /**
     * Listeners are passed straight to loadAd and showAd; this and the two bind methods below have
     * empty bodies.
     */
    @Override
    public void bindLoadListener(Activity activity, AdLoadListener loadListener) {

    }

    @Override
    public void bindShowListener(Activity activity, AdShowListener showListener) {

    }

    @Override
    public void bindDislikeListener(Activity activity, AdShowListener dislikeListener) {

    }

    /**
     * Loads and, once loaded, shows immediately with showListener; onTimeout is left empty.
     */
    @Override
    public void loadAndShowAd(Activity activity, String slotId, ViewGroup viewGroup, AdLoadListener loadListener, AdShowListener showListener) {
        this.loadAd(activity, viewGroup, slotId, new AdLoadListener() {
            @Override
            public void onLoaded() {
                if (loadListener != null) {
                    loadListener.onLoaded();
                }
                showAd(activity, viewGroup, showListener);
            }

            @Override
            public void onError(String e) {
                if (loadListener != null) {
                    loadListener.onError(e);
                }
            }

            @Override
            public void onTimeout() {

            }
        });
    }

    @Override
    public boolean isLoaded() {
        // destroy nulls mTemplateAd, so a destroyed instance reports false even though the flag
        // itself is not reset there.
        return mTemplateAd != null && isLoaded.get();
    }

    @Override
    public void destroy() {
        if (mParent != null) {
            mParent.removeAllViews();
        }

        if (mMMAdTemplate != null) {
            mMMAdTemplate = null;
        }

        if (mTemplateAd != null) {
            mTemplateAd.destroy();
            mTemplateAd = null;
        }
    }
}
