/*
 * Stand-in for Tencent GDT ads' SplashADListener (com.qq.e.ads.splash), which no package registry
 * serves. The callbacks this project's AdnetActivity implements.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
