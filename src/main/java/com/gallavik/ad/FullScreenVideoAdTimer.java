/*
 * Starts, at most once per process, a repeating timer that asks the interstitial helper to show an
 * ad. start picks the interval from stored config and waits one interval. runTimer then fires at a
 * fixed rate with no initial delay, so the first attempt comes one interval after start and each
 * later one follows one interval apart.
 */
package com.gallavik.ad;

import com.gallavik.XlabHelper;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class FullScreenVideoAdTimer {

  private static final AtomicBoolean running = new AtomicBoolean();

  public static void start(int intervalSecond, boolean doNotShowInGameScene) {
    // The running flag is set before the config checks, so even when the -1 setting turns the
    // timer off, later start calls also return here.
    if (running.getAndSet(true)) {
      LogUtils.d("FullScreenVideoAdTimer is running");
      return;
    }

    // 友盟配置为-1时关闭全屏插屏广告
    int ymStatus = SPUtils.getInt("interstitial_interval", 0);
    if (ymStatus == -1) {
      LogUtils.d("FullScreenVideoAdTimer is -1");
      return;
    }

    // A positive stored value overrides the argument. For example, start(30, ...) with a stored 45
    // runs every 45 seconds, while a stored 0 keeps 30.
    int ymIntervalSecond = SPUtils.getInt("interstitial_interval", 0);
    LogUtils.d("FullScreenVideoAdTimer ymIntervalSecond =" + ymIntervalSecond);
    // 优先使用友盟配置间隔时间
    if (ymIntervalSecond > 0) {
      LogUtils.d("FullScreenVideoAdTimer use youmeng intervalSecond");
      intervalSecond = ymIntervalSecond;
    }

    // 处于屏蔽区域时将间隔拉长到1000秒
    if (!XlabHelper.notInShieldedArea()) {
      LogUtils.d("FullScreenVideoAdTimer.Is Xiaomi and in shielded area");
      intervalSecond = 1000;
    }

    LogUtils.d("FullScreenVideoAdTimer user time " + intervalSecond);
    int finalIntervalSecond = intervalSecond;
    ThreadUtils.runOnUiThreadDelayed(() -> runTimer(finalIntervalSecond, doNotShowInGameScene), intervalSecond * 1000L);
  }

  private static void runTimer(int intervalSecond, boolean doNotShowInGameScene) {
    ThreadUtils.executeBySingleAtFixRate(new ThreadUtils.Task<Void>() {
      @Override
      public void onSuccess(Void result) {
        LogUtils.d("FullScreenVideoAdTimer start success.");
        boolean isInGameScene = XlabHelper.inGameScene.get();
        int type = SPUtils.getInt("interstitial_show_scope", 0);
        LogUtils.d("FullScreenVideoAdTimer isInGameScene=" + isInGameScene + ",type=" + type);
        // Scope 0 (unset) is treated as 1, which shows in every scene; 2 shows only inside the
        // game scene, 3 only outside it, and any other value shows nothing.
        if (type == 0) {
          type = 1;
        }
        if (type == 1) {
          show();
        } else if (type == 2) {
          if (isInGameScene) {
            show();
          }
        } else if (type == 3) {
          if (!isInGameScene) {
            show();
          }
        }
      }

      @Override
      public void onCancel() {
        LogUtils.e("FullScreenVideoAdTimer cancel");
      }

      @Override
      public void onFail(Throwable t) {
        LogUtils.e("FullScreenVideoAdTimer fail,e=" + t);
      }

      @Override
      public Void doInBackground() {
        return null;
      }
    }, 0, intervalSecond, TimeUnit.SECONDS);
  }

  private static void show() {
    InterstitialAdHelper.showAd(false, InterstitialAdHelper.TYPE_TIMER);
  }
}
