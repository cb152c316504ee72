/*
 * Checks the game-side helpers for the real-name check, anti-addiction tips, shielded areas and
 * game spots, each on a game screen reached in a fresh process. Remote settings are put into the
 * remote values map before the launch so that the launch's fetch saves them. ShenzhenGeocoder and
 * locatedInShenzhen give the app a place to match the city lists against. Results are read from
 * dialogs, toasts, log lines and SPUtils.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.gallavik.auth.Auth;
import com.gallavik.utils.SPUtils;
import com.umeng.cconfig.UMRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(AppHost.FreshProcess.class)
@Config(shadows = AuthTest.ShenzhenGeocoder.class)
public class AuthTest {

    /** The geocoding service of a device in Shenzhen. */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        /**
         * Answers one address for any coordinates, with its locality written "Shen zhen", so the
         * city lists below are matched against a spelling that differs in case and spacing.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("Shen zhen");
            return Collections.singletonList(address);
        }
    }

    /** The device knows its place, and the player has allowed the app to read it. */
    private static void locatedInShenzhen() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.06);
        // The provider must be enabled as well as given a last known fix; the coordinates only
        // need to be a valid place, since ShenzhenGeocoder ignores them.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static void auth(String config) {
        // The key is the setting's name plus the suffix the fetch looks it up by, and it has to be
        // put before startGame runs the fetch.
        UMRemoteConfig.REMOTE_VALUES.put("AUTH_1_xiaomi_xiaomi", config);
    }

    @Test
    public void gameSpotsSetTheSceneAndAnEndShowsAnInterstitial() {
        Activity game = AppHost.startGame();
        // The start flag is asserted without running the looper, so it is set at once; the end is
        // asserted after run(0), which lets posted work such as showing the interstitial happen.
        XlabHelper.sendGameSpot(XlabHelper.Spot_Start_Play);
        assertTrue(XlabHelper.inGameScene.get());
        XlabHelper.sendGameSpot(XlabHelper.Spot_End_Play);
        AppHost.run(0);
        assertFalse(XlabHelper.inGameScene.get());
        assertTrue(AppHost.shows(game, "full-screen interstitial ad YOUR_INTERSTITIAL_AD_ID"));

        XlabHelper.sendGameSpot(XlabHelper.Spot_Start_Course);
        XlabHelper.sendGameSpot(XlabHelper.Spot_Set_Activity);
        assertFalse(XlabHelper.inGameScene.get());
        // An unknown spot is only logged and does not throw.
        XlabHelper.sendGameSpot("SpotShop");
        assertTrue(AppHost.log().contains("GamePlanA unknown spot: SpotShop"));
    }

    @Test
    public void aListedCityAsksForRealNamesAndAcceptsOnlyAValidOne() {
        locatedInShenzhen();
        // The lower-case "shenzhen" still matches "Shen zhen", so the real-name dialog opens, and
        // its negative button is hidden because SHOW_SKIP_AUTH is absent.
        auth("{\"AUTH_CITY\":[\"Beijing\",\"shenzhen\"]}");
        AppHost.startGame();
        AlertDialog dialog = AppHost.dialog();
        assertEquals("实名认证", shadowOf(dialog).getTitle());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        List<EditText> fields = List.of((EditText) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0),
                (EditText) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(1));
        fields.get(0).setText("张三");
        // The 17-character number is refused with a toast and the dialog stays open; the
        // 18-character one ending in X closes it and saves authenticated.
        fields.get(1).setText("11010119900307123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入正确的姓名和身份证号", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        fields.get(1).setText("11010119900307123X");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getBoolean("authenticated"));
    }

    @Test
    public void theSkipButtonClosesTheDialogAndAnUnlistedCityGetsNone() {
        locatedInShenzhen();
        auth("{\"AUTH_CITY\":[\"Shenzhen\"],\"SHOW_SKIP_AUTH\":true}");
        AppHost.startGame();
        AppHost.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.run(0);
        assertNull(AppHost.dialog());
        assertFalse(SPUtils.getBoolean("authenticated"));

        // The saved AUTH_CITY is read again on each call, so a list without the located city makes
        // the dialog stay away.
        SPUtils.put("AUTH_CITY", "[\"Beijing\"]");
        XlabHelper.showAuthenticationDialog();
        assertNull(AppHost.dialog());
    }

    @Test
    public void theAntiAddictionTipsShowOnce() {
        // With an empty city list no real-name dialog opens, so the dialog seen is the tips, and
        // once they are confirmed a second request shows nothing.
        auth("{\"AUTH_CITY\":[],\"SHOW_ANTI_ADDICTION_TIPS\":true}");
        AppHost.startGame();
        assertEquals("防沉迷提示", shadowOf(AppHost.dialog()).getTitle());
        AppHost.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(0);
        XlabHelper.showAntiAddictionTips();
        AppHost.run(0);
        assertNull(AppHost.dialog());
    }

    @Test
    public void theShieldedAreaIsTheListedCityOrAllOfChina() {
        locatedInShenzhen();
        AppHost.startGame();
        // notInShieldedArea reads shielded_area on each call: no list or an unlisted city gives
        // true, while "SHEN ZHEN", "cn" and a value that is not a JSON array all give false.
        assertEquals("Shenzhen", Auth.getCurCity());
        assertTrue(XlabHelper.notInShieldedArea());
        SPUtils.put("shielded_area", "[\"Beijing\"]");
        assertTrue(XlabHelper.notInShieldedArea());
        SPUtils.put("shielded_area", "[\"Beijing\",\"SHEN ZHEN\"]");
        assertFalse(XlabHelper.notInShieldedArea());
        SPUtils.put("shielded_area", "[\"cn\"]");
        assertFalse(XlabHelper.notInShieldedArea());
        SPUtils.put("shielded_area", "Beijing");
        assertFalse(XlabHelper.notInShieldedArea());
    }
}
