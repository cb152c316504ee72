/*
 * Display events; RewardVideoAdHelper grants the reward only when onRewarded arrives before
 * onClose.
 */
package com.gallavik.ad;

public interface AdShowListener {
    void onShown();

    void onClose();

    void onRewarded();

    void onError(String msg);
}
