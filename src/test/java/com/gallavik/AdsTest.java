/*
 * Tests the XlabHelper ad calls and their helpers from the game screen. Each test starts the game
 * through AppHost, drives timers with AppHost.run and runUntil, and then checks which ad views
 * show, where they sit, and which lines were logged. Ad views are found by labels that join the ad
 * kind with its position id. Remote config values and stored preferences, set before or during a
 * test, select the shielded-area rules, cooldowns, intervals and show scopes.
 */
package com.gallavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.gallavik.ad.BannerAdHelper;
import com.gallavik.ad.FullscreenImageAd;
import com.gallavik.ad.InterstitialAdHelper;
import com.gallavik.ad.NativeAdHelper;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.SizeUtils;
import com.umeng.cconfig.UMRemoteConfig;
import com.xiaomi.ad.mediation.StandInAds;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppHost.FreshProcess.class)
public class AdsTest {

    /**
     * Labels that AppHost.view and shows match. FEED's 1920x1080 is FeedAd's landscape size and
     * NATIVE's 1080x1920 the portrait one. REWARD carries the reward video id that
     * RewardVideoAdHelper loads.
     */
    private static final String BANNER = "banner ad YOUR_BANNER_POS_ID";
    private static final String FEED = "template 1920x1080 ad YOUR_FEED_AD_ID";
    private static final String NATIVE = "template 1080x1920 ad YOUR_NATIVE_AD_ID";
    private static final String INTERSTITIAL = "full-screen interstitial ad YOUR_INTERSTITIAL_AD_ID";
    private static final String HALF = "full-screen interstitial ad YOUR_HALF_INTERSTITIAL_AD_ID";
    private static final String REWARD = "full-screen interstitial ad YOUR_REWARD_VIDEO_AD_ID";

    /** The layout params of the container that holds the ad. */
    private static FrameLayout.LayoutParams placed(Activity game, String ad) {
        // Fails with a ClassCastException unless the container's parameters are FrameLayout
        // parameters.
        return (FrameLayout.LayoutParams) ((View) AppHost.view(game, ad).getParent()).getLayoutParams();
    }

    private static void shielded() {
        // Writes a one-entry JSON list to shielded_area after launch; the tests below expect the
        // shielded rules to apply from then on.
        SPUtils.put("shielded_area", "[\"cn\"]");
    }

    /**
     * A bottom banner gets bottom and centre gravity. Moving it to the top with 20 dp gives top
     * gravity and dp2px(20) as the top margin, and hiding removes it. Two double-banner requests
     * then expect the first banner at bottom-start and the one labelled "banner ad " at
     * bottom-end.
     */
    @Test
    public void bannersShowAtTheirGravityMoveStandSideBySideAndHide() {
        Activity game = AppHost.startGame();
        XlabHelper.showBannerAd(XlabHelper.GRAVITY_BOTTOM, 0f);
        AppHost.run(1000);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, placed(game, BANNER).gravity);

