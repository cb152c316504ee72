/*
 * Drives the game screen's debug controls: the ABI label, the show and hide ad spinners, the crash
 * button and the OAID copy button. Each test works on a game screen reached through
 * AppHost.startGame in a fresh process.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallavik.hcrzzrr.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

@RunWith(AppHost.FreshProcess.class)
public class GameScreenTest {

    /**
     * Selects an entry, runs the looper so the selection is delivered, clicks the button, and then
     * runs 1.5 s so that the ad view has time to appear or go.
     */
    private static void choose(Activity game, int spinner, int position, int button) {
        ((Spinner) game.findViewById(spinner)).setSelection(position);
        AppHost.run(0);
        game.findViewById(button).performClick();
        AppHost.run(1500);
    }

    @Test
    public void theScreenShowsItsAbisAndShowsAndHidesTheChosenAd() {
        Activity game = AppHost.startGame();
        assertEquals(Arrays.toString(Build.SUPPORTED_ABIS), ((TextView) game.findViewById(R.id.tv_framework)).getText().toString());
        assertEquals(9, ((Spinner) game.findViewById(R.id.spinner_show)).getCount());

        // Of the nine show entries, position 4 is the interstitial and position 2 is the banner;
        // hide position 0 removes the banner.
        choose(game, R.id.spinner_show, 4, R.id.btn_show);
        assertTrue(AppHost.shows(game, "full-screen interstitial ad YOUR_INTERSTITIAL_AD_ID"));

        choose(game, R.id.spinner_show, 2, R.id.btn_show);
        assertTrue(AppHost.shows(game, "banner ad YOUR_BANNER_POS_ID"));
        choose(game, R.id.spinner_hide, 0, R.id.btn_hide);
        assertFalse(AppHost.shows(game, "banner ad YOUR_BANNER_POS_ID"));
    }

    @Test
    public void theCrashButtonThrows() {
        Activity game = AppHost.startGame();
        assertThrows(IllegalArgumentException.class, () -> game.findViewById(R.id.btn_crash).performClick());
    }

    @Test
    public void theOaidButtonCopiesTheDevicesOaid() {
        // The expected OAID is the name-based UUID of this ANDROID_ID's UTF-8 bytes, so the id has
        // to be set before the launch.
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2468");
        Activity game = AppHost.startGame();
        game.findViewById(R.id.btn_get_and_copy_oaid).performClick();
        AppHost.run(0);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        String oaid = UUID.nameUUIDFromBytes("5e1f0c3a9b7d2468".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(oaid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
