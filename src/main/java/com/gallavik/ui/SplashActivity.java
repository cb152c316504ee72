/*
 * Full-screen launch screen that shows the app icon and records the launch time in preferences. It
 * keeps the most recently created instance in a static field that other code can fetch. A static
 * game-over flag is cleared each time the screen resumes and set when the user confirms exit from
 * the back-button dialog.
 */
package com.gallavik.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gallavik.Constants;
import com.gallavik.R;
import com.gallavik.internal.ActivityTracker;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ResourceUtils;
import com.gallavik.utils.SPUtils;

public class SplashActivity extends Activity {

    /**
     * True only after the user picks exit in the back dialog. Each onResume sets it back to false.
     */
    public static boolean SPLASH_ACTIVITY_IS_GAMEOVER = false;

    /**
     * Static reference replaced on every onCreate and returned by getSplashActivity. It keeps
     * pointing at the last instance after that instance finishes.
     */
    private static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;


        // Stores the launch timestamp under the "app_launch" key before any UI work.
        SPUtils.put("app_launch", System.currentTimeMillis());
        // Window features must be requested before any content view is set, so these calls come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_xlab);

        // A resource id of 0 means no mipmap with that name exists, so the code falls back to
        // "ic_launcher".
        int icon_id = ResourceUtils.getMipmapIdByName(this, "app_icon");
        if (icon_id == 0)
            icon_id = ResourceUtils.getMipmapIdByName(this, "ic_launcher");

        ImageView iv = findViewById(R.id.iv_icon);
        iv.setImageResource(icon_id);
    }


    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.d("SplashActivity onResume");
        SPLASH_ACTIVITY_IS_GAMEOVER = false;
    }

    // 每500ms检查一次登录状态，登录成功后进入游戏
    private void isGotoGameSuccess() {
        if (Constants.PREF_IS_LOGIN_SUCCESS) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Constants.PREF_IS_GOTO_GAME) {
                        ActivityTracker.launch(mActivity);
                    }
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isGotoGameSuccess();
                }
            }, 500);
        }
    }


    public static Activity getSplashActivity() {
        return mActivity;

    }

    @Override
    public void onBackPressed() {

        // Back does not finish the activity directly. The positive button only dismisses the
        // dialog, and the negative button marks game over and finishes the activity.
        new AlertDialog.Builder(mActivity)
                .setTitle("温馨提示").setMessage("再按一次返回键将退出游戏。")
                .setPositiveButton("手滑了，继续游戏。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SPLASH_ACTIVITY_IS_GAMEOVER = true;
                mActivity.finish();
            }
        }).show();
    }

}
