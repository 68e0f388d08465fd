/*
 * A full-screen splash screen. It fills its icon, title and message views from the "iconResid",
 * "title" and "msg" intent extras. On Android M and later it requests missing runtime permissions,
 * then fetches a SplashAD into the container. Dismissal ends it through pendingFinish. onPause
 * clears that flag and onResume sets it, so a dismissal while the screen is in the background only
 * finishes once it returns. A failed load finishes after at least minDisplayMs measured from
 * loadStartTime, using a main-thread handler that is cleared on load success and on destroy.
 */
package com.velrinor.common.adnet.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrinor.common.adnet.AdnetIds;
import com.velrinor.common.adnet.AdnetLayouts;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class AdnetActivity extends AppCompatActivity implements SplashADListener {
	
	/**
	 * The ad slot id, used by each of the three call sites that reach loadSplashAd.
	 */
	private String splashPosId = "YOUR_SPLASH_POS_ID";
	private ViewGroup adContainer;
	private TextView skipButton;
	private ImageView iconView;
	private TextView messageView;
	private TextView titleView;
	
	private SplashAD splashAd;
	/**
	 * Trace: the first onResume finds it false and sets it true. A dismissal while resumed then
	 * finishes at once. After onPause sets it false, a dismissal only sets it true, and the next
	 * onResume sees true and finishes.
	 */
	public boolean pendingFinish = false;//表示开屏结束时是否可以直接finish()

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the window transition with a fade for this activity's entry.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		setContentView(AdnetLayouts.activity_adnet);
		// Views must be bound before checkPermissionsAndLoad, because every load path passes
		// adContainer and skipButton to the SDK.
		bindViews();
		checkPermissionsAndLoad();
	}
	
	private void bindViews(){
		adContainer = this.findViewById(AdnetIds.a_adnet_ad_containet);
		skipButton = this.findViewById(AdnetIds.a_adnet_btn_skip);
		iconView = findViewById(AdnetIds.a_adnet_iv_icon);
		messageView = findViewById(AdnetIds.a_adnet_tv_msg);
		titleView = findViewById(AdnetIds.a_adnet_tv_title);
		
		iconView.setImageResource(getIntent().getIntExtra("iconResid", 0));
		titleView.setText(getIntent().getStringExtra("title"));
		messageView.setText(getIntent().getStringExtra("msg"));
		// A null or empty hint turns off the toast that onADLoaded attaches to the skip button.
		this.skipHint = getIntent().getStringExtra("skip_hint");
	}
	
	/**
	 * 回到前台时，如果开屏已被标记为可结束，则结束开屏；之后标记为可结束
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (pendingFinish) {
			onSplashDone();
		}
		pendingFinish = true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestMissingPermissions() {
		// Only permissions not yet granted are collected, so a second launch with all three
		// granted loads the ad directly.
		List<String> missingPermissions = new ArrayList<String>();
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (missingPermissions.size() == 0) { // 权限都已经有了，那么直接调用SDK
			loadSplashAd(this, adContainer, skipButton, splashPosId, this, 0);
		} else {
			// 请求权限
			String[] temp = new String[missingPermissions.size()];
			missingPermissions.toArray(temp);
			// The request code 1024 must match the value checked in onRequestPermissionsResult.
			// With any other code, the result falls into the settings-and-finish branch.
			requestPermissions(temp, 1024);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 处理权限获取结果
		if (requestCode == 1024 && allGranted(grantResults)) {
			//如果权限都申请过了，那么也走正常的加载广告逻辑
			loadSplashAd(this, adContainer, skipButton, splashPosId, this, 0);
		} else {
			//有权限没有通过，打开应用设置页并finish
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
					Toast.LENGTH_LONG).show();
			// Reached when any permission is denied or the request code differs. It opens this
			// app's system settings page and finishes without loading an ad.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			finish();
		}
	}

	private void checkPermissionsAndLoad() {
		// Below M, permissions are granted at install time, so no runtime check is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果系统版本>=6.0
			requestMissingPermissions();
		} else { // 如果系统版本在6.0以下
			loadSplashAd(this, adContainer, skipButton, splashPosId, this, 0);
		}
	}

	/**
	 * Only PERMISSION_DENIED counts as a failure. An empty results array returns true, and then
	 * the ad loads.
	 */
	private boolean allGranted(int[] grantResults) {
		for (int res : grantResults) {
			if (res == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	private long loadStartTime = 0;
	/**
	 * 加载开屏广告
	 *
	 * @param activity 展示广告的activity
	 * @param adContainer     展示广告的大容器
	 * @param skipContainer   自定义的跳过按钮
	 * @param posId           传给SplashAD的广告位ID
	 * @param adListener      广告状态监听器
	 * @param fetchDelay      拉取广告的超时时长
	 */
	private void loadSplashAd(Activity activity, ViewGroup adContainer,
			View skipContainer, String posId, SplashADListener adListener,
			int fetchDelay) {
		// Stored so onNoAD can measure how long the failed load took.
		loadStartTime = System.currentTimeMillis();
		// Every caller here passes a fetchDelay of 0.
		splashAd = new SplashAD(activity, skipContainer, posId, adListener, fetchDelay);
		splashAd.fetchAndShowIn(adContainer);
		
		
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the Back and Home keys as consumed, so the splash cannot be left by
		// them.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;//屏蔽按键
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onADClicked() {
		
		// getExt() is null-checked before its "clickUrl" entry is read. A null ext logs an empty
		// string.
		Log.i("AD_DEMO", "SplashADClicked clickUrl: " +
				(splashAd.getExt() != null ? splashAd.getExt().get("clickUrl") : ""));
	}

	/**
	 * 广告关闭后的回调方法。
	 */
	@Override
	public void onADDismissed() {
		Log.i("AD_DEMO", "SplashADDismissed");
		onSplashDone();
	}
	

	/** 处理开屏结束的情况：finish()自己，或者标记为待结束 */
	private void onSplashDone() {
		if (pendingFinish) {// 已经可以结束，需要finish自己
			this.finish();
		} else {// 还不能结束，会在onResume中处理，将pendingFinish设置为true
			pendingFinish = true;
		}
	}

	@Override
	public void onADExposure() {
		Log.i("AD_DEMO", "SplashADExposure");
	}

	/**
	 * 广告加载成功：取消待执行的延迟任务，并给跳过按钮绑定提示
	 */
	@Override
	public void onADLoaded(long expireTimestamp) {
		Log.i("AD_DEMO", "onADLoaded: " + expireTimestamp);
		// Clears every pending post on this handler, including a delayed finish that onNoAD
		// queued.
		handler.removeCallbacksAndMessages(null);
		skipButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The hint shows only on ACTION_UP, once per tap. Returning false leaves the touch
				// unconsumed, so the skip button's normal click handling still runs.
				if (!TextUtils.isEmpty(skipHint) && event.getAction() == MotionEvent.ACTION_UP) {
					Toast.makeText(AdnetActivity.this, skipHint, Toast.LENGTH_LONG).show();
				}
				return false;
			}
		});
	}

	@Override
	public void onADPresent() {
		Log.i("AD_DEMO", "SplashADPresent");
	}

	@Override
	public void onADTick(long millisUntilFinished) {
		Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
		skipButton.setVisibility(View.VISIBLE);
		// Float division before rounding: 2400 ms becomes 2.4 and shows "SKIP 2", while 2600 ms
		// shows "SKIP 3". Integer division would turn 2600 ms into 2.
		skipButton.setText(String.format("SKIP %d", Math.round(millisUntilFinished / 1000f)));
	}

	/** 开屏展示失败 */
	@Override
	public void onNoAD(AdError error) {
		Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
				error.getErrorCode(), error.getErrorMsg()));

		long loadCost = System.currentTimeMillis() - loadStartTime;
		// Waits out the rest of minDisplayMs. A load that took 1200 ms waits 1800 ms more. A load
		// of 3000 ms or longer finishes with no delay.
		long coverLoadTime = loadCost > minDisplayMs ? 0 : minDisplayMs - loadCost;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, coverLoadTime);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared here so a dismissal that arrives while paused only marks the screen for
		// finishing, and onResume then completes it.
		pendingFinish = false;
	}

	private String skipHint;
	private boolean finishOnTimeout = true;
	private int minDisplayMs = 3000;
	/**
	 * Bound to the main looper, so the delayed finish runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any delayed finish still queued so it cannot run against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}
}
