/*
 * Queries the package manager about the host app: the debuggable flag, the launcher activity, the
 * engine activity and its orientation, the version code and the first install time. All lookups
 * except isAppDebug(Context, String) and getFirstInstallTime use the application context from
 * Xlab.getContext(). Most methods catch lookup failures and return a default instead: false, "",
 * -1 or portrait. Engine detection checks each declared activity for a metadata key through
 * metadataContainsKey, which makes a separate lookup for each activity.
 */
package com.gallavik.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.gallavik.Xlab;

import java.util.List;

public class AppUtils {

    public static boolean isAppDebug(Context context) {
        // Checks the app's own package.
        return isAppDebug(context, context.getPackageName());
    }

    public static boolean isAppDebug(Context context, String packageName) {
        // A null or empty package name returns false without querying the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Debuggable means the FLAG_DEBUGGABLE bit is set in the manifest flags.
            return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getLauncherActivityName() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(Xlab.getContext().getPackageName());
        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = Xlab.getContext().getPackageManager().queryIntentActivities(intent, 0);
        // Returns "" when no launcher activity is declared. Otherwise it returns the first match
        // in the order queryIntentActivities gives.
        if (resolveinfoList == null || resolveinfoList.size() == 0) {
            return "";
        }
        ResolveInfo resolveinfo = resolveinfoList.get(0);
        return resolveinfo.activityInfo.name;
    }

    /**
     * Two passes over the declared activities. The first pass returns the first activity that has
     * the unityplayer.UnityActivity metadata key or is named org.cocos2dx.javascript.AppActivity.
     * Only if none matches does the second pass look for UnityPlayerActivity by name. Example:
     * with activities [A, com.unity3d.player.UnityPlayerActivity], where A carries the key, A is
     * returned.
     */
    public static String getUnityActivityName() {
        try {
            PackageInfo packageInfo = Xlab.getContext().getPackageManager().getPackageInfo(Xlab.getContext().getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            // Forced log, so it prints whatever the debug state.
            LogUtils.e(true, "packageInfo=" + packageInfo);
            if (packageInfo.activities != null) {

                for (ActivityInfo ai : packageInfo.activities) {
                    if (metadataContainsKey(ai.name, "unityplayer.UnityActivity")) {
                        return ai.name;
                    } else if (ai.name.equals("org.cocos2dx.javascript.AppActivity")) {
                        return ai.name;
                    }
                }

                for (ActivityInfo ai : packageInfo.activities) {
                    if (ai.name.equals("com.unity3d.player.UnityPlayerActivity")) {
                        return ai.name;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(true, "Get unity activity name,e=" + e);
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 判断出对应activity的metadata是否含有对应的键值
     *
     * @param activity
     * @param key
     * @return
     */
    public static boolean metadataContainsKey(String activity, String key) {

        // The activity name is resolved against the app's own package. An activity that cannot be
        // found is logged and reported as false.
        PackageManager pm = Xlab.getContext().getPackageManager();
        ComponentName cn = new ComponentName(Xlab.getContext(), activity);
        ActivityInfo ai = null;
        try {
            ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
            // Only the presence of the key counts; its value is not read.
            if (ai.metaData != null && ai.metaData.containsKey(key)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d(true, "metadata Contains Key,e=" + e);
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取unity的屏幕横竖屏设置
     *
     * @return 对应activity的screenOrientation，未找到时为ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //竖屏
     */
    public static int getUnityActivityScreenOrientation() {
        // Same first pass as getUnityActivityName but without the UnityPlayerActivity fallback. An
        // app with only that activity therefore gets the portrait default.
        try {
            PackageInfo packageInfo = Xlab.getContext().getPackageManager().getPackageInfo(Xlab.getContext().getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo.activities != null) {
                for (ActivityInfo ai : packageInfo.activities) {
                    if (metadataContainsKey(ai.name, "unityplayer.UnityActivity")) {
                        return ai.screenOrientation;
                    } else if (ai.name.equals("org.cocos2dx.javascript.AppActivity")) {
                        return ai.screenOrientation;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static int getAppVersionCode() {
        try {
            PackageInfo packageInfo = Xlab.getContext().getPackageManager().getPackageInfo(Xlab.getContext().getPackageName(),
                    0);
            // -1 marks a failed lookup, since real version codes are positive.
            return packageInfo != null ? packageInfo.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static long getFirstInstallTime(Context context) {
        try {
            // Uses the passed context rather than Xlab's. firstInstallTime is in milliseconds
            // since the epoch, and -1 marks failure.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo != null ? packageInfo.firstInstallTime : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
