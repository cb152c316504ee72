// Stand-in for the Umeng SDK (analytics and remote config; not the real SDK): written from the calls that this project makes.
package com.umeng.cconfig;

import android.os.Handler;
import android.os.Looper;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UMRemoteConfig {
    /** The remote side's values, which a test fills. */
    public static final Map<String, String> REMOTE_VALUES = new HashMap<>();

    private static UMRemoteConfig instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnConfigStatusChangedListener listener;
    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    public static UMRemoteConfig getInstance() {
        if (instance == null) {
            instance = new UMRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
    }

    public void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
        this.listener = listener;
        fetch();
    }

    /** Fetches the remote values once UMConfigure is initialised and a listener is set. */
    public void fetch() {
        if (!UMConfigure.isInit() || listener == null) {
            return;
        }
        Map<String, String> values = new HashMap<>(REMOTE_VALUES);
        main.post(() -> {
            fetched = values;
            listener.onFetchComplete();
        });
    }

    public void activeFetchConfig() {
        active = fetched;
        main.post(() -> listener.onActiveComplete());
    }

    public String getConfigValue(String key) {
        return active.get(key);
    }
}
