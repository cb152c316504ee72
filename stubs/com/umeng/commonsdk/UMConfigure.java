// Stand-in for the Umeng SDK (analytics and remote config; not the real SDK): written from the calls that this project makes.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.cconfig.UMRemoteConfig;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean init;

    public static boolean isInit() {
        return init;
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        init = true;
        UMRemoteConfig.getInstance().fetch();
    }
}
