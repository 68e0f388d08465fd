/*
 * Stand-in for Tencent GDT ads' RewardVideoADListener (com.qq.e.ads.rewardvideo), which no package
 * registry serves. The callbacks this project's RewardVideoAdHelper implements.
 */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {

    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError adError);
}
