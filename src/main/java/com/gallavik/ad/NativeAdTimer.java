/*
 * Schedules repeating native ad shows. start proceeds past its guard only once and picks an
 * interval in seconds from the native_interval preference or the caller's argument. After one
 * interval it posts runTimer on the UI thread. runTimer starts a fixed-rate task whose onSuccess
 * uses the native_show_scope preference and the game-scene flag to decide whether to call
 * NativeAdHelper.showAd as a TYPE_TIMER show.
 */
package com.gallavik.ad;

import com.gallavik.XlabHelper;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeAdTimer {
    /**
     * Set by the first start call and never cleared in this class, so later calls only log and
     * return, even after an early return below.
     */
    private static final AtomicBoolean running = new AtomicBoolean();

    public static void start(int intervalSecond, int gravity, boolean doNotShowInGameScene, int horizontalMargin, int verticalMargin) {
        //判断配置
        //如果运行了就不继续执行
        if (running.getAndSet(true)) {
            LogUtils.d("NativeAdTimer is running");
            return;
        }
        // A missing value reads as 0, which does not stop the timer.
        int localInterval = SPUtils.getInt("native_interval", 0);
        if (localInterval == -1) {//-1表示不展示
            LogUtils.d("NativeAdTimer is -1");
            return;
        }
        // Reads the same key again; a positive stored value replaces the argument. Example:
        // argument 60, stored 45 gives an interval of 45 s; stored 0 keeps 60.
        int ymIntervalSecond = SPUtils.getInt("native_interval", 0);//按秒
        LogUtils.d("NativeAdTimer ymIntervalSecond =" + ymIntervalSecond);
        if (ymIntervalSecond > 0) {
            LogUtils.d("NativeAdTimer use youmeng intervalSecond");
            intervalSecond = ymIntervalSecond;
        }

        /**
         * 判断是否是上架期间
         */
        if (!XlabHelper.notInShieldedArea()) {
            LogUtils.d("NativeAdTimer.Is Xiaomi and in shielded area");
            // Replaces both sources with 1000 seconds whenever notInShieldedArea returns false.
            intervalSecond = 1000;
        }
        //延迟定时
        LogUtils.d("NativeAdTimer run，intervalSecond=" + intervalSecond);
        // Copied to an effectively final local because the lambda cannot capture intervalSecond,
        // which is reassigned above.
        int finalIntervalSecond = intervalSecond;
        // The first run waits intervalSecond seconds; runTimer's initial delay of 0 then makes the
        // first show attempt follow right after.
        ThreadUtils.runOnUiThreadDelayed(() -> runTimer(finalIntervalSecond, gravity, doNotShowInGameScene, horizontalMargin, verticalMargin), (long) intervalSecond * 1000);
    }

    private static void runTimer(int intervalSecond, int gravity, boolean doNotShowInGameScene, int horizontalMargin, int verticalMargin) {
        // doInBackground does nothing; every decision is made in onSuccess on each tick.
        ThreadUtils.Task<Void> task = new ThreadUtils.Task<Void>() {
            @Override
            public void onSuccess(Void result) {
                LogUtils.d("NativeAdTimer start success.");
                boolean isInGameScene = XlabHelper.inGameScene.get();
                // Scope read fresh on each tick, so later preference changes apply without
                // restarting.
                int type = SPUtils.getInt("native_show_scope", 0);
                LogUtils.d("NativeAdTimer isInGameScene=" + isInGameScene + ",type=" + type);
                // An interval of 0 overrides the stored scope: doNotShowInGameScene true gives 3
                // (only outside the game), false gives 1. Example: true while in the game scene
                // shows nothing.
                if (SPUtils.getInt("native_interval") == 0) {//没值
                    if (doNotShowInGameScene) {//在开始游戏后不展示原生
                        type = 3;//游戏外展示
                    } else {
                        type = 1;//所有场景都展示
                    }
                }
                // Scope 0, the default, becomes 1 and shows in every scene; values other than 1 to
                // 3 show nothing.
                if (type == 0) {
                    type = 1;
                }
                if (type == 1) {//所有场景都展示
                    show(gravity, horizontalMargin, verticalMargin);
                } else if (type == 2) {//在游戏中展示
                    if (isInGameScene) {
                        show(gravity, horizontalMargin, verticalMargin);
                    }
                } else if (type == 3) {//在游戏外展示
                    if (!isInGameScene) {
                        show(gravity, horizontalMargin, verticalMargin);
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.e("NativeAdTimer fail,e=" + t);
            }

            @Override
            public void onCancel() {
                LogUtils.d("NativeAdTimer cancel");
            }

            @Override
            public Void doInBackground() {
                return null;
            }

        };
        // intervalSecond is the period in seconds, with no initial delay.
        ThreadUtils.executeBySingleAtFixRate(task, 0, intervalSecond, TimeUnit.SECONDS);
    }

    private static void show(int gravity, int horizontalMargin, int verticalMargin) {
        // TYPE_TIMER skips the NATIVE_SHOW_TIME cooldown check and does not update it.
        NativeAdHelper.showAd(gravity, horizontalMargin, verticalMargin, NativeAdHelper.TYPE_TIMER);
    }

}
