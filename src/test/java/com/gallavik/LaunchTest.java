/*
 * Follows the launch from the splash screen: the privacy dialog, what agreeing sets up, the
 * two-second wait before MainActivity, the optional splash ad, and the ways the player can stop.
 * Each test runs in a fresh process, so a value put in SPUtils, or a static switch such as
 * StandInAds.fill, stands for state left by an earlier run.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;

import com.gallavik.ad.AdSDK;
import com.gallavik.ad.InterstitialAdHelper;
import com.gallavik.ad.HalfInterstitialAdHelper;
import com.gallavik.ad.RewardVideoAdHelper;
import com.gallavik.hcrzzrr.MainActivity;
import com.gallavik.ui.SplashActivity;
import com.gallavik.utils.SPUtils;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.ad.mediation.StandInAds;

import org.junit.Test;
import org.junit.runner.RunWith;


@RunWith(AppHost.FreshProcess.class)
public class LaunchTest {

    @Test
    public void firstLaunchAskedAndAgreedSetsUpAndStartsTheGameTwoSecondsLater() {
        // the device's id, which Android also answers through Settings.System
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2468");
        Settings.System.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2468");
        // run(0) lets the splash post its privacy dialog, and the 1500 ms after agreeing cover the
        // setup while staying inside the two-second wait.
        Activity splash = AppHost.launch();
        AppHost.run(0);
        assertEquals("温馨提示", shadowOf(AppHost.dialog()).getTitle());
        AppHost.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(1500);

        // Agreeing leads to a permission request that AppHost grants, and then to the SDK inits,
        // the saved debug id and the preloaded ads.
        assertEquals(android.content.pm.PackageManager.PERMISSION_GRANTED, splash.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE));
        assertTrue(UMConfigure.isInit());
        assertTrue(AdSDK.isInit());
        assertTrue(AppHost.log().contains("Xiaomi init.finishInitProcess: 0"));
        assertEquals("5e1f0c3a9b7d2468", SPUtils.getString("debugId"));
        assertTrue(InterstitialAdHelper.isAdLoaded() && HalfInterstitialAdHelper.isAdLoaded() && RewardVideoAdHelper.isAdLoaded());
        assertSame(splash, AppHost.top());

        // 1500 + 600 = 2100 ms passes the two seconds after agreeing, so MainActivity is started
        // and AppHost destroys the finishing splash.
        AppHost.run(600);
        assertTrue(AppHost.top() instanceof MainActivity);
        assertTrue(splash.isDestroyed());
    }

    @Test
    public void declinedPrivacyFinishesTheSplash() {
        Activity splash = AppHost.launch();
        AppHost.run(0);
        // Declining finishes the splash without any setup, so AppHost destroys it and no activity
        // remains.
        AppHost.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.run(3000);
        assertTrue(splash.isDestroyed());
        assertNull(AppHost.top());
        assertFalse(UMConfigure.isInit());
    }

    @Test
    public void agreedOnAnEarlierLaunchShowsNoDialog() {
        // A saved agreement skips the dialog, and 2.5 s covers the wait.
        SPUtils.put("privacy_agreed", true);
        AppHost.launch();
        AppHost.run(0);
        assertNull(AppHost.dialog());
        AppHost.run(2500);
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    @Test
    public void splashAdShowsOverTheSplashAndItsCloseStartsTheGame() {
        // With kaiping_key set, startGame ends with the splash still on top showing the ad, and
        // clicking the ad's view starts the game.
        SPUtils.put("kaiping_key", true);
        Activity splash = AppHost.startGame();
        assertSame(splash, AppHost.top());
        assertTrue(AppHost.shows(splash, "splash ad YOUR_SPLASH_AD_ID"));

        AppHost.view(splash, "splash ad YOUR_SPLASH_AD_ID").performClick();
        AppHost.run(100);
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    @Test
    public void splashAdWithNoFillStartsTheGame() {
        SPUtils.put("kaiping_key", true);
        // With no fill no ad is shown, and the game starts within startGame's run.
        StandInAds.fill = false;
        AppHost.startGame();
        assertTrue(AppHost.top() instanceof MainActivity);
    }

    @Test
    public void backOnTheSplashAsksAndQuittingStopsTheLaunch() {
        Activity splash = AppHost.launch();
        AppHost.run(0);
        AppHost.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(500);

        // Back asks with the privacy dialog's title; the positive button keeps the splash, while
        // the negative one quits and leaves no activity.
        splash.onBackPressed();
        assertEquals("温馨提示", shadowOf(AppHost.dialog()).getTitle());
        AppHost.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(splash.isFinishing());

        splash.onBackPressed();
        AppHost.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.run(3000);
        assertTrue(splash.isDestroyed());
        assertNull(AppHost.top());
    }
}
