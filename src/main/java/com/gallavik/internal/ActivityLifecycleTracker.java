/*
 * Holds the most recently resumed activity in a static field for the ad and dialog code. It also
 * forwards resume, pause and stop events to PromoSDK, and resume events to ActivityTracker as
 * well. Xlab.onCreate registers it.
 */
package com.gallavik.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.gallavik.promo.PromoSDK;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static Activity mCurrentActivity;

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set on resume, not on create, so it names the activity in front. A pause does not clear
        // it, so it can still refer to a paused or stopped activity.
        mCurrentActivity = activity;
        PromoSDK.onResume(activity);
        ActivityTracker.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PromoSDK.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        PromoSDK.onActivityStopped();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one, so destroying a background
        // activity keeps the foreground reference.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }
}
