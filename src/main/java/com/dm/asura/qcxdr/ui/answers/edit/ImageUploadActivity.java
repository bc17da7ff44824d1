/*
 * Uploads one or more local images and reports the server's reply through a local broadcast, then
 * closes itself. onCreate reads the "images" path list and the "fromType" extra. init checks them
 * and starts either the multi-image answer upload or the single profile-head upload. Both post
 * multipart requests and update the seek bar and percent text as bytes are sent. Each ends either
 * in a success broadcast or in showUploadFailure, which shows a toast and finishes. failedCount
 * links the answer upload, finishWithImages and showUploadFailure, so the failure message can
 * reflect how many images were rejected.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.ApiUrls;
import com.dm.asura.qcxdr.ui.answers.model.AnswerModel;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageUploadActivity extends Activity
{
	/**
	 * The two accepted values of the "fromType" extra, compared with equals in init; any other
	 * value goes straight to showUploadFailure.
	 */
	public static String FROM_TYPE_ANSWERS  = "Answers";

	public static String FROM_TYPE_USER_HEAD = "UserHead";
	
	public static final String TAG = "ImageUploadActivity";

	private static final String CHARSET = "utf-8"; // 设置编码
	
	private static final int TIME_OUT   = 10; // 超时时间

	/**
	 * Counts entries the server marked as not stored in the current answer upload;
	 * uploadAnswerImages resets it to 0 and is the only place it is incremented.
	 */
	int failedCount = 0;
	
	List<String> imagePaths = null;
	
	String fromType = null;
	
	int pageIndex  = 1;
	
	int imageCount = 1;
	
	@BindView(R.id.seekBar)
	SeekBar seekBar;
	
	@BindView(R.id.tv_pre)
	TextView tv_pre;
	
	@BindView(R.id.tv_num)
	TextView tv_num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_upload);
		// The extra is read as Serializable and cast, so the caller must put an ArrayList of path
		// strings under "images".
		imagePaths = (ArrayList<String>)getIntent().getSerializableExtra("images");// 图片地址
		fromType = getIntent().getStringExtra("fromType");
		init();
	}
	
	void init(){
		
		// Bound before anything else, because both upload paths touch seekBar and the text views.
		ButterKnife.bind(this);
		
		boolean isOK = true;
		
		// An absent or empty path list takes the error branch; when the list is null the OR
		// short-circuits before size() is called.
		if(isOK && imagePaths == null || imagePaths.size() == 0){
			
			isOK = false;
		}
		
		if(isOK && fromType == null){
			
			isOK = false;
		}
		
		if(!isOK){
			
			DialogUtils.showToastLow(this, getString(R.string.lb_imgae_up_error));
			
			// The error branch also sets RESULT_OK with an empty Intent; upload results reach
			// listeners through the broadcast, not through this Intent.
			setResult(Activity.RESULT_OK, new Intent());
			
			finish();
			
		}else{
			
			seekBar.setProgress(0);
			
			imageCount = imagePaths.size();
			
			if(fromType.equals(FROM_TYPE_ANSWERS)){
				
				uploadAnswerImages();
			
			}else{
			
				if(fromType.equals(FROM_TYPE_USER_HEAD)){
					
					uploadUserHead();
				
				}else{
					
					showUploadFailure();
				}
			}
		}
		
		StatusBarUtils.setImmersiveStatusBar(this,true);
	}

	void updatePercentText(int percent){
		
		tv_pre.setText(String.valueOf(percent) + "%");
	}
	
	void updateCountText(int count){
		
		tv_num.setText(String.valueOf(count) + "/" + String.valueOf(imageCount));
	}

	/**
	 * 上传头像
	 */
	void uploadUserHead(){

		String url = ApiUrls.userHeadUrl;

		// Only the first path is sent for a profile head; any further entries are ignored.
		String imgPath = imagePaths.get(0);

		File file = new File(imgPath);

		if(!file.exists()){

			showUploadFailure();
		}
		else{

			try {

				RequestParams params = new RequestParams();

				// The single image goes in the form field "file0", the same name the answer upload
				// gives its first image.
				params.put("file0", file);
				
				params = ApiRequest.getInstance(this).buildCommonParams(params);

				AsyncHttpClient client = new AsyncHttpClient();

				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {

						if (statusCode == 200) {

							String jsonStr = new String(response);

							if (jsonStr != null) {

								try {

									//获取数据对象
									JSONObject jo = new JSONObject(jsonStr);

									int status = jo.getInt("status");

									// The reply holds a second JSON object: "data" is read as text
									// and parsed again for "success" and "url". A missing key or
									// bad JSON throws, and the catch below treats that as a
									// failure.
									String data = jo.getString("data");

									if (status == 1 && !StringUtils.isEmpty(data)) {

										jo = new JSONObject(data);

										boolean success = jo.getBoolean("success");

										String key = jo.getString("url");

										if (success && !StringUtils.isEmpty(key)) {

											// broadcastUploadedUrl finishes the activity itself,
											// so this path sets no activity result.
											broadcastUploadedUrl(key);

										} else {

											showUploadFailure();
										}

									} else {

										showUploadFailure();
									}

								} catch (Exception e) {

									showUploadFailure();
								}

							} else {

								showUploadFailure();
							}

						} else {

							showUploadFailure();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

						showUploadFailure();
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);

						// Progress becomes a whole percent by truncation: 1023 of 2048 bytes gives
						// 49.95, which is cast to 49.
						int percent = (int) (bytesWritten * 1.0 / totalSize * 100.0);
						updatePercentText(percent);
						seekBar.setProgress(percent);
					}
				});

			} catch (Exception e) {

				showUploadFailure();
			}
		}
	}

	/**
	 * 发送广播
	 */
	void broadcastUploadedUrl(String uploadedUrl){

		// Uses the same action as finishWithImages; the two differ only in the extra, a "url"
		// string here and a "model" list there.
		Intent intent = new Intent("com.chehexun.action.ACTION_IMAGE_UPLOAD_SUCCESS");

		intent.putExtra("url", uploadedUrl);

		LocalBroadcastManager.getInstance(ImageUploadActivity.this).sendBroadcast(intent);

		finish();
	}


	/**
	 * 上传答疑图片
	 */
	void uploadAnswerImages() {

		failedCount = 0;

		try {

			RequestParams params = new RequestParams();

			for (int i = 0; i < imagePaths.size(); i++) {

				String imgPath = imagePaths.get(i);

				File file = new File(imgPath);

				try {

					// Each image gets its own field: file0, file1 and so on. A file that cannot be
					// attached is logged and left out, and the rest still upload.
					params.put("file" + i, file);

				} catch (Exception e) {

					Log.i("", String.valueOf(e.getMessage()));
				}
			}
			
			params = ApiRequest.getInstance(this).buildCommonParams(params);

			AsyncHttpClient client = new AsyncHttpClient();

			client.post(ApiUrls.askUploadUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {

					if (statusCode == 200) {

						String jsonStr = new String(response);

						if (jsonStr != null) {

							try {

								//获取数据对象
								JSONObject jo = new JSONObject(jsonStr);

								// If "data" is missing or is not an array, getJSONArray throws and
								// the catch reports a failure.
								JSONArray da = jo.getJSONArray("data");

								int status = jo.getInt("status");

								if (status == 1 && da != null && da.length() > 0) {

									List<AnswerModel> models = new ArrayList<>();

									//遍历
									for (int i = 0; i < da.length(); i++) {

										// Result entry i is paired with path i, so the server's
										// array must follow request order. An array longer than
										// the path list makes get throw, which also lands in the
										// catch.
										jo = da.getJSONObject(i);

										String key = jo.getString("key");

										String ref = jo.getString("ref");

										boolean success = jo.getBoolean("success");



										//跳过上传失败的图片
										if(key != null && ref != null && success){

											AnswerModel model = new AnswerModel();

											model.imagePath = imagePaths.get(i);

											model.ref = ref;

											model.key = key;

											models.add(model);

										}else{

											// Rejected entries are only counted: four results with
											// one rejected give three models and a failedCount of
											// 1.
											failedCount++;
										}
									}


									finishWithImages(models);

								} else {

									showUploadFailure();
								}

							} catch (Exception e) {

								showUploadFailure();
							}

						} else {

							showUploadFailure();
						}

					} else {

						showUploadFailure();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

					showUploadFailure();
				}

				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);

					int percent = (int) (bytesWritten * 1.0 / totalSize * 100.0);
					updatePercentText(percent);
					seekBar.setProgress(percent);
				}
			});

		} catch (Exception e) {

			showUploadFailure();
		}
	}

	/**
	 * 完成
	 */
	void finishWithImages(List<AnswerModel> models) {

		// The count toast appears only for two or more rejections; a single rejection shows no
		// message.
		if (failedCount > 1) {

			DialogUtils.showToastLow(ImageUploadActivity.this, getString(R.string.lb_image_up_error_num, failedCount));
		}

		Intent intent = new Intent("com.chehexun.action.ACTION_IMAGE_UPLOAD_SUCCESS");

		intent.putExtra("model", (Serializable) models);

		LocalBroadcastManager.getInstance(ImageUploadActivity.this).sendBroadcast(intent);

		setResult(Activity.RESULT_OK, new Intent());

		finish();
	}

	/**
	 * 提示上传失败
	 */
	void showUploadFailure() {

		//判断是否有网
		NetworkUtils net = NetworkUtils.getInstance(ImageUploadActivity.this);

		boolean hasNet = net.getActiveNetworkInfo() != null;

		// Messages are chosen in this order: no network first, then the count message for two or
		// more rejections, otherwise the generic error.
		if (!hasNet) {

			DialogUtils.showToastLow(ImageUploadActivity.this, getString(R.string.lb_network_bad));
		} else if (failedCount > 1) {

			DialogUtils.showToastLow(ImageUploadActivity.this, getString(R.string.lb_image_up_error_num, failedCount));

		} else {

			DialogUtils.showToastLow(ImageUploadActivity.this, getString(R.string.lb_imgae_up_error));
		}

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back presses skip super.onKeyDown, where Activity starts the key tracking that onKeyUp
		// needs before it calls onBackPressed, so the back key does not close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return false;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

}
