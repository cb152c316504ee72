/*
 * Acts as a static bridge from game code to ad helpers, promotion events, anti-addiction and
 * authentication dialogs, exit handling, logging and toasts. Most entry points post their work to
 * the UI thread through ThreadUtils, sometimes after a delay. Many ad calls first ask
 * notInShieldedArea, which reads a JSON list of area codes from SPUtils and compares it with the
 * current city. Native-ad calls also require Constants.PREF_CAN_SHOW_AD. Shared state is the
 * inGameScene flag, the first-banner flag, and several SPUtils keys that make register, next-day
 * and tip events fire only once. Delay units depend on the overload: int delays are seconds
 * multiplied by 1000, float delays are already milliseconds and are truncated to long.
 */
package com.gallavik;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.gallavik.ad.BannerAdHelper;
import com.gallavik.ad.BannerAdHelper2;
import com.gallavik.ad.FeedAdHelper;
import com.gallavik.ad.FeedInterstitialAdHelper;
import com.gallavik.ad.FullScreenVideoAdTimer;
import com.gallavik.ad.HalfInterstitialAdHelper;
import com.gallavik.ad.ImageInterstitialAdHelper;
import com.gallavik.ad.InterstitialAdHelper;
import com.gallavik.ad.NativeAdHelper;
import com.gallavik.ad.NativeAdTimer;
import com.gallavik.ad.RewardVideoAdHelper;
import com.gallavik.auth.Auth;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.promo.PromoSDK;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

@SuppressWarnings("ALL")
public class XlabHelper {
    /**
     * Public so other classes can read it; an AtomicBoolean gives cross-thread visibility without
     * locking, since the setter may be called from the game thread.
     */
    public static final AtomicBoolean inGameScene = new AtomicBoolean();
    public static void setInGameScene(boolean inGameScene) {
        log("setInGameScene inGameScene: " + inGameScene);
        XlabHelper.inGameScene.set(inGameScene);
    }

    /// <summary>
    /// 插屏广告
    /// </summary>
    public static final int TYPE_HALF_INSERT_SCREEN = 0;             //半屏插屏
    /**
     * The TYPE_ codes are the values the switch in showXlabAd(int, int, float, float) dispatches
     * on; any other value is only logged.
     */
    public static final int TYPE_INSERT_SCREEN = 1;                  //插屏并显示大图广告
    public static final int TYPE_INSERT_SCREEN_IMAGE = 2;           //大图调用

    /// <summary>
    /// 游戏广告位置枚举
    /// </summary>
    public static final int GRAVITY_TOP = 1;
    /**
     * These codes, together with GRAVITY_TOP (1), are game-side positions, not Android Gravity
     * flags; convertGravity translates them, e.g. 3 becomes BOTTOM|CENTER_HORIZONTAL, and anything
     * outside 1 to 7 becomes CENTER.
     */
    public static final int GRAVITY_CENTER = 2;
    public static final int GRAVITY_BOTTOM = 3;
    public static final int GRAVITY_TOP_LEFT = 4;
    public static final int GRAVITY_TOP_RIGHT = 5;
    public static final int GRAVITY_BOTTOM_LEFT = 6;
    public static final int GRAVITY_BOTTOM_RIGHT = 7;

    /// <summary>
    /// 显示Xlab广告
    /// </summary>
    /// <param name="AdType">0：半屏插屏，1：插屏加大图，2：大图</param>
    /// <param name="AdGravity">仅写入日志</param>
    /// <param name="delayShow">delayShow单位是毫秒，为广告显示前延迟</param>
    /// <param name="delayClose">仅写入日志</param>
    public static void showXlabAd(int AdType)
    {
        // Zero delays mean the ad is posted to the UI thread with a 0 ms delay.
        showXlabAd(AdType, GRAVITY_BOTTOM, 0.0f, 0.0f);
    }