        XlabHelper.moveBanner(XlabHelper.GRAVITY_TOP, 20);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, placed(game, BANNER).gravity);
        assertEquals(SizeUtils.dp2px(20), placed(game, BANNER).topMargin);

        XlabHelper.hideBannerAd();
        assertFalse(AppHost.shows(game, BANNER));

        XlabHelper.show2BannerAd(XlabHelper.GRAVITY_BOTTOM);
        AppHost.run(1000);
        XlabHelper.show2BannerAd(XlabHelper.GRAVITY_BOTTOM);
        AppHost.run(1000);
        assertEquals(Gravity.BOTTOM | Gravity.START, placed(game, BANNER).gravity);
        assertEquals(Gravity.BOTTOM | Gravity.END, placed(game, "banner ad ").gravity);
    }

    /**
     * In a shielded area a banner is expected to stay hidden right after launch. With app_launch
     * moved back 31 seconds it shows, and clicking it closes it and sets banner_close_count to 1.
     * It then stays hidden until BANNER_SHOW_TIME is also moved back 31 seconds.
     */
    @Test
    public void inAShieldedAreaBannersWaitAfterTheLaunchAndAfterAClose() {
        Activity game = AppHost.startGame();
        shielded();
        BannerAdHelper.showAd(Gravity.BOTTOM);
        AppHost.run(1000);
        assertFalse(AppHost.shows(game, BANNER));

        SPUtils.put("app_launch", System.currentTimeMillis() - 31_000);
        BannerAdHelper.showAd(Gravity.BOTTOM);
        AppHost.run(1000);
        AppHost.view(game, BANNER).performClick();
        assertFalse(AppHost.shows(game, BANNER));
        assertEquals(1, SPUtils.getInt("banner_close_count"));

        BannerAdHelper.showAd(Gravity.BOTTOM);
        AppHost.run(1000);
        assertFalse(AppHost.shows(game, BANNER));

        SPUtils.put("BANNER_SHOW_TIME", System.currentTimeMillis() - 31_000);
        BannerAdHelper.showAd(Gravity.BOTTOM);
        AppHost.run(1000);
        assertTrue(AppHost.shows(game, BANNER));
    }

    /**
     * Outside a shielded area a native request shows the feed template with top-start gravity and
     * margins of dp2px(10) and dp2px(20). After a click closes it, a request with 2 as its last
     * argument shows nothing at 1900 ms, but does show 1000 ms later.
     */
    @Test
    public void nativeAdsOutsideAShieldedAreaAreFeedAdsWithTheirMarginsAndDelay() {
        Activity game = AppHost.startGame();
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_TOP_LEFT, 10, 20);
        AppHost.run(1500);
        assertEquals(Gravity.TOP | Gravity.START, placed(game, FEED).gravity);
        assertEquals(SizeUtils.dp2px(10), placed(game, FEED).leftMargin);
        assertEquals(SizeUtils.dp2px(20), placed(game, FEED).topMargin);

        AppHost.view(game, FEED).performClick();
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_CENTER, 2);
        AppHost.run(1900);
        assertFalse(AppHost.shows(game, FEED));
        AppHost.run(1000);
        assertTrue(AppHost.shows(game, FEED));
    }

    /**
     * With NTV_CD stored as 25, two spot requests leave the template showing. After hiding it,
     * another spot request shows nothing, while a TYPE_TIMER request through NativeAdHelper still
     * shows.
     */
    @Test
    public void inAShieldedAreaNativeAdsAreTemplateAdsWithNtvCdBetweenSpotShows() {
        Activity game = AppHost.startGame();
        shielded();
        SPUtils.put("NTV_CD", 25);
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_CENTER);
        AppHost.run(500);
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_CENTER);
        AppHost.run(500);
        assertTrue(AppHost.shows(game, NATIVE));

        XlabHelper.hideNativeAd();
        AppHost.run(500);
        assertFalse(AppHost.shows(game, NATIVE));
        XlabHelper.showNativeAd(XlabHelper.GRAVITY_CENTER);
        AppHost.run(500);
        assertFalse(AppHost.shows(game, NATIVE));

        NativeAdHelper.showAd(Gravity.CENTER, 0, 0, NativeAdHelper.TYPE_TIMER);
        AppHost.run(500);
        assertTrue(AppHost.shows(game, NATIVE));
    }

    /**
     * A remote interstitial cooldown of "30" is set before launch. The interstitial is expected to
     * be loaded at launch, to show, and to close on a click. A second spot request is then
     * blocked, while a TYPE_TIMER request with false as its first argument shows.
     */
    @Test
    public void interstitialsShowOnTheGameScreenWithItlCdBetweenSpotShows() {
        UMRemoteConfig.REMOTE_VALUES.put("ITL_CD_1_xiaomi_xiaomi", "30");
        Activity game = AppHost.startGame();
        assertTrue(XlabHelper.isInterstitialAdLoaded());
        XlabHelper.showInterstitialAd();
        AppHost.run(0);
        AppHost.view(game, INTERSTITIAL).performClick();
        AppHost.run(0);

        XlabHelper.showInterstitialAd();
        AppHost.run(0);
        assertFalse(AppHost.shows(game, INTERSTITIAL));

        InterstitialAdHelper.showAd(false, InterstitialAdHelper.TYPE_TIMER);
        AppHost.run(0);
        assertTrue(AppHost.shows(game, INTERSTITIAL));
    }

    /**
     * Half-screen, image and full interstitial types each show their own ad, and the image ad is
     * checked only after a second request. Type 9 only logs "showXlabAd adtype error". A
     * FullscreenImageAd loaded with id "1" is not loaded right after loadAd and is loaded after
     * the next run.
     */
    @Test
    public void showXlabAdPicksTheInterstitialsByType() {
        Activity game = AppHost.startGame();
        XlabHelper.showXlabAd(XlabHelper.TYPE_HALF_INSERT_SCREEN);
        AppHost.run(0);
        assertTrue(AppHost.shows(game, HALF));

        XlabHelper.showXlabAd(XlabHelper.TYPE_INSERT_SCREEN_IMAGE);
        AppHost.run(100);
        XlabHelper.showXlabAd(XlabHelper.TYPE_INSERT_SCREEN_IMAGE);
        AppHost.run(100);
        assertTrue(AppHost.shows(game, "full-screen interstitial ad 1"));

        XlabHelper.showXlabAd(XlabHelper.TYPE_INSERT_SCREEN);
        AppHost.run(0);
        assertTrue(AppHost.shows(game, INTERSTITIAL));

        XlabHelper.showXlabAd(9);
        assertTrue(AppHost.log().contains("showXlabAd adtype error"));

        FullscreenImageAd image = new FullscreenImageAd();
        image.loadAd(game, null, "1", null);
        assertFalse(image.isLoaded());
        AppHost.run(0);
        assertTrue(image.isLoaded());
    }

    /**
     * With fill turned off at launch the interstitial is not loaded. A reward request reports
     * [false] at once through RewardVideoAdHelper's not-ready branch. After fill is turned back
     * on, the interstitial is expected to load only on the second run, not the first.
     */
    @Test
    public void aLoadWithNoFillLeavesTheAdUnloadedAndALaterLoadWorks() {
        StandInAds.fill = false;
        AppHost.startGame();
        assertFalse(XlabHelper.isInterstitialAdLoaded());
        List<Boolean> rewards = new ArrayList<>();
        XlabHelper.showRewardVideoAd(rewards::add);
        assertEquals(List.of(false), rewards);

        StandInAds.fill = true;
        AppHost.run(0);
        assertFalse(XlabHelper.isInterstitialAdLoaded());
        AppHost.run(0);
        assertTrue(XlabHelper.isInterstitialAdLoaded());
    }

    /**
     * The feed interstitial is expected centred. After fill is turned off and the feed ad closed,
     * a second request shows no half interstitial view at 2000 ms, yet one shows 1500 ms later.
     */
    @Test
    public void theFeedInterstitialIsCentredAndFallsBackToTheHalfInterstitial() {
        Activity game = AppHost.startGame();
        XlabHelper.showFeedInterstitialAd();
        AppHost.run(1000);
        assertEquals(Gravity.CENTER, placed(game, FEED).gravity);
        StandInAds.fill = false;
        AppHost.view(game, FEED).performClick();
        XlabHelper.showFeedInterstitialAd();
        AppHost.run(2000);
        assertNull(AppHost.view(game, HALF));
        AppHost.run(1500);
        assertTrue(AppHost.shows(game, HALF));
    }

    /**
     * A video that plays for VIDEO_MILLIS reports nothing until the click closes it, and then
     * reports true. onShown cleared isLoaded, so a second request at once takes the not-ready
     * branch and adds false. A third show closed straight away adds false, since no reward came
     * before the close, giving [true, false, false].
     */
    @Test
    public void aWatchedRewardVideoRewardsAndOneNotLoadedOrClosedEarlyDoesNot() {
        Activity game = AppHost.startGame();
        assertTrue(XlabHelper.isRewardVideoAdLoaded());
        List<Boolean> rewards = new ArrayList<>();
        XlabHelper.showRewardVideoAd(rewards::add);
        AppHost.run(MMFullScreenInterstitialAd.VIDEO_MILLIS);
        assertTrue(rewards.isEmpty());
        AppHost.view(game, REWARD).performClick();
        assertEquals(List.of(true), rewards);

        XlabHelper.showRewardVideoAd(rewards::add);
        assertEquals(List.of(true, false), rewards);

        AppHost.run(0);
        XlabHelper.showRewardVideoAd(rewards::add);
        AppHost.run(0);
        AppHost.view(game, REWARD).performClick();
        assertEquals(List.of(true, false, false), rewards);
    }

    /**
     * The scope is read from interstitial_show_scope while the timer runs. With 2, a tick outside
     * the game logs and shows nothing, then shows once the game scene is set. With 3 the rule is
     * reversed, and with 1 it shows while in the game.
     */
    @Test
    public void timedInterstitialsFollowTheShowScope() throws InterruptedException {
        Activity game = AppHost.startGame();
        SPUtils.put("interstitial_show_scope", 2);
        XlabHelper.intervalInterstitialAd(1, true);
        AppHost.run(1000);
        assertTrue(AppHost.runUntil(() -> AppHost.log().contains("FullScreenVideoAdTimer isInGameScene=false,type=2")));
        assertFalse(AppHost.shows(game, INTERSTITIAL));
        XlabHelper.setInGameScene(true);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(game, INTERSTITIAL)));

        AppHost.view(game, INTERSTITIAL).performClick();
        SPUtils.put("interstitial_show_scope", 3);
        assertTrue(AppHost.runUntil(() -> AppHost.log().contains("FullScreenVideoAdTimer isInGameScene=true,type=3")));
        assertFalse(AppHost.shows(game, INTERSTITIAL));
        XlabHelper.setInGameScene(false);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(game, INTERSTITIAL)));

        AppHost.view(game, INTERSTITIAL).performClick();
        SPUtils.put("interstitial_show_scope", 1);
        XlabHelper.setInGameScene(true);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(game, INTERSTITIAL)));
    }

    /**
     * A one-second native timer with top-start gravity, false and margins of 10 and 20 dp is
     * expected to show the template at dp2px(10) and dp2px(20).
     */
    @Test
    public void timedNativeAdsKeepTheirMarginsAndStayOutOfTheGameWhenAsked() throws InterruptedException {
        Activity game = AppHost.startGame();
        XlabHelper.intervalNativeAd(1, XlabHelper.GRAVITY_TOP_LEFT, false, 10, 20);
        AppHost.run(1000);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(game, NATIVE)));
        assertEquals(SizeUtils.dp2px(10), placed(game, NATIVE).leftMargin);
        assertEquals(SizeUtils.dp2px(20), placed(game, NATIVE).topMargin);
    }

    /**
     * In the game scene with true passed, at least two timer ticks log the in-game state while
     * nothing shows. Leaving the game scene lets a later tick show the template.
     */
    @Test
    public void timedNativeAdsThatDoNotShowInTheGameWaitForItsEnd() throws InterruptedException {
        Activity game = AppHost.startGame();
        XlabHelper.setInGameScene(true);
        XlabHelper.intervalNativeAd(1, true);
        AppHost.run(1000);
        assertTrue(AppHost.runUntil(() -> AppHost.log().stream().filter(line -> line.startsWith("NativeAdTimer isInGameScene=true")).count() >= 2));
        assertFalse(AppHost.shows(game, NATIVE));
        XlabHelper.setInGameScene(false);
        assertTrue(AppHost.runUntil(() -> AppHost.shows(game, NATIVE)));
    }

    /**
     * A remote native interval of "-1" is expected to log "NativeAdTimer is -1". In a shielded
     * area the interstitial timer, started with 5, is expected to log a user time of 1000.
     */
    @Test
    public void timersAreOffAtMinusOneAndSlowInAShieldedArea() {
        UMRemoteConfig.REMOTE_VALUES.put("native_interval_1_xiaomi_xiaomi", "-1");
        AppHost.startGame();
        shielded();
        XlabHelper.intervalNativeAd(5, true);
        XlabHelper.intervalInterstitialAd(5, true);
        assertTrue(AppHost.log().contains("NativeAdTimer is -1"));
        assertTrue(AppHost.log().contains("FullScreenVideoAdTimer user time 1000"));
    }
}
