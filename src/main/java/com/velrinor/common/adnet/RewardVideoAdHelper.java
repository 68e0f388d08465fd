/*
 * Starts the GDT ad SDK once per process and loads a reward video that shows itself as soon as it
 * loads, provided it has neither expired nor been shown. Results reach the caller's AdCallback:
 * onReward with the ad's ECPM level, onClose when the ad is closed, and onError with a message.
 * Two static fields are shared across calls. initialized guards SDK startup, and rewardVideoAd
 * holds the ad from the most recent load. The listener reads that field rather than its own ad, so
 * its checks always apply to whichever ad was created last.
 */
package com.velrinor.common.adnet;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.velrinor.common.adnet.callback.AdCallback;
import com.velrinor.common.adnet.proxy.ProxyContext;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class RewardVideoAdHelper {

    /**
     * Set by every init call. loadRewardVideo calls init with false, so any load turns logging off
     * even after an earlier init(ctx, true).
     */
    private static boolean debug;

    private static void log(String msg) {
        if (debug) {
            Log.i("Adnet", msg);
        }
    }

    /**
     * Becomes true only after initWith returns normally. If initWith throws, the flag stays false
     * and the next init call tries again.
     */
    static boolean initialized;
    /**
     * Wraps ctx in a ProxyContext and passes the fixed app id string to the three-argument init.
     */
    public static final void init(Context ctx, boolean debug) {
        init(new ProxyContext(ctx), debug, "YOUR_GDT_APP_ID");
    }

    public static final void init(Context ctx, boolean debug, String appId) {
        // Set before the once-only check, so each call changes logging even when the SDK is
        // already started.
        RewardVideoAdHelper.debug = debug;
        try {
            if (!initialized) {
                GDTADManager.getInstance().initWith(ctx, appId);
                initialized = true;
            }
        } catch (Throwable t) {
            // Any Throwable, errors included, is printed and swallowed. The caller gets no sign
            // that startup failed.
            t.printStackTrace();
        }
    }


    static RewardVideoAD rewardVideoAd;

    public static final void loadRewardVideo(Activity ctx, @NonNull final AdCallback callback) {
        init(ctx, false);
        ProxyContext proxyContext = new ProxyContext(ctx);
        rewardVideoAd = new RewardVideoAD(proxyContext, "YOUR_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (rewardVideoAd != null) {
                    if (!rewardVideoAd.hasShown()) {
                        // Worked example: if getExpireTimestamp() is 10000, the ad shows at
                        // elapsedRealtime 8999 but not at 9000, because 9000 < 10000 - 1000 is
                        // false. The check compares the expiry timestamp with elapsedRealtime, not
                        // with wall-clock time.
                        long delta = 1000;//给广告过期时间预留1s的buffer
                        long nowTime = SystemClock.elapsedRealtime();
                        if (nowTime < rewardVideoAd.getExpireTimestamp() - delta) {
                            rewardVideoAd.showAD();
                        } else {
                            // 广告已经过期
                            callback.onError("激励视频广告已过期，请再次请求广告后进行广告展示！");
                        }
                    } else {
                        //广告已曝光
                        callback.onError("此条广告已经展示过，请再次请求广告后进行广告展示！");
                    }
                } else {
                    // 广告对象为空
                    callback.onError("成功加载广告后再进行广告展示！");
                }
            }

            @Override
            public void onVideoCached() {
                log("onVideoCached");
            }

            @Override
            public void onADShow() {
                log("onADShow");//激励视频广告页展示
            }

            @Override
            public void onADExpose() {
                log("onADExpose");//激励视频广告曝光
            }

            @Override
            public void onReward() {
                log("onReward");//激励视频广告激励发放
                // Passes the SDK's getECPMLevel() value through unchanged as the reward argument.
                callback.onReward(rewardVideoAd.getECPMLevel());
            }

            @Override
            public void onADClick() {
            }

            @Override
            public void onVideoComplete() {//激励视频当前视频播放完成回调
                log("onVideoComplete");
            }

            @Override
            public void onADClose() {//激励视频广告被关闭
                log("onADClose");
                callback.onClose();
            }

            @Override
            public void onError(AdError adError) {//广告错误
                // Builds the one message string that is both logged and sent to callback.onError.
                // The default locale decides how the error code's digits are written.
                String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg());
                log("onError, adError=" + msg);
                callback.onError(msg);
            }
        }, false);
        // Starts an asynchronous load. Showing happens inside onADLoad, so the caller makes no
        // separate show call.
        rewardVideoAd.loadAD();
    }

}
