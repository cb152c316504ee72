/*
 * Drives app start-up from activity resume events. When the splash activity resumes, it shows the
 * privacy agreement and requests permissions, then initializes analytics, ads and events, saves
 * the Android ID, and either shows a splash ad or moves on to the game activity. When the game
 * activity named by AppUtils resumes, checkGotoChannel polls every 500 ms until that start-up has
 * finished, then schedules PromoSDK.login once. All state is static and shared across activities.
 * On the splash ad path, a load error, a timeout, a close or a show error each leads to launch,
 * which starts the game activity and finishes the splash.
 */
package com.gallavik.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.gallavik.Constants;
import com.gallavik.Xlab;
import com.gallavik.ad.AdLoadListener;
import com.gallavik.ad.AdShowListener;
import com.gallavik.ad.SplashAd;
import com.gallavik.promo.PromoSDK;
import com.gallavik.ui.SplashActivity;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.PermissionUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ActivityTracker {

    /**
     * Becomes true only at the end of the permission callback; checkGotoChannel waits for it
     * before logging in.
     */
    private static boolean isInit = false;
    /**
     * Once set, no further login is scheduled for the life of the process.
     */
    private static boolean isLogin = false;
    private static Activity mActivity;
    /**
     * True from the start of a splash ad load until onLoaded, onError or onTimeout, so overlapping
     * loads are refused.
     */
    private static final AtomicBoolean mAdLoading = new AtomicBoolean();
    /**
     * Hash code of the splash instance that already showed the agreement, with 0 meaning none yet.
     * A new splash instance with a different hash code shows the agreement again.
     */
    private static final AtomicLong currentActivityHashCode = new AtomicLong(0);

    /**
     * Handles one resumed activity. The splash activity is matched by its class name as a string,
     * and every activity, the splash included, then goes through checkGotoChannel.
     */
    public static void onActivityResumed(Activity activity) {

        if (activity.getClass().getName().equals("com.gallavik.ui.SplashActivity")) {
            LogUtils.d("User agreement");
            // only once per splash activity instance
            if (currentActivityHashCode.get() == activity.hashCode()) {
                return;
            }
            LogUtils.d("Show agreement");
            currentActivityHashCode.set(activity.hashCode());
            // ACCESS_FINE_LOCATION is dropped from the request when PromoSDK says not to ask for
            // location. The callback does not inspect granted, so initialization runs whether or
            // not the permissions were granted.
            PrivacyAgreement.showPrivacyAgreement(() -> PermissionUtils.request(activity, PromoSDK.doNotRequestLocationPermission() ? new String[] {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            } : new String[] {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }, granted -> {
                LogUtils.d("onRequestPermissionsResult");
                Xlab.initUmeng(activity.getApplicationContext());
                Xlab.initAdSDK(activity.getApplicationContext());
                Xlab.initEvent(activity.getApplicationContext());
                saveDebugId(activity);
                loadAd(activity);
                // Set last, so a waiting checkGotoChannel logs in only after every initialization
                // step and the splash ad request have been started.
                isInit = true;
            }));
        }

        checkGotoChannel(activity);
    }

    /**
     * Re-schedules itself every 500 ms while isInit is false. If the game activity resumes at t=0
     * and initialization finishes at 1.2 s, the checks at 0.5 s and 1.0 s reschedule, the check at
     * 1.5 s sets isLogin, and login runs at 2.0 s.
     */
    private static void checkGotoChannel(Activity activity) {

        if (activity.getClass().getName().equals(AppUtils.getUnityActivityName())) {
            LogUtils.d("is UnityActivityName");
            if (!isLogin) {
                if (isInit) {
                    // Set before the delayed login runs, so later resumes or other polling chains
                    // that also see isInit do not schedule a second login.
                    isLogin = true;
                    LogUtils.d("goto login");
                    ThreadUtils.runOnUiThreadDelayed(() -> PromoSDK.login(activity, null), 500L);
                } else {
                    ThreadUtils.runOnUiThreadDelayed(() -> checkGotoChannel(activity), 500L);
                }
            }
        }

    }

    private static void saveDebugId(Activity activity) {
        // Stores the ID under "debugId" in SPUtils preferences and writes it to the log.
        String androidId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        SPUtils.put("debugId", androidId);
        LogUtils.d(true, "androidId=" + androidId);
    }

    private static void loadAd(Activity activity) {
        loadSplashAd(activity);
        Xlab.cacheAd();
    }

    private static void loadSplashAd(Activity activity) {
        LogUtils.d("Show splash AD");
        try {
            // kaiping_key is written by Umeng's remote-config handler and defaults to false here.
            // Until a fetched config enables it, no splash ad is shown, and launch runs after 2 s.
            boolean kaiping = SPUtils.getBoolean("kaiping_key", false);
            if (!kaiping) {
                LogUtils.d("PREF_KAIPING_KEY is " + kaiping + ",not show splash AD");
                ThreadUtils.runOnUiThreadDelayed(() -> launch(activity), 2000L);
                return;
            }
            // Returns without calling launch; the load already in flight reaches launch through
            // its own callbacks.
            if (mAdLoading.get()) {
                LogUtils.d("Splash is showing");
                return;
            }
            mAdLoading.set(true);
            // A full-screen container is laid over the activity's existing content to host the ad
            // view.
            FrameLayout container = new FrameLayout(activity);
            activity.addContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            new SplashAd().loadAndShowAd(activity, "YOUR_SPLASH_AD_ID", container, new AdLoadListener() {
                @Override
                public void onLoaded() {
                    LogUtils.d("Splash AD loaded");
                    // Only clears the loading flag; moving on waits for the show listener's
                    // onClose or onError.
                    mAdLoading.set(false);
                }

                @Override
                public void onError(final String e) {
                    LogUtils.d("Splash AD error,e=" + e);
                    mAdLoading.set(false);
                    launch(activity);
                }

                @Override
                public void onTimeout() {
                    LogUtils.d("Splash AD timeout");
                    mAdLoading.set(false);
                    launch(activity);
                }
            }, new AdShowListener() {
                @Override
                public void onShown() {
                    LogUtils.d("Splash AD shown");
                }

                @Override
                public void onClose() {
                    LogUtils.d("Splash AD close");
                    launch(activity);
                }

                @Override
                public void onRewarded() {
                    LogUtils.d("Splash AD rewarded");
                }

                @Override
                public void onError(String e) {
                    LogUtils.d("Splash AD error,e=" + e);
                    launch(activity);
                }
            });
        } catch (Exception e) {
            LogUtils.e("Show splash AD error,e=" + e);
            launch(activity);
        }
    }

    /**
     * Starts the game activity and finishes the splash. It does nothing once SplashActivity
     * reports game over, and if the given activity is finishing or destroyed it switches to the
     * current SplashActivity, giving up when there is none.
     */
    public static void launch(Activity activity) {
        if (SplashActivity.SPLASH_ACTIVITY_IS_GAMEOVER) {
            LogUtils.d("Launch.Splash is game over");
            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            LogUtils.d("Launch.Activity is finishing or destroyed");
            if (SplashActivity.getSplashActivity() == null) {
                LogUtils.d("Launch.SplashActivity is null");
                return;
            } else {
                LogUtils.d("Launch.User splashActivity");
                activity = SplashActivity.getSplashActivity();
            }
        }

        try {
            // Set before the class lookup, so it stays true even when starting the activity fails.
            Constants.PREF_IS_GOTO_GAME = true;
            LogUtils.d("Launch.goto " + AppUtils.getUnityActivityName());
            String unityActivityName = AppUtils.getUnityActivityName();
            // An empty configured name falls back to Unity's standard player activity class.
            if (unityActivityName.isEmpty()) {
                unityActivityName = "com.unity3d.player.UnityPlayerActivity";
            }
            activity.startActivity(new Intent(activity, Class.forName(unityActivityName)));
        } catch (ClassNotFoundException e) {
            LogUtils.e("Launch.error,e=" + e);
            e.printStackTrace();
        }
        // Runs even after ClassNotFoundException, so the activity closes whether or not the game
        // activity started.
        activity.finish();
    }
}
