/*
 * Maps a named point in the game flow to ad state through XlabHelper. Starting play or a course
 * marks the game scene as active. Ending either one clears that state and then requests an
 * interstitial. The main, select and settings screens only clear it.
 */
package com.gallavik;

public class GamePlan {

    public static void GamePlanA(String spot) {
        // A null spot throws NullPointerException when the switch runs, and each case label must
        // be a compile-time constant in XlabHelper.
        switch (spot) {
            case XlabHelper.Spot_Start_Play:
            case XlabHelper.Spot_Start_Course:
                XlabHelper.setInGameScene(true);
                break;
            case XlabHelper.Spot_End_Play:
            case XlabHelper.Spot_End_Course:
                XlabHelper.setInGameScene(false);
                XlabHelper.showInterstitialAd();
                break;
            case XlabHelper.Spot_Main_Activity:
            case XlabHelper.Spot_Select_Activity:
            case XlabHelper.Spot_Set_Activity:
                XlabHelper.setInGameScene(false);
                break;
            // An unknown spot is only logged, so a misspelled spot string changes no scene state
            // and shows no ad.
            default:
                XlabHelper.log("GamePlanA unknown spot: " + spot);
                break;
        }
    }
}
