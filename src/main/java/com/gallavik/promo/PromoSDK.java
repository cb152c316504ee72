/*
 * Wraps the MiCommplatform game SDK behind static calls for init, consent, login and exit. init
 * runs the SDK setup once per process, onUserAgreed forwards consent before running the caller's
 * callback, and login handles each result code from the SDK listener. A successful login sets the
 * global Constants.PREF_IS_LOGIN_SUCCESS flag. login and appExit share static timestamps, which
 * suppress a failure that comes right after a success and ignore repeated exit requests. The
 * remaining hooks are empty or return fixed values.
 */
package com.gallavik.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.gallavik.Callback;
import com.gallavik.Constants;
import com.gallavik.utils.LogUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PromoSDK {

    /**
     * Guards init so only the first call in the process reaches MiCommplatform.Init, even when
     * calls race. The flag is set before Init runs, so it stays true if Init throws and later
     * calls do not retry.
     */
    private static final AtomicBoolean init = new AtomicBoolean();
    /**
     * Time of the last accepted appExit call in milliseconds. It starts at 0, so the first call
     * always passes the 200 ms check.
     */
    private static long exitTime;
    /**
     * Timestamps of the last login success and failure, compared in the failure branch of login.
     */
    private static long loginSuccessTime = 0l, loginFailTime = 0l;

    public static void init(final Context context) {

        LogUtils.d("Xiaomi init");

        try {
            if (init.getAndSet(true)) {
                LogUtils.d("Xiaomi already init");
                return;
            }

            MiAppInfo appInfo = new MiAppInfo();
            appInfo.setAppId("YOUR_MI_APP_ID");
            appInfo.setAppKey("YOUR_MI_APP_KEY");

            // Both listener callbacks only log. The init result code is not checked, so later
            // calls do not depend on it.
            MiCommplatform.Init(context, appInfo, new OnInitProcessListener() {
                @Override
                public void finishInitProcess(List<String> list, int code) {
                     LogUtils.d("Xiaomi init.finishInitProcess: " + code);
                }

                @Override
                public void onMiSplashEnd() {
                    LogUtils.d("Xiaomi init.onMiSplashEnd");
                }
            });
        } catch (Exception error) {
            LogUtils.e("Xiaomi init,error,e="+error);
        }
    }

    /**
     * 记录用户已同意隐私政策，然后回调
     * @param activity
     * @param callback
     */
    public static void onUserAgreed(final Activity activity,Callback callback) {
        try {
            LogUtils.d("Xiaomi onUserAgreed");
            // The callback runs only if the SDK call returns normally. A null callback throws
            // here, and the catch below only logs it.
            MiCommplatform.getInstance().onUserAgreed(activity);
            callback.callback();
        } catch (Exception error) {
            LogUtils.e("Xiaomi onUserAgreed error,e="+error);
        }
    }

    public static void login(final Activity activity,final Callback callback) {
        try {
             LogUtils.d(true,"Xiaomi login");
             // The result arrives asynchronously in finishLoginProcess. This method returns as
             // soon as the request is handed to the SDK.
             MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                     LogUtils.d("Xiaomi login.code="+code);
                     switch (code) {
                         case 0: {// 登录成功
                             LogUtils.d(true,"Xiaomi login success.");
                             // Global flag that other code can read to tell that a login
                             // succeeded. Nothing here resets it to false.
                             Constants.PREF_IS_LOGIN_SUCCESS =true;
                             String uid = miAccountInfo.getUid(); //用户UID
                             // Recorded so that a failure arriving within one second of this
                             // success can be ignored.
                             loginSuccessTime = System.currentTimeMillis();

                             String sessionId = miAccountInfo.getSessionId();// 用户会话Token
                             // Unlike onUserAgreed, a null callback is allowed here and is simply
                             // skipped.
                             if (callback != null) {
                                 LogUtils.d(true,"Xiaomi login callback success.");
                                 callback.callback();
                             }
                             break;
                         }
                         case -18006: {// 登录进行中
                             LogUtils.d(true,"Xiaomi login action excuted.");
                             break;
                         }
                         case -12: {// 取消登录
                             LogUtils.d(true,"Xiaomi login cancel.");
                             // A cancel immediately starts a new login with the same activity and
                             // callback. The user cannot leave the login flow by cancelling, and
                             // each cancel opens another attempt.
                             login(activity, callback);
                             break;
                         }
                         case -102: {// 登录失败
                             LogUtils.d(true,"Xiaomi login fail.");
                             loginFailTime = System.currentTimeMillis();
                             // Example: a success at 10000 ms and a failure at 10400 ms give 400 <
                             // 1000, so no dialog is shown. If no login has succeeded,
                             // loginSuccessTime is 0 and the difference is large, so the dialog
                             // always appears.
                             if ((loginFailTime-loginSuccessTime)<1000l) {
                                 LogUtils.d(true,"Xiaomi login cannel fail.");
                                 break;
                             }

                             LogUtils.d(true,"Xiaomi login fail.show quit tips dialog");
                             // The dialog is posted to the activity's UI thread, which AlertDialog
                             // requires, whatever thread the SDK listener runs on.
                             activity.runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     new  AlertDialog.Builder(activity)
                                             .setTitle("温馨提示").setMessage("登录失败，将退出游戏。").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             // Ends the app's own process directly, without
                                             // finishing activities or running cleanup.
                                             android.os.Process.killProcess(android.os.Process.myPid());
                                         }
                                     }).show();
                                 }
                             });
                             break;
                         }
                         default: {
                             LogUtils.d(true,"Xiaomi login error.code="+code);
                             break;
                         }
                     }
                }
            });
        } catch (Exception error) {
            LogUtils.d("Xiaomi login error.e="+error);
        }
    }

    public static void appExit(final Activity activity) {

        // Example: with exitTime at 5000 ms, a call at 5150 ms gives 150 < 200 and is ignored.
        // exitTime is only updated on accepted calls, so the window counts from the last accepted
        // call.
        if ((System.currentTimeMillis()-exitTime)<200l) {
            LogUtils.d("Xiaomi exit.frequent call.");
        }else{
            exitTime = System.currentTimeMillis();

            LogUtils.d("Xiaomi exit.");
            MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
                @Override
                public void onExit(int code) {
                    // 10001: 确认退出
                    if (code == 10001) {
                        LogUtils.d("Xiaomi exit.success");
                        // Only code 10001 ends the process. Any other code leaves the app running
                        // without further action.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
        }
    }

    /**
     * Fixed answers to the caller's questions; neither value depends on state.
     */
    public static boolean showPrivacyAgreement() {
        return true;
    }

    public static boolean doNotRequestLocationPermission() {
        return true;
    }

    /**
     * Lifecycle, analytics and permission hooks that do nothing when called.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onActivityStopped() {
    }

    public static void onNextDayStay() {//次日留存
    }

    public static void onWatchAppAd() {//观看广告
    }

    public static void onEventRegister() {//新增活跃
    }

    public static void onEventPurchase() {//玩家付费
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
