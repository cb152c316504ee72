/*
 * Makes startup wait for privacy consent. When PromoSDK needs no agreement, the callback runs at
 * once. When consent was stored earlier, PromoSDK.onUserAgreed continues with the callback.
 * Otherwise a dialog that cannot be cancelled asks the user; agreeing stores consent and
 * continues, and refusing finishes the activity.
 */
package com.gallavik.internal;

import android.app.Activity;
import android.app.AlertDialog;

import com.gallavik.Callback;
import com.gallavik.promo.PromoSDK;
import com.gallavik.utils.SPUtils;

public class PrivacyAgreement {

    public static void showPrivacyAgreement(Callback callback) {
        if (!PromoSDK.showPrivacyAgreement()) {
            callback.callback();
            return;
        }
        // Taken from the tracker, so this must run after an activity has resumed.
        Activity activity = ActivityLifecycleTracker.getCurrentActivity();
        if (SPUtils.getBoolean("privacy_agreed")) {
            PromoSDK.onUserAgreed(activity, callback);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("欢迎进入游戏！我们依据相关法律制定了《用户协议》和《隐私政策》，请您在点击同意之前仔细阅读并充分理解相关条款。"
                        + "为了向您提供游戏和广告服务，我们会申请设备信息、存储和位置权限。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // Stored before continuing, so later launches skip the dialog.
                    SPUtils.put("privacy_agreed", true);
                    PromoSDK.onUserAgreed(activity, callback);
                })
                .setNegativeButton("不同意", (dialog, which) -> activity.finish())
                .show();
    }
}
