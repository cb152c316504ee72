/*
 * Checks how the launch's remote fetch saves its values: each remote name becomes an SPUtils key,
 * some under other names, and bad or missing values fall back or are skipped. It also checks that
 * saved intervals start the ad timers. Values go into the remote values map before the launch, and
 * each test runs in a fresh process.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallavik.utils.SPUtils;
import com.umeng.cconfig.UMRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppHost.FreshProcess.class)
public class RemoteConfigTest {

    private static void remote(String name, String value) {
        UMRemoteConfig.REMOTE_VALUES.put(name + "_1_xiaomi_xiaomi", value);
    }

    @Test
    public void fetchedValuesAreSavedUnderTheNamesTheAdsReadAndIntervalsStartTheirTimers() {
        remote("ITL_CD", "40");
        remote("NTV_CD", "20");
        remote("kaiping_key", "true");
        // The AUTH object is split into separate keys, and its city list is saved as a JSON
        // string.
        remote("AUTH", "{\"AUTH_CITY\":[\"Shenzhen\"],\"SHOW_ANTI_ADDICTION_TIPS\":true,\"SHOW_SKIP_AUTH\":true}");
        remote("shielded_area", "[\"Beijing\"]");
        // The show distances are saved as *_show_scope, and getControlParameters returns the
        // entice click time whatever name it is asked for.
        remote("native_show_distance", "2");
        remote("native_interval", "30");
        remote("interstitial_show_distance", "3");
        remote("interstitial_interval", "45");
        remote("banner_interval", "15");
        remote("entice_click_time", "800");
        AppHost.launch();
        AppHost.run(0);
        AppHost.dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // 500 ms after agreeing is enough for the values to be saved, and the timers are checked
        // after 2000 ms more.
        AppHost.run(500);

        assertEquals(40, SPUtils.getInt("ITL_CD"));
        assertEquals(20, SPUtils.getInt("NTV_CD"));
        assertTrue(SPUtils.getBoolean("kaiping_key"));
        assertEquals("[\"Shenzhen\"]", SPUtils.getString("AUTH_CITY"));
        assertTrue(SPUtils.getBoolean("SHOW_ANTI_ADDICTION_TIPS"));
        assertTrue(SPUtils.getBoolean("SHOW_SKIP_AUTH"));
        assertEquals("[\"Beijing\"]", SPUtils.getString("shielded_area"));
        assertEquals(2, SPUtils.getInt("native_show_scope"));
        assertEquals(30, SPUtils.getInt("native_interval"));
        assertEquals(3, SPUtils.getInt("interstitial_show_scope"));
        assertEquals(45, SPUtils.getInt("interstitial_interval"));
        assertEquals(15, SPUtils.getInt("banner_interval"));
        assertEquals("800", XlabHelper.getControlParameters("any"));

        AppHost.run(2000);
        assertTrue(AppHost.log().contains("NativeAdTimer run，intervalSecond=30"));
        assertTrue(AppHost.log().contains("FullScreenVideoAdTimer user time 45"));
    }

    private static void assertTheFallbacksOfTheAdSettings() {
        assertEquals(1, SPUtils.getInt("native_show_scope"));
        // The intervals are read with a default of -5, so 0 means a 0 was saved and not that the
        // key is absent; the banner falls back to -1 and the entice time to "1500".
        assertEquals(0, SPUtils.getInt("native_interval", -5));
        assertEquals(1, SPUtils.getInt("interstitial_show_scope"));
        assertEquals(0, SPUtils.getInt("interstitial_interval", -5));
        assertEquals(-1, SPUtils.getInt("banner_interval"));
        assertEquals("1500", SPUtils.getString("entice_click_time"));
    }

    @Test
    public void missingValuesFallBack() {
        AppHost.startGame();
        // With nothing fetched, the cooldowns are saved as 0 and kaiping_key as false, the city
        // lists read as empty, and no native timer starts.
        assertEquals(0, SPUtils.getInt("ITL_CD", -5));
        assertEquals(0, SPUtils.getInt("NTV_CD", -5));
        assertFalse(SPUtils.getBoolean("kaiping_key", true));
        assertEquals("", SPUtils.getString("AUTH_CITY"));
        assertEquals("", SPUtils.getString("shielded_area"));
        assertTheFallbacksOfTheAdSettings();
        assertFalse(AppHost.log().toString().contains("NativeAdTimer run"));
    }

    @Test
    public void badValuesFallBackOrAreNotSaved() {
        remote("ITL_CD", "soon");
        remote("AUTH", "{\"SHOW_SKIP_AUTH\":true}");
        remote("shielded_area", "Beijing");
        remote("native_show_distance", "far");
        remote("native_interval", "often");
        remote("interstitial_show_distance", "far");
        remote("interstitial_interval", "often");
        remote("banner_interval", "often");
        remote("entice_click_time", "later");
        AppHost.startGame();
        // The non-numeric cooldown is not saved, since the -5 default comes back; SHOW_SKIP_AUTH
        // reads false although AUTH sets it, and shielded_area reads empty.
        assertEquals(-5, SPUtils.getInt("ITL_CD", -5));
        assertFalse(SPUtils.getBoolean("SHOW_SKIP_AUTH"));
        assertEquals("", SPUtils.getString("shielded_area"));
        assertTheFallbacksOfTheAdSettings();
    }

    @Test
    public void aLaterLaunchStartsTheTimersFromTheSavedIntervals() {
        // With no remote values, the launch still starts both timers from the saved 30 and 45
        // second intervals.
        SPUtils.put("isGetUmengSuccess", true);
        SPUtils.put("native_interval", 30);
        SPUtils.put("interstitial_interval", 45);
        AppHost.startGame();
        assertTrue(AppHost.log().contains("NativeAdTimer run，intervalSecond=30"));
        assertTrue(AppHost.log().contains("FullScreenVideoAdTimer user time 45"));
    }
}
