/*
 * Presents a share panel that sends a news item, a dealer record or the app itself to QQ, Qzone,
 * WeChat chat, WeChat Moments, Weibo or the system share chooser. onCreate reads the content from
 * intent extras, saves the app logo as a fallback image, wires every icon and label to onClick,
 * and plays a slide-in animation followed by a short shake. onClick checks that the target app is
 * installed, then calls a per-target method. That method picks the title, link and image from
 * dealer data, news data or app defaults, and loads any remote image asynchronously before handing
 * it to the share utilities. Results arrive through BaseUiListener and onResponse and end in
 * onSuccess, onCancel or onFailed, each of which closes the activity; upShare reports news shares
 * to the server.
 */
package com.dm.asura.qcxdr.ui.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.constant.AppConstants;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.ApiUrls;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.quote.QuoteDealersModel;
import com.dm.asura.utils.BitmapFileUtils;
import com.dm.asura.utils.PermissionUtils;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.utils.WeChatShareUtils;
import com.dm.asura.qcxdr.utils.WbShareUtil;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity-分享页面
 */
public class NewsShareActivity extends Activity implements View.OnClickListener,
		IWeiboHandler.Response {

	/**
	 * File name under AppConstants.IMAGE_DIR where the bundled logo is written; logoFile below is
	 * built from it when the activity instance is created.
	 */
	public static String logoName = "icon_logo_180.png";

	@BindView(R.id.newcell_share_qq)
	ImageView shareQq;
	@BindView(R.id.newcell_shaer_wx)
	ImageView shaerWx;
	@BindView(R.id.newcell_share_wechatlines)
	ImageView shareWechatlines;
	@BindView(R.id.newcell_shaer_qzone)
	ImageView shaerQzone;
	@BindView(R.id.newcell_share_wb)
	ImageView shareWb;
	@BindView(R.id.newcell_share_more)
	ImageView shareMore;
	@BindView(R.id.activity_share_layout)
	RelativeLayout shareLayout;
	@BindView(R.id.newcell_share_qq_text)
	TextView shareQqText;
	@BindView(R.id.newcell_share_wx_text)
	TextView shareWxText;
	@BindView(R.id.newcell_share_wxline_text)
	TextView shareWxlineText;
	@BindView(R.id.newcell_share_qz_text)
	TextView shareQzText;
	@BindView(R.id.newcell_share_wb_text)
	TextView shareWbText;
	@BindView(R.id.newcell_share_more_text)
	TextView shareMoreText;
	@BindView(R.id.rl_share_icon)
	RelativeLayout rl_share_icon;

	/**
	 * Decoded logo bitmap, set by localImagePath during onCreate; used as the thumbnail whenever
	 * WeChat or Weibo has no remote image to load.
	 */
	private Bitmap localShareBitmap = null;
	private Bitmap shareBitmap = null;
	File logoFile = new File(AppConstants.IMAGE_DIR + logoName);

	Activity mcontext;

	BaseApplication mApp;

	/**
	 * Weibo share API created in onCreate; it also receives the results delivered through intents
	 * in onCreate and onNewIntent.
	 */
	private IWeiboShareAPI shareHandler;
	IWeiboHandler.Response weiboResponse;
	/**
	 * Content to share, read from the "newsCell" and "dealers" extras; either may be null, and
	 * when both are null the app itself is shared.
	 */
	NewsCell newsCell;
	QuoteDealersModel dealersModel;

	/**
	 * Title and link built by shareMore; as fields they keep their values across calls.
	 */
	String share_desc;
	String share_imageUrl;
	String share_title;
	String share_webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		ButterKnife.bind(this);
		mApp = (BaseApplication) getApplication();
		mcontext = this;
		shareHandler = WeiboShareSDK.createWeiboAPI(this, getString(R.string.wb_appkey));
		shareHandler.th();
		// Passing the launching intent lets a share result that arrives with it be handled; later
		// results come through onNewIntent.
		shareHandler.handleWeiboResponse(getIntent(), this);
		final Intent intent = getIntent();
		newsCell = (NewsCell) intent.getSerializableExtra("newsCell");
		dealersModel = (QuoteDealersModel) intent
				.getSerializableExtra("dealers");
		// These flags only change the title prefix in loadTitle and which endpoint upShare reports
		// to.
		isBbs = intent.getBooleanExtra("bbs", false);
		isAsk = intent.getBooleanExtra("ask", false);
		// A tap on the backdrop plays the hide animation, which finishes the activity when it
		// ends.
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startHidenAnimation();
			}
		});
		shareQq.setOnClickListener(this);
		shareQqText.setOnClickListener(this);
		shaerWx.setOnClickListener(this);
		shareWxText.setOnClickListener(this);
		shareWechatlines.setOnClickListener(this);
		shareWxlineText.setOnClickListener(this);
		shaerQzone.setOnClickListener(this);
		shareQzText.setOnClickListener(this);
		shareWb.setOnClickListener(this);
		shareWbText.setOnClickListener(this);
		shareMoreText.setOnClickListener(this);
		shareMore.setOnClickListener(this);
		// Runs before any click, so localShareBitmap is already set when a share method falls back
		// to it.
		localImagePath();
		startShowAnimation();
		statuesStyle();
	}

	void statuesStyle() {
		// The immersive status bar is applied only when the caller did not set the
		// "isFromNewsImageDetail" extra; any value, even an empty one, skips it.
		String result = getIntent().getStringExtra("isFromNewsImageDetail");
		if (result == null) {
			StatusBarUtils.setImmersiveStatusBar(this, true);
		}
	}


	void startHidenAnimation() {
		// Slides the icon panel out; finish waits for onAnimationEnd so the animation is visible
		// before the activity closes.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.anim_share_icon_hiden);
		animation.setInterpolator(new LinearInterpolator());
		rl_share_icon.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}

	void startShowAnimation() {
		// Plays the show animation, then chains into startSpringAnimation once it ends.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.anim_share_icon);
		animation.setInterpolator(new LinearInterpolator());
		rl_share_icon.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startSpringAnimation();
			}
		});
	}

	void startSpringAnimation() {
		// Runs for 200 ms and on every frame scrolls the icon panel to a random vertical offset of
		// 0 to 4 pixels, because (int)(5 * Math.random()) truncates values below 5; the result is
		// a brief shake.
		ValueAnimator valueAnim = ValueAnimator.ofInt(0, 1);
		valueAnim.setDuration(200);
		valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float fraction = animator.getAnimatedFraction();
				rl_share_icon.scrollTo(0, (int) (5 * Math.random()));
			}
		});
		valueAnim.start();
	}

	@Override
	public void onClick(View view) {
		// Each icon and its text label share one case, so both start the same share.
		switch (view.getId()) {
		case R.id.newcell_share_qq:
		case R.id.newcell_share_qq_text:
			// A missing app only produces a toast and the share method is not called; QQ and Qzone
			// both check for the QQ app.
			if (!PermissionUtils.isQqInstalled(this)) {
				DialogUtils.showToastLow(this,
						getString(R.string.lb_qq_nuinstall));
			} else {
				shareToQQ(true);
			}
			break;
		case R.id.newcell_share_wx_text:
		case R.id.newcell_shaer_wx:
			if (!mApp.wxApi.isWXAppInstalled()) {
				DialogUtils.showToastLow(this, getString(R.string.lb_wx_nuinstall));
			} else {
				shareToWXFriend();
			}
			break;
		case R.id.newcell_share_wxline_text:
		case R.id.newcell_share_wechatlines:
			if (!mApp.wxApi.isWXAppInstalled()) {
				DialogUtils.showToastLow(this, getString(R.string.lb_wx_nuinstall));
			} else {
				shareToWXFriendsGroup();
			}
			break;
		case R.id.newcell_share_qz_text:
		case R.id.newcell_shaer_qzone:
			if (!PermissionUtils.isQqInstalled(this)) {
				DialogUtils.showToastLow(this,
						getString(R.string.lb_qq_nuinstall));
			} else {
				shareToQQ(false);
			}
			break;
		case R.id.newcell_share_wb:
		case R.id.newcell_share_wb_text:
			if (!PermissionUtils.isWeiboInstalled(this)) {
				DialogUtils.showToastLow(this,
						getString(R.string.lb_wb_nuinstall));
			} else {
				shareToSinaWblog();
			}
			break;
		case R.id.newcell_share_more_text:
		case R.id.newcell_share_more:
			// Falls through into default, which only breaks.
			shareMore();
		default:
			break;
		}
		// Runs after every branch, so the panel closes right after any tap, whether a share
		// started or only a toast was shown.
		super.onBackPressed();
	}

	/**
	 * 把应用图标保存到本地，返回文件路径
	 */
	String localImagePath() {
		// Decodes the bundled logo into localShareBitmap, writes it to IMAGE_DIR as logoName and
		// returns the path of that file; QQ uses this path as its image when no remote image is
		// known.
		localShareBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_logo_180);
		BitmapFileUtils.saveBitmap(AppConstants.IMAGE_DIR, logoName,
				localShareBitmap);
		return logoFile.getPath();
	}

	private void shareToQQ(boolean isQq) {
		String title, imageUrl, targetUrl;
		// isQq true targets a QQ chat and false targets Qzone. The dealer is checked first, then
		// news (which also triggers upShare), then app defaults; afterwards each empty title,
		// image or link is replaced on its own by the app default.
		if (dealersModel != null) {
			title = dealersModel.share_title;
			imageUrl = dealersModel.series_icon;
			targetUrl = dealersModel.share_uri;
		} else if (newsCell != null) {
			title = loadTitle();
			imageUrl = newsCell.getImgsrc();
			targetUrl = newsCell.share_uri;
			upShare();
		} else {
			title = getString(R.string.lb_share_desc);
			imageUrl = localImagePath();
			targetUrl = ApiUrls.appUrl;
		}
		if (StringUtils.isEmpty(title)) {
			title = getString(R.string.lb_share_desc);
		}
		if (StringUtils.isEmpty(imageUrl)) {
			imageUrl = localImagePath();
		}
		if (StringUtils.isEmpty(targetUrl)) {
			targetUrl = ApiUrls.appUrl;
		}
		Bundle bundle = new Bundle();
		bundle.putString("appName",
				getString(R.string.lb_back_to_qcx));
		// Both targets send req_type 1 with appName, title and targetUrl; Qzone takes its image as
		// a one-item list instead of a single string.
		if (isQq) {
			bundle.putInt("req_type", 1);
			// Titles over 30 characters are cut to 25 plus "...", so a 40-character title becomes
			// 28 characters.
			if (title != null && title.length() > 30) {
				title = title.substring(0, 25) + "...";
			}
			bundle.putString("title", title);
			bundle.putString("targetUrl", targetUrl);
			bundle.putString("imageUrl", imageUrl);
			mApp.qqAuth.b(this, bundle, new BaseUiListener());
		} else {
			bundle.putInt("req_type", 1);
			// Qzone allows longer titles: anything over 200 characters is cut to 190 plus "...",
			// giving 193.
			if (title != null && title.length() > 200) {
				title = title.substring(0, 190) + "...";
			}
			bundle.putString("title", title);
			bundle.putString("targetUrl", targetUrl);
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(imageUrl);
			bundle.putStringArrayList("imageUrl", urls);
			mApp.qqAuth.f(this, bundle, new BaseUiListener());
		}
		// Finishes right after the request is sent; results still reach BaseUiListener.
		finish();
	}

	/**
	 * 微信朋友圈
	 * 
	 */
	private void shareToWXFriendsGroup() {
		// Either content object routes to shareDataToWx, and with neither the app itself is
		// shared; timeLine true targets Moments, false a chat.
		if (newsCell != null || dealersModel != null) {
			shareDataToWx(true);
		} else {
			shareAppToWX(true);
		}
	}

	private void shareToWXFriend() {
		if (newsCell != null || dealersModel != null) {
			shareDataToWx(false);
		} else {
			shareAppToWX(false);
		}
	}

	/**
	 * 分享App到微信
	 * 
	 * @param timeLine
	 */
	void shareAppToWX(boolean timeLine) {
		// Shares the app link with the default description and the bundled logo bitmap, without
		// any image loading.
		WeChatShareUtils.shareWebPage(mApp, mcontext,
				getString(R.string.lb_share_desc), null, ApiUrls.appUrl,
				localShareBitmap, timeLine);
	}

	/**
	 * 分享资讯或经销商数据到微信
	 * 
	 * @param timeLine
	 */
	void shareDataToWx(final boolean timeLine) {
		// News takes priority over the dealer when both are set. A non-empty image URL is loaded
		// asynchronously and the share happens only in onLoadingComplete; if loading fails or is
		// cancelled, only a log line is written and nothing is shared. Without an image URL the
		// logo bitmap is used at once. Only the news branch reports through upShare.
		if (newsCell != null) {
			final String title = loadTitle();
			final String webUrl = loadWebUrl();
			if (!StringUtils.isEmpty(newsCell.getImgsrc())) {
				ImageLoader.getInstance().loadImage(newsCell.getImgsrc(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
								Log.i("", "");
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								WeChatShareUtils.shareWebPage(mApp, mcontext,
										title, null, webUrl, arg2, timeLine);
								upShare();
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
								Log.i("", "");
							}
						});
			} else {
				WeChatShareUtils.shareWebPage(mApp, mcontext, title, null,
						webUrl, localShareBitmap, timeLine);
				upShare();
			}
		} else if (dealersModel != null) {
			// Dealer shares pass share_title and share_uri unchanged, with no fallback for empty
			// values.
			if (!StringUtils.isEmpty(dealersModel.series_icon)) {
				ImageLoader.getInstance().loadImage(
						dealersModel.series_icon, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
								Log.i("", "");
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								WeChatShareUtils.shareWebPage(mApp, mcontext,
										dealersModel.share_title, null,
										dealersModel.share_uri, arg2, timeLine);
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
								Log.i("", "");
							}
						});
			} else {
				WeChatShareUtils.shareWebPage(mApp, mcontext,
						dealersModel.share_title, null,
						dealersModel.share_uri, localShareBitmap, timeLine);
			}
		} else {
			shareAppToWX(timeLine);
		}
	}

	private void shareToSinaWblog() {
		// News with an image comes first, then a dealer with an image, then the app link with the
		// logo bitmap and no title; news or a dealer without an image URL goes to that app share.
		if (newsCell != null && !StringUtils.isEmpty(newsCell.getImgsrc())) {
			ImageLoader.getInstance().loadImage(newsCell.getImgsrc(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							// A failed image load shares nothing and calls onSuccess, which shows
							// the success toast and finishes.
							onSuccess();
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							WbShareUtil.shareToWeiBo(
									NewsShareActivity.this, shareHandler,
									loadTitle(), arg2, newsCell.share_uri);
							upShare();
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							onCancel();
						}
					});
		} else if (dealersModel != null
				&& !StringUtils.isEmpty(dealersModel.series_icon)) {
			ImageLoader.getInstance().loadImage(dealersModel.series_icon,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							onSuccess();
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							// The dealer title comes from loadTitle, which returns share_title
							// unless isAsk is set.
							WbShareUtil.shareToWeiBo(
									NewsShareActivity.this, shareHandler,
									loadTitle(), arg2, dealersModel.share_uri);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							onCancel();
						}
					});
		} else {
			WbShareUtil.shareToWeiBo(NewsShareActivity.this, shareHandler,
					null, localShareBitmap, ApiUrls.appUrl);
		}
	}

	String loadTitle() {
		String title;
		// Needs newsCell whenever isAsk is true or dealersModel is null. The ask prefix is checked
		// first, so an ask share reads the news title even if a dealer is present.
		if (isAsk) {
			title = "轻车邦问答-" + newsCell.title;
		} else if (dealersModel != null) {
			title = dealersModel.share_title;
		} else {
			title = newsCell.title;
		}
		return title;
	}

	String loadWebUrl() {
		String webUrl;
		// Same order as the WeChat news path: news link, then dealer link, then the app link.
		if (newsCell != null) {
			webUrl = newsCell.share_uri;
		} else if (dealersModel != null) {
			webUrl = dealersModel.share_uri;
		} else {
			webUrl = ApiUrls.appUrl;
		}
		return webUrl;
	}

	/**
	 * Maps QQ SDK callbacks onto the activity's result handlers; onCancel is qualified because the
	 * inner method of the same name would otherwise call itself.
	 */
	private class BaseUiListener implements
			IUiListener {

		@Override
		public void onError(UiError arg0) {
			onFailed(null);
		}

		@Override
		public void onCancel() {
			NewsShareActivity.this.onCancel();
		}

		@Override
		public void onComplete(Object result) {
			onSuccess();
		}
	}

	public void shareMore() {
		// 有关于更多分享方式参见Android中的隐性Intent
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Sends plain text through the system chooser. News takes priority over the dealer and is
		// reported through upShare; empty values fall back to the default description and the app
		// link.
		if (newsCell != null) {
			share_title = newsCell.title;
			share_webUrl = newsCell.share_uri;
			upShare();
		} else if (dealersModel != null) {
			share_title = dealersModel.share_title;
			share_webUrl = dealersModel.share_uri;
		}
		if (StringUtils.isEmpty(share_title)) {
			share_title = getString(R.string.lb_share_desc);
		}
		if (StringUtils.isEmpty(share_webUrl)) {
			share_webUrl = ApiUrls.appUrl;
		}
		Intent shareIntent = new Intent();// new一个Intent对象
		shareIntent.setAction(Intent.ACTION_SEND);// 设置Action为Send
		// Title and link are joined with no separator, so the title "Car" and the link "u" give
		// "Caru".
		shareIntent.putExtra(Intent.EXTRA_TEXT, share_title + share_webUrl);
		shareIntent.setType("text/plain");// 设置分享内容的类型
		startActivity(Intent.createChooser(shareIntent, "分享到"));// 设置Chooser

	}

	boolean isAsk, isBbs;

	/**
	 * The server response to upShare is ignored: both success callbacks are empty and failures go
	 * to the base handler.
	 */
	JsonApiResponseHandler handler = new JsonApiResponseHandler(this) {
		@Override
		public void onSuccess(String msg, JSONObject response) {
		}

		@Override
		public void onSuccess(String msg, JSONArray response) {
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	};
	
	/**
	 * Each result handler shows its toast and then finishes the activity.
	 */
	void onSuccess(){
		DialogUtils.showToast(this, getString(R.string.lb_share_success));
		finish();
	}
	
	void onCancel(){
		Log.i("取消", "");
		DialogUtils.showToast(this, getString(R.string.lb_share_cancle));
		finish();
	}
	
	void onFailed(String msg){
		// Ends with the failure toast; the platform back handling runs first, then finish.
		super.onBackPressed();
		DialogUtils.showToast(this, getString(R.string.lb_share_fail));
		finish();
	}
	void upShare() {
		// Reports only when newsCell.pid is set, which requires newsCell to be non-null. fType and
		// bType are both "share", and cid is added only when present. isAsk is checked before
		// isBbs, so ask wins when both flags are set, and that choice fixes both the id key and
		// the endpoint.
		if (newsCell.pid != null) {
			RequestParams params = new RequestParams();
			if (newsCell.cid != null) {
				params.put("cid", newsCell.cid);
			}
			params.put("fType", "share");
			params.put("bType", "share");
			if (isAsk) {
				params.put("ask_ids", newsCell.pid);
				ApiRequest.getInstance(this).saveFollowAsk(params, handler);
			} else if (isBbs) {
				params.put("bbsids", newsCell.pid);
				ApiRequest.getInstance(this).postAskFavorite(params, handler);
			} else {
				params.put("rawids", newsCell.pid);
				ApiRequest.getInstance(this).postFavorite(params, handler);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles Weibo results for a running instance that receives a new intent.
		shareHandler.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse response) {
		// errCode 0 leads to success, 1 to cancel and 2 to failure; any other code does nothing.
		switch (response.errCode) {
		case 0:
			onSuccess();
			break;
		case 1:
			onCancel();
			break;
		case 2:
			onFailed(null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
