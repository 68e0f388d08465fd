package com.velrinor.common.adnet.callback;

/**
 * Results of a reward video from RewardVideoAdHelper.
 */
public interface AdCallback {
    /** The reward is granted; level is the ad's ECPM level, null when unknown. */
    void onReward(String level);

    void onClose();

    void onError(String msg);
}
