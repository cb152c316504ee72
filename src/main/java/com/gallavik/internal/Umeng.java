/*
 * Sets up Umeng analytics and remote config in two steps, preInit and then init, each of which
 * runs at most once. init first restarts the interstitial and native ad interval timers from
 * values a previous session saved. It then registers a listener: a finished fetch is activated,
 * and activation reads a series of keys built from the app version code and the channel
 * "xiaomi_xiaomi", parses them, and writes the results to SPUtils preferences. Each key is handled
 * in its own try block, so a missing or malformed value affects only that key, and several keys
 * fall back to defaults. The stored values, such as kaiping_key, are read elsewhere on later
 * starts.
 */
package com.gallavik.internal;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;
import com.gallavik.Config;
import com.gallavik.XlabHelper;
import com.gallavik.ad.AdConstants;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class Umeng {

    /**
     * getAndSet checks and marks in one atomic step, so concurrent callers cannot both run the
     * setup.
     */
    private static final AtomicBoolean preInit = new AtomicBoolean();
    private static final AtomicBoolean init = new AtomicBoolean();

    public static void preInit(Context context) {
        LogUtils.d("Umeng preInit");
        if (preInit.getAndSet(true)) {
            LogUtils.d("Umeng already preInit");
            return;
        }

        // Umeng's logging follows whether the app is debuggable.
        UMConfigure.setLogEnabled(AppUtils.isAppDebug(context));
        // With auto update off, fetched values take effect only when activeFetchConfig is called
        // in the listener below.
        UMRemoteConfig.getInstance().setConfigSettings(
                new RemoteConfigSettings.Builder()
                        .setAutoUpdateModeEnabled(false)
                        .build());
        // Uses the same app key and channel string as init and as the remote-config key suffixes.
        UMConfigure.preInit(context, Config.UMENG_APP_KEY, "xiaomi_xiaomi");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void init(Context context) {
        LogUtils.d("Umeng init");
        if (init.getAndSet(true)) {
            LogUtils.d("Umeng already init");
            return;
        }

        UMConfigure.init(context, Config.UMENG_APP_KEY, "xiaomi_xiaomi", UMConfigure.DEVICE_TYPE_PHONE, null);

        // show ad from prefs
        try {
            // isGetUmengSuccess is written only after a remote config has been activated, so on a
            // first install these timers start from onActiveComplete instead. For example, if a
            // previous session stored interstitial_interval 30, this schedules
            // intervalInterstitialAd(30, true) 2 s after init.
            if (SPUtils.getBoolean("isGetUmengSuccess")) {
                int interstitialInterval = SPUtils.getInt("interstitial_interval", 0);
                LogUtils.d("Youmeng show interstitial " + interstitialInterval);
                // A stored 0 or negative interval leaves the timer off.
                if (interstitialInterval > 0) {
                    ThreadUtils.runOnUiThreadDelayed(() -> {
                        XlabHelper.intervalInterstitialAd(interstitialInterval, true);
                    }, 2 * 1000);
                }

                int nativeInterval = SPUtils.getInt("native_interval", 0);
                LogUtils.d("Youmeng show native " + nativeInterval);
                if (nativeInterval > 0) {
                    ThreadUtils.runOnUiThreadDelayed(() -> {
                        XlabHelper.intervalNativeAd(nativeInterval, true);
                    }, 2 * 1000);
                }
            }
        } catch (Exception e) {
            LogUtils.d("Youmeng show error,e=" + e);
        }

        // A completed fetch is activated at once, and that activation triggers onActiveComplete,
        // where the values are read.
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                LogUtils.d("Umeng onFetchComplete");
                UMRemoteConfig.getInstance().activeFetchConfig();
            }

            @Override
            public void onActiveComplete() {
                LogUtils.d("Umeng get data success");
                SPUtils.put("isGetUmengSuccess", true);

                try {
                    // For version code 12, this key is "ITL_CD_12_xiaomi_xiaomi". A missing value
                    // falls back to AdConstants' local interval. A non-numeric value throws
                    // NumberFormatException, which is caught, and ITL_CD keeps its previous value.
                    String key = "ITL_CD_" + AppUtils.getAppVersionCode() + "_xiaomi_xiaomi";
                    String itlCdStr = UMRemoteConfig.getInstance().getConfigValue(key);
                    if (itlCdStr == null) {
                        itlCdStr = String.valueOf(AdConstants.getLocalItlInterval());
                    }
                    int itlCd = Integer.parseInt(itlCdStr);
                    LogUtils.d("Umeng itlCd: " + itlCd);
                    SPUtils.put("ITL_CD", itlCd);
                } catch (Exception e) {
                    LogUtils.e("Umeng itlCd error,e=" + e);
                    e.printStackTrace();
                }

                try {
                    // Same pattern as ITL_CD, with a fallback to the local native interval, stored
                    // as NTV_CD.
                    String key = "NTV_CD_" + AppUtils.getAppVersionCode() + "_xiaomi_xiaomi";
                    String ntvCdStr = UMRemoteConfig.getInstance().getConfigValue(key);
                    if (ntvCdStr == null) {
                        ntvCdStr = String.valueOf(AdConstants.getLocalNtvInterval());
                    }
                    int ntvCd = Integer.parseInt(ntvCdStr);
                    LogUtils.d("Umeng ntvCd: " + ntvCd);
                    SPUtils.put("NTV_CD", ntvCd);
                } catch (Exception e) {
                    LogUtils.e("Umeng ntvCd error,e=" + e);
                    e.printStackTrace();
                }

                try {
                    String key = "kaiping_key_" + AppUtils.getAppVersionCode() + "_xiaomi_xiaomi";
                    String kaiping = UMRemoteConfig.getInstance().getConfigValue(key);
                    LogUtils.d("Umeng kaiping_key: " + kaiping);
                    // A missing value stores false. Any text other than "true" in any letter case
                    // also parses to false.
                    SPUtils.put("kaiping_key", Boolean.parseBoolean(kaiping == null ? Boolean.FALSE.toString() : kaiping));
                    LogUtils.d("Umeng kaiping: " + key);
                } catch (Exception e) {
                    LogUtils.e("Umeng kaiping error,e=" + e);
                    e.printStackTrace();
                }

                try {
                    String key = "AUTH_" + AppUtils.getAppVersionCode() + "_xiaomi_xiaomi";
                    String authConfig = UMRemoteConfig.getInstance().getConfigValue(key);
                    // There is no null fallback here: a missing or malformed AUTH value throws and
                    // is caught. Because getJSONArray requires AUTH_CITY, its absence also leaves
                    // all three preferences unchanged. The two flags, however, default to false
                    // when absent.
                    JSONObject jsonObject = new JSONObject(authConfig);
                    String authCity = jsonObject.getJSONArray("AUTH_CITY").toString();

                    boolean showAntiAddictionTips = jsonObject.optBoolean("SHOW_ANTI_ADDICTION_TIPS", false);
                    boolean showSkipAuth = jsonObject.optBoolean("SHOW_SKIP_AUTH");
                    LogUtils.d("Umeng authCity: " + authCity + ", showAntiAddictionTips: " + showAntiAddictionTips + ", showSkipAuth: " + showSkipAuth);

                    // Stored as JSON array text, not as separate entries.
                    SPUtils.put("AUTH_CITY", authCity);
                    SPUtils.put("SHOW_ANTI_ADDICTION_TIPS", showAntiAddictionTips);
                    SPUtils.put("SHOW_SKIP_AUTH", showSkipAuth);
                } catch (Exception e) {
                    LogUtils.e("Umeng authCity error,e=" + e);
                    e.printStackTrace();
                }

                try {
                    String key = "shielded_area_" + AppUtils.getAppVersionCode() + "_xiaomi_xiaomi";
                    String shieldedAreaConfig = UMRemoteConfig.getInstance().getConfigValue(key);
                    // Parsing and re-serializing accepts only a JSON array. A missing or malformed
                    // value leaves the earlier shielded_area untouched.
                    String shieldedArea = new JSONArray(shieldedAreaConfig).toString();
                    LogUtils.d("Umeng shieldedArea: " + shieldedArea);
                    SPUtils.put("shielded_area", shieldedArea);
                } catch (Exception e) {
                    LogUtils.e("Umeng shieldedArea error,e=" + e);
                    e.printStackTrace();
                }

                try {
                    String key = "native_show_distance_" + AppUtils.getAppVersionCode() + "_xiaomi_xiaomi";
                    String nativeShowDistanceSrc = UMRemoteConfig.getInstance().getConfigValue(key);
                    LogUtils.d("Umeng nativeShowDistanceSrc: " + nativeShowDistanceSrc);
                    // The remote "distance" value is saved under "native_show_scope". Both a
                    // missing value and a parse error store 1.
                    int nativeShowDistance = Integer.parseInt(nativeShowDistanceSrc == null ? "1" : nativeShowDistanceSrc);
                    LogUtils.d("Umeng nativeShowDistance: " + nativeShowDistance);
                    SPUtils.put("native_show_scope", nativeShowDistance);
                } catch (Exception e) {
                    LogUtils.e("Umeng nativeInterval error,e=" + e);
                    SPUtils.put("native_show_scope", 1);
                    e.printStackTrace();
                }

                try {
                    String key = "native_interval_" + AppUtils.getAppVersionCode() + "_xiaomi_xiaomi";
                    String nativeIntervalSrt = UMRemoteConfig.getInstance().getConfigValue(key);
                    LogUtils.d("Umeng nativeIntervalSrt: " + nativeIntervalSrt);
                    // A missing value gives 0 and a parse error stores 0, which turns the timer
                    // off both here and in init's replay on the next start. A positive value, for
                    // example 20, starts intervalNativeAd(20, true) after 2 s.
                    int nativeInterval = Integer.parseInt(nativeIntervalSrt == null ? "0" : nativeIntervalSrt);
                    LogUtils.d("Umeng nativeInterval: " + nativeInterval);
                    SPUtils.put("native_interval", nativeInterval);
                    if (nativeInterval > 0) {
                        ThreadUtils.runOnUiThreadDelayed(() -> {
                            XlabHelper.intervalNativeAd(nativeInterval, true);
                        }, 2 * 1000);
                    }
                } catch (Exception e) {
                    LogUtils.e("Umeng nativeInterval error,e=" + e);
                    SPUtils.put("native_interval", 0);
                    e.printStackTrace();
                }

                try {
                    String key = "interstitial_show_distance_" + AppUtils.getAppVersionCode() + "_xiaomi_xiaomi";
                    String interstitialShowDistanceSrc = UMRemoteConfig.getInstance().getConfigValue(key);
                    LogUtils.d("Umeng interstitialShowDistanceSrc: " + interstitialShowDistanceSrc);
                    // Same rule as the native scope: stored as "interstitial_show_scope",
                    // defaulting to 1 when missing or malformed.
                    int interstitialShowDistance = Integer.parseInt(interstitialShowDistanceSrc == null ? "1" : interstitialShowDistanceSrc);
                    LogUtils.d("Umeng interstitialShowDistance: " + interstitialShowDistance);
                    SPUtils.put("interstitial_show_scope", interstitialShowDistance);
                } catch (Exception e) {
                    LogUtils.e("Umeng interstitialShowDistance error,e=" + e);
                    SPUtils.put("interstitial_show_scope", 1);
                    e.printStackTrace();
                }

                try {
                    String key = "interstitial_interval_" + AppUtils.getAppVersionCode() + "_xiaomi_xiaomi";
                    String interstitialIntervalSrt = UMRemoteConfig.getInstance().getConfigValue(key);
                    LogUtils.d("Umeng interstitialIntervalSrt: " + interstitialIntervalSrt);
                    // Same rule as native_interval: 0 when missing or malformed, and a positive
                    // value starts the interstitial timer after 2 s.
                    int interstitialInterval = Integer.parseInt(interstitialIntervalSrt == null ? "0" : interstitialIntervalSrt);
                    LogUtils.d("Umeng interstitialInterval: " + interstitialInterval);
                    SPUtils.put("interstitial_interval", interstitialInterval);
                    if (interstitialInterval > 0) {
                        ThreadUtils.runOnUiThreadDelayed(() -> {
                            XlabHelper.intervalInterstitialAd(interstitialInterval, true);
                        }, 2 * 1000);
                    }
                } catch (Exception e) {
                    LogUtils.e("Umeng interstitialInterval error,e=" + e);
                    SPUtils.put("interstitial_interval", 0);
                    e.printStackTrace();
                }

                try {
                    String key = "banner_interval_" + AppUtils.getAppVersionCode() + "_xiaomi_xiaomi";
                    String bannerIntervalSrt = UMRemoteConfig.getInstance().getConfigValue(key);
                    LogUtils.d("Umeng bannerIntervalSrt: " + bannerIntervalSrt);
                    // Defaults to -1, both when missing and on a parse error.
                    int bannerInterval = Integer.parseInt(bannerIntervalSrt == null ? "-1" : bannerIntervalSrt);
                    LogUtils.d("Umeng bannerInterval: " + bannerInterval);
                    SPUtils.put("banner_interval", bannerInterval);
                } catch (Exception e) {
                    LogUtils.e("Umeng bannerIntervalSrt error,e=" + e);
                    SPUtils.put("banner_interval", -1);
                    e.printStackTrace();
                }

                try {
                    String key = "entice_click_time_" + AppUtils.getAppVersionCode() + "_xiaomi_xiaomi";
                    String enticeClickTimeSrc = UMRemoteConfig.getInstance().getConfigValue(key);
                    LogUtils.d("Umeng enticeClickTimeSrc: " + enticeClickTimeSrc);
                    // Parsed as an int but stored as a string. For example, a remote "800" is
                    // stored as "800", while a missing value or "abc" stores "1500".
                    int enticeClickTime = Integer.parseInt(enticeClickTimeSrc == null ? "1500" : enticeClickTimeSrc);
                    LogUtils.d("Umeng enticeClickTime: " + enticeClickTime);
                    SPUtils.put("entice_click_time", "" + enticeClickTime);
                } catch (Exception e) {
                    LogUtils.e("Umeng enticeClickTimeSrc error,e=" + e);
                    SPUtils.put("entice_click_time", "1500");
                    e.printStackTrace();
                }
            }
        });
    }

}
