/*
 * Stand-in for Tencent GDT ads' SplashAD (com.qq.e.ads.splash), which no package registry serves.
 * No ad network can be had, so a fetch always ends in onNoAD (on the main Looper) and the app
 * goes on.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup adContainer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no ad: the ad network can't be reached"));
            }
        });
    }

    /** Extra data of the shown ad; none, since no ad is ever shown. */
    public Map<String, String> getExt() {
        return null;
    }
}
