/*
 * Runs a single rewarded video ad and reports the result to the caller. onCreate shows a progress
 * dialog and starts loading the ad, with this activity as its listener. The ad callbacks then
 * carry control: a load shows the ad, and a load failure or closing the ad finishes the activity.
 * onRewarded stores the reward, and finish turns it into the activity result.
 */
package com.velrinor.common.admob

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

/**
 * 视频广告窗体
 */
class AdRewardedActivity : AppCompatActivity(), RewardedVideoAdListener {
    private lateinit var rewardedVideoAd: RewardedVideoAd
    /**
     * Set only in onRewarded. finish reads it to choose between RESULT_OK and RESULT_CANCELED.
     */
    private var reward: RewardItem? = null
    private lateinit var progressDialog: ProgressDialog

    override fun finish() {
        // With no reward, the caller gets RESULT_CANCELED and no data. Otherwise the caller gets
        // RESULT_OK with "amount" and "type" extras.
        if (reward == null) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            val intent = Intent()
            intent.putExtra("amount", reward!!.amount)
            intent.putExtra("type", reward!!.type)
            setResult(Activity.RESULT_OK, intent)
        }
        super.finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        progressDialog = ProgressDialog(this)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setMessage("加载中...")

        Admob.initialize(this)
        rewardedVideoAd = Admob.getRewardedVideoAd(this)

        // Any exception from showing the dialog is swallowed, so the ad still loads.
        try {
            progressDialog.show()
        } catch (ex: Exception) {
        }

        // This activity is the listener, so the onRewardedVideo* callbacks below drive the rest of
        // the flow.
        Admob.loadRewardedVideoAd(rewardedVideoAd, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad is destroyed, paused and resumed along with this activity's lifecycle.
        rewardedVideoAd.destroy(this)
    }

    override fun onPause() {
        super.onPause()
        rewardedVideoAd.pause(this)
    }

    override fun onResume() {
        super.onResume()
        rewardedVideoAd.resume(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onRewarded(rewardItem: RewardItem)  {
        reward = rewardItem
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
            Log.e(AdRewardedActivity::class.java.simpleName, "onRewardedVideoAdFailedToLoad: $errorCode")
            Toast.makeText(applicationContext, "该地区暂无广告", Toast.LENGTH_SHORT).show()

        // Finishing here gives RESULT_CANCELED, because onRewarded was never called.
        progressDialog.dismiss()
        finish()
    }

    override fun onRewardedVideoAdClosed() {
        // Closing the ad ends the activity. The reward, if one was set before closing, decides the
        // result.
        finish()
    }

    override fun onRewardedVideoAdLoaded() {
        progressDialog.dismiss()
        rewardedVideoAd.show()
    }


    override fun onRewardedVideoAdOpened() {
    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoAdLeftApplication() {
    }

    override fun onRewardedVideoCompleted() {
    }
}
