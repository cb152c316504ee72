/*
 * Application subclass that keeps the application context in a static field, starts activity
 * tracking and Umeng pre-initialisation when created, and exposes static steps for the later SDK
 * initialisation and ad preloading. The Umeng, ad SDK and promo initialisers are separate calls,
 * so the caller decides their order and timing.
 */
package com.gallavik;

import android.app.Application;
import android.content.Context;

import com.gallavik.ad.AdSDK;
import com.gallavik.ad.HalfInterstitialAdHelper;
import com.gallavik.ad.InterstitialAdHelper;
import com.gallavik.ad.RewardVideoAdHelper;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.internal.Umeng;
import com.gallavik.promo.PromoSDK;

public class Xlab extends Application {

    /**
     * Null until onCreate runs; SPUtils and Auth read it through getContext, so they fail if used
     * before that.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Without this registration ActivityLifecycleTracker.getCurrentActivity stays null, and
        // RewardVideoAdHelper.loadAd then only logs and returns.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        Umeng.preInit(this);
    }

    public static void initUmeng(Context context) {
        Umeng.init(context);
    }

    public static void initAdSDK(Context context) {
        AdSDK.init(context);
    }

    public static void initEvent(Context context) {
        PromoSDK.init(context);
    }

    /**
     * RewardVideoAdHelper.loadAd needs a resumed activity, so calling this before any activity
     * resumes loads no reward video.
     */
    public static void cacheAd() {
        InterstitialAdHelper.loadAd();
        HalfInterstitialAdHelper.loadAd();
        RewardVideoAdHelper.loadAd();
    }
}