    /**
     * delayShow reaches the helpers as milliseconds after a truncating cast, so 300.7f waits 300
     * ms; no shield or PREF_CAN_SHOW_AD check happens on this path.
     */
    public static void showXlabAd(int AdType, int AdGravity,
                                  float delayShow, float delayClose) {
        log("showXlabAd,AdType=" + AdType + ",AdGravity=" + AdGravity + ",delayShow=" + delayShow + ",delayClose=" + delayClose);
        switch (AdType) {
            case TYPE_INSERT_SCREEN_IMAGE:
                showImageInsertScreen(delayShow);
                break;
            case TYPE_HALF_INSERT_SCREEN:
                showHalfInsertScreen(delayShow);
                break;
            case TYPE_INSERT_SCREEN:
                // Type 1 queues two separate ads with the same delay, the standard interstitial
                // first and then the image interstitial.
                showInterstitialAd(delayShow);
                showImageInsertScreen(delayShow);
                break;
            default:
                log("showXlabAd adtype error");
                break;
        }
    }

    // 始终返回 true
    public static Object showXlabAd(String method, Map<String, Object> args) {
        return true;
    }

    public static void showHalfInsertScreen() {
        log("showHalfInsertScreen");
        // The delay here is a fixed 500 ms, unlike the float overload, which takes the caller's
        // milliseconds.
        ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(false), 500);
    }

    public static void showHalfInsertScreen(float delay) {
        log("showHalfInsertScreen");
        // The float is truncated to whole milliseconds, so 250.9f schedules after 250 ms.
        ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(false), (long) delay);
    }

    public static void showImageInsertScreen() {
        log("showImageInsertScreen");
        // This no-argument version waits a fixed 50 ms before showing.
        ThreadUtils.runOnUiThreadDelayed(() -> ImageInterstitialAdHelper.showAd(false), 50);
    }

    public static void showImageInsertScreen(float delay) {
        log("showImageInsertScreen");
        ThreadUtils.runOnUiThreadDelayed(() -> ImageInterstitialAdHelper.showAd(false), (long) delay);
    }

    public static void sendGameSpot(String spot) {
        log("sendGameSpot=" + spot);
        // Runs on the caller's thread with no UI posting; the Spot_ constants below are string
        // values suited for this call.
        GamePlan.GamePlanA(spot);
    }


    /**
     * Stays true until the first showBannerAd(int) call that passes the shield check; it is a
     * plain static field read and written on the caller's thread.
     */
    private static boolean isbannerFirst = true;

    public static void showBannerAd(int gravity) {
        log("showBannerAd gravity: " + gravity);
        if (notInShieldedArea()) {
            // On the first accepted call an extra top-centered banner is queued ahead of the
            // requested one, so the UI thread receives two showAd calls in that order.
            if (isbannerFirst) {
                isbannerFirst = false;
                ThreadUtils.runOnUiThread(() -> BannerAdHelper.showAd(convertGravity(GRAVITY_TOP)));
            }

            // Both branches post the converted gravity, so GRAVITY_BOTTOM (3) reaches
            // BannerAdHelper as BOTTOM|CENTER_HORIZONTAL.
            if (gravity == GRAVITY_TOP)
                ThreadUtils.runOnUiThread(() -> BannerAdHelper.showAd(convertGravity(gravity)));
            else
                ThreadUtils.runOnUiThread(() -> BannerAdHelper.showAd(convertGravity(gravity)));
        }
    }

    /**
     * Calls the helper directly instead of posting, so it runs on whatever thread invokes it.
     */
    private static void showBannerAdNow(int gravity) {
        BannerAdHelper.showAd(convertGravity(gravity));
    }

    /**
     * Unlike showBannerAd(int), this overload leaves isbannerFirst untouched, so it never adds the
     * extra top banner; delay is in milliseconds.
     */
    public static void showBannerAd(int gravity, float delay) {
        log("showBannerAd gravity: " + gravity + ", delay: " + delay);
        if (notInShieldedArea()) {
            if (gravity == GRAVITY_TOP)
                ThreadUtils.runOnUiThreadDelayed(() -> BannerAdHelper.showAd(convertGravity(gravity)), (long) delay);
            else
                ThreadUtils.runOnUiThreadDelayed(() -> BannerAdHelper.showAd(convertGravity(gravity)), (long) delay);
        }
    }

    private static void showBannerAdDelayedNow(int gravity) {
        BannerAdHelper.showAd(convertGravity(gravity));
    }

    /**
     * verticalMargin is passed through unchanged; when the shield check fails, the banner is not
     * moved at all.
     */
    public static void moveBanner(int gravity, int verticalMargin) {
        log("moveBanner gravity: " + gravity + ", verticalMargin: " + verticalMargin);
        if (notInShieldedArea()) {
            if (gravity == GRAVITY_TOP)
                ThreadUtils.runOnUiThread(() -> BannerAdHelper.moveBanner(convertGravity(gravity), verticalMargin));
            else
                ThreadUtils.runOnUiThread(() -> BannerAdHelper.moveBanner(convertGravity(gravity), verticalMargin));
        }
    }

    /**
     * Direct call without UI posting, so it runs on the caller's thread.
     */
    private static void moveBannerNow(int gravity, int verticalMargin) {
        BannerAdHelper.moveBanner(convertGravity(gravity), verticalMargin);
    }


    public static void show2BannerAd(int gravity) {
        log("showBanner2Ad");

        // When the shield check fails, neither banner is shown.
        if (notInShieldedArea()) {
            actionShow2BannerAd(gravity);
        }

    }

    /**
     * Only codes 1 to 3 pick a vertical gravity; any other code keeps Gravity.LEFT as the base.
     */
    private static void actionShow2BannerAd(int gravity) {
        log("showBanner2Ad");
        int grav = Gravity.LEFT;

        switch (gravity) {
            case GRAVITY_TOP:
                grav = Gravity.TOP;
                break;
            case GRAVITY_CENTER:
                grav = Gravity.CENTER_VERTICAL;
                break;
            case GRAVITY_BOTTOM:
                grav = Gravity.BOTTOM;
                break;
        }

        // The lambdas can capture only effectively final locals, and grav is reassigned in the
        // switch, so a final copy is taken.
        int finalGrav = grav;
        // The same vertical gravity is ORed with START for the first helper and END for the
        // second, so GRAVITY_BOTTOM yields BOTTOM|START and BOTTOM|END, putting the two banners on
        // opposite edges.
        ThreadUtils.runOnUiThread(() -> BannerAdHelper.showAd(finalGrav | Gravity.START));
        ThreadUtils.runOnUiThread(() -> BannerAdHelper2.showAd(finalGrav | Gravity.END));

    }

    public static void hideBannerAd() {
        log("hideBannerAd");
        // Hiding has no shield or flag check, so it is queued regardless of whether showing was
        // allowed.
        ThreadUtils.runOnUiThread(BannerAdHelper::hideAd);
        ThreadUtils.runOnUiThread(BannerAdHelper2::hideAd);
        ThreadUtils.runOnUiThread(BannerAdHelper::hideAd);
    }

    public static void hideBannerAd(float delay) {
        log("hideBannerAd delay: " + delay);
        // Each hide is posted separately with the same delay in milliseconds, truncated from the
        // float.
        ThreadUtils.runOnUiThreadDelayed(BannerAdHelper::hideAd, (long) delay);
        ThreadUtils.runOnUiThreadDelayed(BannerAdHelper2::hideAd, (long) delay);
        ThreadUtils.runOnUiThreadDelayed(BannerAdHelper::hideAd, (long) delay);
    }

    public static void showNativeAd(int gravity) {
        log("showNativeAd gravity: " + gravity);
        ThreadUtils.runOnUiThread(() -> {
            // The flag and the shield are checked inside the lambda, so their values at run time
            // on the UI thread decide the outcome, not their values at call time.
            if (Constants.PREF_CAN_SHOW_AD) {
                // The shield result picks between two helpers instead of suppressing the ad:
                // FeedAdHelper when outside the listed areas, NativeAdHelper when inside.
                if (notInShieldedArea())
                    FeedAdHelper.showAd(convertGravity(gravity), 0, 0);
                else
                    NativeAdHelper.showAd(convertGravity(gravity), 0, 0);

            }
        });
    }

    public static void showNativeAd(int gravity, int horizontalMargin, int verticalMargin) {
        log("showNativeAd gravity: " + gravity + ", horizontalMargin: " + horizontalMargin + ", verticalMargin: " + verticalMargin);
        ThreadUtils.runOnUiThread(() -> {
            if (Constants.PREF_CAN_SHOW_AD) {
                if (notInShieldedArea())
                    FeedAdHelper.showAd(convertGravity(gravity), horizontalMargin, verticalMargin);
                else
                    NativeAdHelper.showAd(convertGravity(gravity), horizontalMargin, verticalMargin);
            }
        });
    }

    /**
     * An int delay is seconds, so 2 waits 2000 ms; the long multiplier keeps large values from
     * overflowing int.
     */
    public static void showNativeAd(int gravity, int delay) {
        log("showNativeAd gravity: " + gravity + ", delay: " + delay);
        ThreadUtils.runOnUiThreadDelayed(() -> {
            if (Constants.PREF_CAN_SHOW_AD) {
                if (notInShieldedArea())
                    FeedAdHelper.showAd(convertGravity(gravity), 0, 0);
                else
                    NativeAdHelper.showAd(convertGravity(gravity), 0, 0);
            }
        }, delay * 1000L);
    }

    /**
     * A float delay is milliseconds, so 2f waits only 2 ms; overload resolution picks this version
     * for float arguments and the seconds version for int literals.
     */
    public static void showNativeAd(int gravity, float delay) {
        log("showNativeAd gravity: " + gravity + ", delay: " + delay);
        ThreadUtils.runOnUiThreadDelayed(() -> {
            if (Constants.PREF_CAN_SHOW_AD) {
                if (notInShieldedArea())
                    FeedAdHelper.showAd(convertGravity(gravity), 0, 0);
                else
                    NativeAdHelper.showAd(convertGravity(gravity), 0, 0);
            }
        }, (long) delay);
    }

    /**
     * Same seconds-based delay as the two-argument int version, with margins forwarded to
     * whichever helper is chosen.
     */
    public static void showNativeAd(int gravity, int delay, int horizontalMargin, int verticalMargin) {
        log("showNativeAd gravity: " + gravity + ", delay: " + delay + ", horizontalMargin: " + horizontalMargin + ", verticalMargin: " + verticalMargin);
        ThreadUtils.runOnUiThreadDelayed(() -> {
            if (Constants.PREF_CAN_SHOW_AD) {
                if (notInShieldedArea())
                    FeedAdHelper.showAd(convertGravity(gravity), horizontalMargin, verticalMargin);
                else
                    NativeAdHelper.showAd(convertGravity(gravity), horizontalMargin, verticalMargin);
            }
        }, delay * 1000L);
    }

    /**
     * Same millisecond-based delay as the float two-argument version, with margins forwarded.
     */
    public static void showNativeAd(int gravity, float delay, int horizontalMargin, int verticalMargin) {
        log("showNativeAd gravity: " + gravity + ", delay: " + delay + ", horizontalMargin: " + horizontalMargin + ", verticalMargin: " + verticalMargin);
        ThreadUtils.runOnUiThreadDelayed(() -> {
            if (Constants.PREF_CAN_SHOW_AD) {
                if (notInShieldedArea())
                    FeedAdHelper.showAd(convertGravity(gravity), horizontalMargin, verticalMargin);
                else
                    NativeAdHelper.showAd(convertGravity(gravity), horizontalMargin, verticalMargin);
            }
        }, (long) delay);
    }

    public static void hideNativeAd() {
        log("hideNativeAd");

        // Only NativeAdHelper is asked to hide here; no flag or shield check applies.
        ThreadUtils.runOnUiThread(NativeAdHelper::hideAd);
    }

    public static void hideNativeAd(float delay) {
        log("hideNativeAd");
        // The delay is truncated float milliseconds.
        ThreadUtils.runOnUiThreadDelayed(NativeAdHelper::hideAd, (long) delay);
    }

    public static void showFeedInterstitialAd() {
        log("showFeedInterstitialAd");
        // Both checks run on the caller's thread before posting; if either fails, nothing is
        // queued.
        if (!Constants.PREF_CAN_SHOW_AD)
            return;

        if (notInShieldedArea())
            ThreadUtils.runOnUiThread(FeedInterstitialAdHelper::showAd);
    }

    public static boolean isInterstitialAdLoaded() {
        // The returned value is the state before any load request; a false result also starts
        // loadAd, so a later poll may report true.
        boolean loaded = InterstitialAdHelper.isAdLoaded();
        if (!loaded) {
            InterstitialAdHelper.loadAd();
        }
        log("isInterstitialAdLoaded: " + loaded);
        return loaded;
    }

    public static void showInterstitialAd() {
        log("showInterstitialAd");
        ThreadUtils.runOnUiThread(() -> InterstitialAdHelper.showAd(false));
    }

    /**
     * delaySeconds is converted with 1000L, so the product is computed in long arithmetic, e.g. 3
     * waits 3000 ms.
     */
    public static void showInterstitialAd(int delaySeconds) {
        log("showInterstitialAd delay: " + delaySeconds);
        ThreadUtils.runOnUiThreadDelayed(() -> InterstitialAdHelper.showAd(false), delaySeconds * 1000L);
    }

    public static void showInterstitialAd(float delay) {
        log("showInterstitialAd delay: " + delay);
        // Here the float is milliseconds, truncated, not seconds.
        ThreadUtils.runOnUiThreadDelayed(() -> InterstitialAdHelper.showAd(false), (long) delay);
    }

    public static void showInterstitialAd(boolean checkInterval) {
        log("showInterstitialAd useInterval: " + checkInterval);
        // checkInterval is forwarded to showAd; every other overload passes false.
        ThreadUtils.runOnUiThread(() -> InterstitialAdHelper.showAd(checkInterval));
    }

    public static boolean isRewardVideoAdLoaded() {
        // Follows the same pattern as isInterstitialAdLoaded: it reports the current state and
        // triggers a load when it is false.
        boolean loaded = RewardVideoAdHelper.isAdLoaded();
        log("isRewardVideoAdLoaded: " + loaded);
        log("eabddcd16e57cebfe900e2d311c10130");
        log("isRewardVideoAdLoaded2: " + loaded);

        if (!loaded) {
            RewardVideoAdHelper.loadAd();
        }
        log("isRewardVideoAdLoaded3: " + loaded);

        return loaded;
    }

    public static void showRewardVideoAd(Action callback) {
        log("showRewardVideoAd action: " + callback);
        log("eabddcd16e57cebfe900e2d311c10130");
        // The wrapper lets callers pass null; the reward flag is still received but is forwarded
        // only when a callback exists.
        ThreadUtils.runOnUiThread(() -> {
            RewardVideoAdHelper.showAd(value -> {
                if (callback != null) {
                    callback.onReward(value);
                }
            });
        });
    }

    public static void showRewardVideoAdImpl() {
        log("showRewardVideoAdImpl");
        ThreadUtils.runOnUiThread(() -> {
            log("eabddcd16e57cebfe900e2d311c10130");
            // The reward result goes to the native rewarded method instead of a Java callback.
            RewardVideoAdHelper.showAd(XlabHelper::rewarded);
        });
    }

    public static void onEventRegister() {

        // The "register" key makes the register event fire once per stored preferences.
        if (!SPUtils.getBoolean("register", false)) {
            SPUtils.put("register", true);
            PromoSDK.onEventRegister();
            log("onEventRegister");
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // A day key is year times 1000 plus day of year, so day 45 of year Y becomes Y*1000+45 and
        // stays unique across years.
        int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(new Date(AppUtils.getFirstInstallTime(Xlab.getContext())));
        // Calendar.add rolls across year ends, so an install on day 365 of a non-leap year yields
        // (Y+1)*1000+1.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        int dayAfterInstall = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // The next-day event fires only when this is called on exactly the calendar day after
        // install, in the device time zone, and at most once because of the stored flag.
        if (!SPUtils.getBoolean("onNextDayStay", false) && today == dayAfterInstall) {
            SPUtils.put("onNextDayStay", true);
            PromoSDK.onNextDayStay();
        }
    }

    public static void onEventPurchase() {
        log("onEventPurchase");

        // Each call is forwarded; there is no stored flag to suppress repeats.
        PromoSDK.onEventPurchase();
    }

    public static void intervalNativeAd(int intervalSecond, boolean doNotShowInGameScene) {

        log("intervalNativeAd intervalSecond: " + intervalSecond + ", doNotShowInGameScene: " + doNotShowInGameScene);

        // Uses a centered position and zero margins; the timer is started on the UI thread with
        // intervalSecond passed unchanged.
        ThreadUtils.runOnUiThread(() -> NativeAdTimer.start(intervalSecond, convertGravity(GRAVITY_CENTER),
                doNotShowInGameScene, 0, 0));
    }

    private static void startNativeTimer(int intervalSecond,
                                         boolean doNotShowInGameScene) {
        // Direct call with the same defaults as the public version, without UI posting.
        NativeAdTimer.start(intervalSecond, convertGravity(GRAVITY_CENTER),
                doNotShowInGameScene, 0, 0);
    }

    public static void intervalNativeAd(int intervalSecond,
                                        int gravity,
                                        boolean doNotShowInGameScene) {
        log("intervalNativeAd intervalSecond: " + intervalSecond + ", gravity: " + gravity + ", doNotShowInGameScene: " + doNotShowInGameScene);

        // Same as the two-argument version but with a caller-chosen gravity converted through
        // convertGravity.
        ThreadUtils.runOnUiThread(() -> NativeAdTimer.start(intervalSecond, convertGravity(gravity),
                doNotShowInGameScene, 0, 0));
    }

    private static void startNativeTimer(int intervalSecond,
                                         int gravity,
                                         boolean doNotShowInGameScene) {
        // Direct call without UI posting.
        NativeAdTimer.start(intervalSecond, convertGravity(gravity),
                doNotShowInGameScene, 0, 0);
    }

    public static void intervalNativeAd(int intervalSecond,
                                        int gravity,
                                        boolean doNotShowInGameScene,
                                        int horizontalMargin,
                                        int verticalMargin) {
        log("intervalNativeAd intervalSecond: " + intervalSecond + ", gravity: " + gravity +
                ", doNotShowInGameScene: " + doNotShowInGameScene +
                ", horizontalMargin: " + horizontalMargin +
                ", verticalMargin: " + verticalMargin);

        // The full form: the gravity is converted, and margins and the in-game flag are passed to
        // the timer unchanged.
        ThreadUtils.runOnUiThread(() -> NativeAdTimer.start(intervalSecond, convertGravity(gravity),
                doNotShowInGameScene, horizontalMargin, verticalMargin));

    }

    private static void startNativeTimerWithMargins(int intervalSecond,
                                                    int gravity,
                                                    boolean doNotShowInGameScene,
                                                    int horizontalMargin,
                                                    int verticalMargin) {
        // Direct call without UI posting.
        NativeAdTimer.start(intervalSecond, convertGravity(gravity),
                doNotShowInGameScene, horizontalMargin, verticalMargin);
    }

    public static void intervalInterstitialAd(int intervalSecond, boolean doNotShowInGameScene) {
        log("intervalInterstitialAd intervalSecond: " + intervalSecond + ", doNotShowInGameScene: " + doNotShowInGameScene);

        // Starts the full-screen video timer on the UI thread; no shield or PREF_CAN_SHOW_AD check
        // is made here.
        ThreadUtils.runOnUiThread(() -> FullScreenVideoAdTimer.start(intervalSecond, doNotShowInGameScene));
    }

    /**
     * It has a single abstract method, so callers can pass a lambda to showRewardVideoAd.
     */
    public interface Action {
        void onReward(boolean value);
    }

    /**
     * The body comes through JNI; invoking it before a matching native implementation is
     * registered throws UnsatisfiedLinkError.
     */
    public static native void rewarded(boolean value);

    public static void showAntiAddictionTips() {
        log("showAntiAddictionTips");

        // Tips appear only when enabled by the SHOW_ANTI_ADDICTION_TIPS key and not already marked
        // shown.
        if (!SPUtils.getBoolean("SHOW_ANTI_ADDICTION_TIPS", false))
            return;
        if (SPUtils.getBoolean("showantiaddictiontips", false))
            return;
        ThreadUtils.runOnUiThread(() -> {
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            // Returning here leaves the shown flag unset, so a later call can try again once an
            // activity exists.
            if (activity == null)
                return;
            Auth.showAntiAddictionTips(activity);
            // The flag is written only after a successful show, which makes the tips one-time.
            SPUtils.put("showantiaddictiontips", true);
        });
    }
    public static void showAuthenticationDialog() {
        log("showAuthenticationDialog");

        ThreadUtils.runOnUiThread(() -> {
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            if (activity == null)
                return;
            // The stored AUTH_CITY is passed, or an empty string when it is absent; there is no
            // once-only flag, so every call can show the dialog.
            Auth.showAuthenticationDialog(activity, SPUtils.getString("AUTH_CITY", ""));
        });
    }

    public static void appExit() {
        log("appExit");

        ThreadUtils.runOnUiThread(() -> {
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();

            // Without a current activity the exit request is dropped silently.
            if (activity == null)
                return;
            PromoSDK.appExit(activity);
        });

    }

    /**
     * Returns true when no area list is stored. It returns false when any listed entry, with
     * spaces removed, equals the current city ignoring case or equals "cn" exactly. The list is
     * read from preferences on every call, so changes apply immediately.
     */
    public static boolean notInShieldedArea() {
        String s = SPUtils.getString("shielded_area", "");
        try {
            // An empty stored string counts as no restriction; an empty JSON array "[]" also ends
            // with true because the loop never runs.
            if (s.equals("")) {
                log("Is null ,so notInShieldedArea is true");
                return true;
            } else {
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    String c = array.getString(i);
                    if (c == null) {
                        log("c is null ,so notInShieldedArea is false");
                        return false;
                    } else {
                        // Spaces are stripped before comparing, so an entry "a b" matches a city
                        // "AB".
                        if (Auth.getCurCity().equalsIgnoreCase(c.replace(" ", ""))) {
                            log("notInShieldedArea is false");
                            return false;
                        } else {
                            // This comparison is case-sensitive, unlike the city match above, so
                            // only lowercase "cn" matches.
                            if ("cn".equals(c.replace(" ", ""))) {
                                log("notInShieldedArea is false");
                                return false;
                            }
                        }
                    }
                }
                log("notInShieldedArea is true");
                return true;
            }
        } catch (Exception e) {
            log("Is error，so notInShieldedArea is true");
            log("Is end,so notInShieldedArea is false");
            return false;
        }

    }

    public static void log(String msg) {
        // Every message in this class goes through this method.
        LogUtils.d(true, msg);
    }

    public static void showToast(String msg) {
        // Toast is created on the UI thread with the application context from Xlab.getContext().
        ThreadUtils.runOnUiThread(()
                -> Toast.makeText(Xlab.getContext(), msg, Toast.LENGTH_SHORT).show());
    }

    //返回保存的 entice_click_time，参数仅写入日志
    public static String ENTICE_CLICK_TIME = "entice_click_time";
    /**
     * The key argument never selects the value; the field ENTICE_CLICK_TIME is public and not
     * final, so reassigning it changes which preference is read.
     */
    public static String getControlParameters(String key) {
        log("Get control parameters key = " + key);
        String value = SPUtils.getString(ENTICE_CLICK_TIME);
        log("Get control parameters = " + value);
        return value;
    }

    /// <summary>
    /// 游戏打点
    /// </summary>
    public static final String Spot_Main_Activity = "SpotMainActivity";
    /**
     * Spot name strings suited for sendGameSpot.
     */
    public static final String Spot_Select_Activity = "SpotSelectActivity";
    public static final String Spot_Set_Activity = "SpotSetActivity";
    public static final String Spot_Start_Play = "SpotStartPlay";
    public static final String Spot_End_Play = "SpotEndPlay";
    public static final String Spot_Start_Course = "SpotStartCourse";
    public static final String Spot_End_Course = "SpotEndCourse";

    /**
     * Left and right use START and END, so they mirror in right-to-left layouts, e.g.
     * GRAVITY_TOP_RIGHT (5) becomes TOP|END; unknown codes return CENTER.
     */
    private static int convertGravity(int gravity) {
        int grav = Gravity.CENTER;
        switch (gravity) {
            case GRAVITY_TOP:
                grav = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case GRAVITY_CENTER:
                grav = Gravity.CENTER;
                break;
            case GRAVITY_BOTTOM:
                grav = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case GRAVITY_TOP_LEFT:
                grav = Gravity.TOP | Gravity.START;
                break;
            case GRAVITY_TOP_RIGHT:
                grav = Gravity.TOP | Gravity.END;
                break;
            case GRAVITY_BOTTOM_LEFT:
                grav = Gravity.BOTTOM | Gravity.START;
                break;
            case GRAVITY_BOTTOM_RIGHT:
                grav = Gravity.BOTTOM | Gravity.END;
                break;

            default:
                break;
        }
        return grav;
    }

}
