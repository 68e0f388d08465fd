/*
 * Stand-in for Tencent GDT ads' RewardVideoAD (com.qq.e.ads.rewardvideo), which no package registry
 * serves. No ad network can be had, so the ad plays no video: loadAD reports loaded and cached,
 * showAD reports show, expose, reward, video complete and close in that order. Every callback
 * reaches the listener on the main Looper, as the real SDK's do.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    /** How long a loaded ad stays showable, counted on SystemClock.elapsedRealtime(). */
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded || shown || SystemClock.elapsedRealtime() >= expireTimestamp) {
                    listener.onError(new AdError(4014, "no loaded ad to show"));
                    return;
                }
                shown = true;
                listener.onADShow();
                listener.onADExpose();
                listener.onReward();
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /** No priced ad is served here, so there is no ECPM level. */
    public String getECPMLevel() {
        return null;
    }
}
