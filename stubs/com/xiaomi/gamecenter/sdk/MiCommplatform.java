// Stand-in for the Xiaomi game center SDK (sign-in and exit; not the real SDK): written from the calls that this project makes.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {
    /** Test switch: the code that answers the next login (then 0, a success, again). */
    public static int loginCode = 0;

    private static final int EXIT_CONFIRMED = 10001;
    private static MiCommplatform instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        getInstance().main.post(() -> listener.finishInitProcess(new ArrayList<>(), 0));
    }

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = loginCode;
        loginCode = 0;
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        MiAccountInfo account = code == 0 ? new MiAccountInfo("mi_" + androidId, UUID.randomUUID().toString()) : null;
        main.post(() -> listener.finishLoginProcess(code, account));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        main.post(() -> listener.onExit(EXIT_CONFIRMED));
    }
}
