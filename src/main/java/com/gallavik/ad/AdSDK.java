/*
 * Starts the Xiaomi mediation SDK once per process and records whether that worked. init marks an
 * attempt as started before MiMoNewSdk.init runs, and only the success callback sets initSuccess.
 * A failure callback or a thrown exception clears init, so a later call can try again. Ad loaders
 * poll isInit() before they request anything.
 */
package com.gallavik.ad;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ResourceUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdSDK {
    /**
     * Set as soon as an attempt starts, so repeated or concurrent calls return early. It is
     * cleared on failure to allow a retry.
     */
    private static final AtomicBoolean init = new AtomicBoolean();
    /**
     * Becomes true only in onSuccess, and isInit reports this flag rather than init.
     */
    private static final AtomicBoolean initSuccess = new AtomicBoolean();

    public static boolean isInit() {
        return initSuccess.get();
    }

    public static void init(Context context) {
        try {
            LogUtils.d("AdSDK init.");
            // getAndSet checks and claims the flag in one atomic step, so only one caller goes on
            // to initialize.
            if (init.getAndSet(true)) {
                LogUtils.d("AdSDK already init.");
                return;
            }
            // The app name is looked up by the resource name "app_name" at runtime.
            String appName = context.getString(ResourceUtils.getStringIdByName(context, "app_name"));
            MiMoNewSdk.init(context, "YOUR_XIAOMI_APP_ID",
                    appName, new MIMOAdSdkConfig.Builder().build(), new IMediationConfigInitListener() {
                        @Override
                        public void onSuccess() {
                            LogUtils.d("AdSDK init.onSuccess");
                            initSuccess.set(true);
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            LogUtils.e("AdSDK init.onFailed: " + errorCode);
                            init.set(false);
                        }
                    });
        } catch (Exception e) {
            LogUtils.d("AdSDK init.error,e=" + e);
            init.set(false);
        }
    }
}
