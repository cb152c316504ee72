/*
 * Covers the channel login, exit and event reports, each in a fresh process, so a static switch
 * such as the login code only affects its own test. Results are read from
 * Constants.PREF_IS_LOGIN_SUCCESS, the app's log, ShadowProcess and SPUtils.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Process;

import com.gallavik.utils.SPUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(AppHost.FreshProcess.class)
public class ChannelTest {

    @Test
    public void theGameScreenLogsInToTheChannel() {
        AppHost.startGame();
        assertTrue(Constants.PREF_IS_LOGIN_SUCCESS);
    }

    @Test
    public void aCancelledLoginLogsInAgain() {
        // A code of -12 counts as a cancel, which is logged, and the login is tried again until it
        // succeeds.
        MiCommplatform.loginCode = -12;
        AppHost.startGame();
        assertTrue(AppHost.log().contains("Xiaomi login cancel."));
        assertTrue(Constants.PREF_IS_LOGIN_SUCCESS);
    }

    @Test
    public void aFailedLoginShowsADialogThatEndsTheApp() {
        // A code of -102 leaves the player logged out, and confirming the dialog kills the
        // process.
        MiCommplatform.loginCode = -102;
        AppHost.startGame();
        assertFalse(Constants.PREF_IS_LOGIN_SUCCESS);
        assertEquals("登录失败，将退出游戏。", shadowOf(AppHost.dialog()).getMessage());
        AppHost.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backOnTheGameScreenExitsOnceWithin200Ms() throws InterruptedException {
        Activity game = AppHost.startGame();
        // The back press and appExit come at the same moment, so only one exit is logged and the
        // second call is logged as too frequent; 250 ms later, past the 200 ms window, an exit
        // goes through again.
        game.onBackPressed();
        XlabHelper.appExit();
        AppHost.run(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, Collections.frequency(AppHost.log(), "Xiaomi exit."));
        assertTrue(AppHost.log().contains("Xiaomi exit.frequent call."));

        Thread.sleep(250);
        XlabHelper.appExit();
        AppHost.run(0);
        assertEquals(2, Collections.frequency(AppHost.log(), "Xiaomi exit."));
    }

    @Test
    public void registerIsReportedOnceAndNextDayStayOnlyOnTheDayAfterInstall() throws Exception {
        AppHost.startGame();
        PackageInfo info = shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(AppHost.app().getPackageName());
        // The saved launch time serves as now, so the install times below are offsets from it.
        long now = SPUtils.getLong("app_launch", 0);
        info.firstInstallTime = now;
        XlabHelper.onEventRegister();
        XlabHelper.onEventRegister();
        assertEquals(1, Collections.frequency(AppHost.log(), "onEventRegister"));
        assertFalse(SPUtils.getBoolean("onNextDayStay"));

        // Two days earlier (172,800,000 ms) leaves onNextDayStay unset, while one day earlier
        // (86,400,000 ms) sets it.
        info.firstInstallTime = now - 2 * 24 * 3600 * 1000L;
        XlabHelper.onEventRegister();
        assertFalse(SPUtils.getBoolean("onNextDayStay"));

        info.firstInstallTime = now - 24 * 3600 * 1000L;
        XlabHelper.onEventRegister();
        assertTrue(SPUtils.getBoolean("onNextDayStay"));
    }

    @Test
    public void smallCallsToastAndAnswer() {
        AppHost.startGame();
        XlabHelper.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals("1500", XlabHelper.getControlParameters("entice"));
        assertEquals(true, XlabHelper.showXlabAd("anything", null));
    }
}
