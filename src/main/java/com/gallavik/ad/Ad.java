/*
 * Contract for one ad format. An implementation loads for a position id into an optional container
 * and reports whether it is ready. It accepts load, show and dismiss listeners, shows the ad, or
 * loads and shows it in one call, and is destroyed afterwards. SplashAd loads and shows in a
 * single step and leaves the separate show and bind calls empty.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.view.ViewGroup;

public interface Ad {
    void loadAd(Activity activity, ViewGroup container, String posId, AdLoadListener adLoadListener);

    boolean isLoaded();

    void bindLoadListener(Activity activity, AdLoadListener adLoadListener);

    void bindShowListener(Activity activity, AdShowListener adShowListener);

    void bindDislikeListener(Activity activity, AdShowListener adShowListener);

    void showAd(Activity activity, ViewGroup container, AdShowListener adShowListener);

    void loadAndShowAd(Activity activity, String posId, ViewGroup container, AdLoadListener adLoadListener, AdShowListener adShowListener);

    void destroy();
}
