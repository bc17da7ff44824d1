/*
 * Shows a launch screen, optionally with a stored splash ad, then moves on to the main screen
 * after a short countdown. onCreate binds the views, then loadSplashAd looks up the ad and starts
 * the countdown when the ad image loads, fails or is cancelled, or at once when there is no active
 * ad with an image. The handler field acts as a shared stop flag: goToMain, a tap on an ad with a
 * click URL, and onDestroy set it to null, and both startCountdown and each countdown tick check
 * it before acting. Tapping the skip view, or an ad without a URL, goes straight to the main
 * screen.
 */
package com.dm.asura.qcxdr.ui.spalash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.AdDao;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.ui.ad.AdWebActivity;
import com.dm.asura.qcxdr.ui.ad.model.AdModel;
import com.dm.asura.qcxdr.ui.main.MainActivity;
import com.dm.asura.utils.PreferenceHelper;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.cacheUtils.CacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SpalashActivity extends Activity {
	Context context;
	@BindView(R.id.tv_ad_id)
	TextView tv_ad_id;
	@BindView(R.id.iv_default)
	ImageView iv_default;
	@BindView(R.id.iv_launch)
	ImageView iv_launch;
	CacheManager cache;
	AdModel adModel;
	View view;
	boolean adLoaded = false;
	private AlphaAnimation fadeAnimation;
	/**
	 * Ticks left before leaving: with 2, the first tick runs one second after startCountdown, the
	 * ticks at 1s and 2s lower it to 1 and then 0, and the tick at 3s opens the main screen.
	 */
	int countdown = 2;
	Handler handler = new Handler();
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// A null handler means navigation has already happened or the activity is gone, so the
			// tick ends without reposting.
			if (handler != null) {
				if (countdown <= 0) {
					goToMain();
				} else {
					countdown--;
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_spalash, null);
		context = getApplicationContext();
		setContentView(view);
		// Views must be bound before loadSplashAd, which draws the ad into iv_launch and may
		// reveal tv_ad_id.
		ButterKnife.bind(this);
		loadSplashAd();
		StatusBarUtils.setImmersiveStatusBar(this, true);
		setFullScreenFlags();
		// The "custom_content" launch extra is saved in preferences under BPushDataKey so it is
		// still available after this screen closes.
		if (this.getIntent().getStringExtra("custom_content") != null) {
			PreferenceHelper preferenceHelper = new PreferenceHelper(this);
			preferenceHelper.putString("BPushDataKey", this.getIntent().getStringExtra("custom_content"));
		}
	}

	//全屏设置
	protected void setFullScreenFlags() {
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= 19) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			// Sticky immersive mode keeps both bars hidden; a swipe shows them briefly, then they
			// hide again.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	@OnClick(R.id.tv_ad_id)
	void clickPass() {
		goToMain();
	}

	@OnClick(R.id.iv_launch)
	void clcikAd() {
		if (adModel != null && !StringUtils.isEmpty(adModel.cli_url)) {
			// Stops the countdown so it does not also open the main screen while the ad page is
			// shown; without an ad URL the tap goes on to the main screen.
			handler = null;

			Intent intent = new Intent(SpalashActivity.this, AdWebActivity.class);
			intent.putExtra("url", adModel.cli_url);
			intent.putExtra("fromLanch", "Y");
			startActivity(intent);
			// Finishing removes the splash from the back stack, so pressing back does not return
			// here.
			finish();
		} else {
			goToMain();
		}
	}

	/**
	 * 加载启动页广告
	 */
	private void loadSplashAd() {
		adModel = AdDao.findByKeyCode(RegisterModel.keyCode_splash);
		// With no active ad or an empty image URL, the launch image is not made visible and the
		// countdown starts at once.
		if (AdDao.isActive(adModel) && !StringUtils.isEmpty(adModel.img_url)) {
			iv_launch.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adModel.img_url, iv_launch, null, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					startCountdown();
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					// Only a loaded image reveals the skip view; failure or cancellation still
					// starts the countdown, so the screen moves on either way.
					adLoaded = true;
					tv_ad_id.setVisibility(View.VISIBLE);
					startCountdown();
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					startCountdown();
				}
			});
		} else {
			startCountdown();
		}
	}

	private void goToMain() {
		// Nulling the handler first makes any tick already posted return instead of opening the
		// main screen a second time.
		handler = null;
		Intent intent = new Intent(SpalashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	void startCountdown() {
		if (handler != null) {
			// Posts only the first tick; the task then reposts itself each second until the
			// countdown runs out.
			handler.postDelayed(countdownTask, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the handler makes a tick still queued after destruction return without
		// navigating.
		if (handler != null) {
			handler = null;
		}
	}


}
