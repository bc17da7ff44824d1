/*
 * Lets the user compose a post as a list of text and image items, then submits it. onCreate reads
 * an optional "channel" extra. init binds the views, adds a header holding the title field and the
 * category label, and seeds the list with one empty text item. The add buttons either append a
 * text item or start an image pick. onActivityResult turns a picked URI into a file path for a new
 * image item, or takes a category chosen in BBSEditTypeActivity. clickRelease checks the title and
 * the list, builds an HTML body and a JSON image list with buildContentHtml and
 * buildRefImagesJson, and posts them through ApiRequest.saveBbs.
 */
package com.dm.asura.qcxdr.ui.bbs.edit;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.BBSChannels;
import com.dm.asura.qcxdr.model.bbs.BBSEditModel;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.PermissionUtils;
import com.dm.asura.utils.UserUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBSEditActivity extends MySwipeBackActivity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so they must
	 * stay distinct.
	 */
	public static final int REQUEST_PICK_IMAGE = 1000;
	public static final int REQUEST_PICK_TYPE = 1001;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.tv_right)
	TextView tv_right;
	@BindView(R.id.iv_back)
	ImageView iv_back;
	@BindView(R.id.lv_view)
	ListView lv_view;
	@BindView(R.id.ll_add_txt)
	LinearLayout ll_add_txt;
	@BindView(R.id.ll_add_image)
	LinearLayout ll_add_image;

	/**
	 * The adapter shares list with this activity, and every change to list is followed by
	 * notifyDataSetChanged so the ListView redraws.
	 */
	BBSEditAdapter adapter;
	List<BBSEditModel> list = new ArrayList<BBSEditModel>();
	/**
	 * et_title and typeText sit in the list header inflated by initHeader, so they are null until
	 * init has run.
	 */
	private EditText et_title;
	private TextView typeText;
	/**
	 * Channel from the launching intent; when it is null, no category is preset.
	 */
	BBSChannels channel;
	InputMethodManager inputMethodManager;
	/**
	 * Cached in init and used by the touch listener, onSendSuccess and onSendFailure to get the
	 * window token for hiding the soft keyboard.
	 */
	View decorView;
	/**
	 * 文章类型
	 */
	String categoryid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bbs_edit);
		// Read before init so that initHeader can preset the category from it.
		channel = (BBSChannels) getIntent().getSerializableExtra("channel");
		init();
	}

	void init() {
		// Binding must come first, because the listeners and header setup below use the injected
		// views.
		ButterKnife.bind(this);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getString(R.string.lb_release));
		tv_right.setTextColor(getResources().getColor(R.color.c13));

		adapter = new BBSEditAdapter(this, list);
		lv_view.setAdapter(adapter);
		initHeader();
		// Starts the post with one empty text item, so the list is not empty on first show.
		addTextItem();

		ll_add_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addTextItem();
			}
		});
		ll_add_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickImage();
			}
		});
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		decorView = getWindow().peekDecorView();

		// On finger-up the keyboard is hidden, and on every touch event the title loses focus;
		// returning false lets the ListView still scroll and take clicks.
		lv_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					inputMethodManager.hideSoftInputFromWindow(
							decorView.getWindowToken(), 0);
				}
				et_title.clearFocus();
				return false;
			}
		});
		HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, tv_right, null);
	}

	void initHeader() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.act_bbs_edit_header, null);
		et_title = (EditText) header.findViewById(R.id.et_title);
		typeText = (TextView) header.findViewById(R.id.tv_type);
		lv_view.addHeaderView(header);

		// A channel presets the category only if its url is set, is not 10001 and ready_state is
		// 1, the same filter BBSEditTypeActivity applies to its list; otherwise categoryid stays
		// null.
		if (channel != null && channel.url != null
				&& Integer.valueOf(channel.url) != 10001
				&& channel.ready_state == 1) {
			categoryid = channel.url;
			if (channel.title != null) {
				typeText.setText(channel.title);
			}
		}
		// The choice made in BBSEditTypeActivity comes back under "model" in onActivityResult.
		typeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BBSEditActivity.this, BBSEditTypeActivity.class);
				startActivityForResult(intent, REQUEST_PICK_TYPE);
			}
		});
	}

	@OnClick(R.id.iv_back)
	void clickback() {
		finish();
	}

	/**
	 * Called by the delete buttons of item rows; a null model, or one not in the list, changes
	 * nothing.
	 */
	public void removeModel(BBSEditModel model) {
		if (model != null) {
			if (list.contains(model)) {
				list.remove(model);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@OnClick(R.id.tv_right)
	void clickRelease() {

		// The checks run in order: empty title, a title shorter than 4 characters, then an empty
		// list. The first one that fails shows a toast and stops the send.
		String title = et_title.getText().toString();

		if (title.length() == 0){
			DialogUtils.showToastLow(this,getString(R.string.lb_input_title));
			return;
		}

		if (title.length() < 4) {
			DialogUtils.showToastLow(this, getString(R.string.lb_bbs_title_title_length_tip));
			return;
		}

		if (list.size() == 0) {
			DialogUtils.showToastLow(this, getString(R.string.lb_bbs_content_null));
			return;
		}
		// If every item is empty, this returns an empty string, which is also rejected with the
		// empty-content toast.
		String contentHtml = buildContentHtml();
		if (contentHtml != null && contentHtml.length() > 0) {
			RequestParams params = new RequestParams();
			params.put("title", title);
			// When no category was chosen, 10001 is sent as an Integer, whereas a chosen category
			// is sent as a String.
			if (categoryid != null) {
				params.put("categoryid", (Object) categoryid);
			} else {
				params.put("categoryid", (Object) 10001);
			}
			params.put("article_body", contentHtml);
			// refImages is added only when at least one image item has a positive ref.
			String refImages = buildRefImagesJson();
			if (refImages != null && refImages.length() > 0) {
				params.put("refImages", refImages);
			}

			// producer is added only when a current user exists and has a non-null uName.
			QcxUser currentUser = UserUtils.getCurrentUser(BBSEditActivity.this);
			if (currentUser != null) {
				String uName = currentUser.uName;
				if (uName != null) {
					params.put("producer", uName);
				}
			}
			// Either success callback with a non-null status closes the screen. On the object
			// callback, a null status, like any HTTP failure, shows the failure toast and leaves
			// the draft open. The array callback does nothing on a null status.
			ApiRequest.getInstance(this).saveBbs(params,
					new JsonApiResponseHandler(this) {
						@Override
						public void onSuccess(
								String status,
								JSONArray jsonResult) {
							if(status!=null){
								onSendSuccess();
							}
						}

						/**
						 * 提交之后的数据
						 */
						@Override
						public void onSuccess(String status,JSONObject jsonResult) {
							if (status!=null) {
								onSendSuccess();
							} else {
								onSendFailure();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

							// super runs first, so the base handler's own failure handling happens
							// before the failure toast.
							super.onFailure(statusCode, headers, throwable, errorResponse);
							onSendFailure();
						}
					});
		} else {
			DialogUtils.showToastLow(this, getString(R.string.lb_bbs_content_null));
		}
	}

	/**
	 * 发送成功
	 */
	void onSendSuccess() {
		// Hides the keyboard, shows a toast and finishes, so the editor closes once the post is
		// accepted.
		inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		DialogUtils.showToastLow(this,getString(R.string.lb_send_bbs_succes));
		finish();
	}

	/**
	 * 发送失败
	 */
	void onSendFailure() {
		// Unlike onSendSuccess, this does not finish, so the draft stays on screen for another
		// try.
		inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		DialogUtils.showToastLow(this,getString(R.string.lb_send_bbs_fail));
	}

	/**
	 * Joins items in list order into one HTML string. Example: text "a<b" then an image with key
	 * "k" gives <div><p>'a&lt;b'</p><p>'k'</p></div>. Only text is HTML-encoded; items with null
	 * desc or key add nothing.
	 */
	String buildContentHtml() {
		StringBuffer contentHtml = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			BBSEditModel item = list.get(i);
			// 200 marks text items and 300 marks image items, as set by addTextItem and
			// onActivityResult.
			if (item.viewType == 200) {
				if (item.desc != null) {
					contentHtml.append("<p>'" + TextUtils.htmlEncode(item.desc) + "'</p>");
				}
			} else if (item.viewType == 300) {
				if (item.key != null) {
					contentHtml.append("<p>'" + item.key + "'</p>");
				}
			}
			// Wrapping happens only on the last iteration. An empty list skips the loop and
			// returns an empty string, and when no item adds text the result stays unwrapped.
			if (i == list.size() - 1) {
				String text = contentHtml.toString();
				if(text.length()>0){
					contentHtml.insert(0,"<div>");
					contentHtml.append("</div>");
				}
			}
		}
		return contentHtml.toString();
	}

	/**
	 * Collects, in list order, one entry for each image item with a positive ref, with desc
	 * defaulting to an empty string. Returns null when there are none, so clickRelease leaves out
	 * the parameter.
	 */
	String buildRefImagesJson() {
		List<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
		for (BBSEditModel item : list) {
			HashMap<String, String> info = new HashMap<String, String>();
			if (item.viewType == 300) {
				if (item.ref > 0) {
					info.put("ref", String.valueOf(item.ref));
					info.put("desc", item.desc != null ? item.desc : "");
					map.add(info);
				}
			}
		}
		if (map.size() > 0) {
			// A JSON list, e.g. [{"ref":"3","desc":"x"}]; key order follows the HashMap.
			return new Gson().toJson(map);
		}
		return null;
	}

	void probeFile(String imagePath) {
		File file = new File(imagePath);
	}

	/**
	 * 添加文字项
	 */
	void addTextItem() {
		// Appends an empty text item (viewType 200), refreshes the list and then selects position
		// size - 1.
		BBSEditModel item = new BBSEditModel();
		item.viewType = 200;
		list.add(item);
		adapter.notifyDataSetChanged();
		if (list.size() > 0) {
			lv_view.setSelection(list.size() - 1);
		}
	}

	/**
	 * 添加图片
	 */
	void pickImage() {
		// Without storage permission only a toast is shown. With permission, the pick starts only
		// if some app can handle ACTION_PICK for images; otherwise nothing happens.
		if (PermissionUtils
				.hasStoragePermissions(this)) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		} else {
			DialogUtils.showToastLow(this, getString(R.string.lb_permission_read_external_storage));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results other than RESULT_OK are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_IMAGE: {
				try {
					// A null path shows the load-error toast instead of adding an item.
					String imagePath = getPathFromUri(this, intent.getData());
					if (imagePath != null) {
						// Only viewType and imagePath are set on the new image item here.
						BBSEditModel item = new BBSEditModel();
						item.viewType = 300;
						item.imagePath = imagePath;
						list.add(item);
						adapter.notifyDataSetChanged();
						if (list.size() > 0) {
							lv_view.setSelection(list.size() - 1);
						}
					} else {
						DialogUtils.showToastLow(this,getString(R.string.lb_image_load_error));
					}
				} catch (Exception e) {
				}
				break;
			}
			case REQUEST_PICK_TYPE:
				// A result without a "model" extra keeps the current category. A returned channel
				// replaces both categoryid and the label text.
				BBSChannels bl = (BBSChannels) intent.getSerializableExtra("model");
				if (bl != null) {
					categoryid = bl.url;
					if (bl.title != null) {
						typeText.setText(bl.title);
					}
				}
				break;
			}
		}
	}

	/**
	 * Resolves a picked URI to a file path, or returns null. For document URIs the branch follows
	 * the authority: an external-storage id such as "primary:DCIM/a.jpg" becomes the storage root
	 * plus "/DCIM/a.jpg"; a downloads id becomes a row in the public downloads provider; a media
	 * id such as "image:42" queries the matching MediaStore table for _id 42. Other content URIs
	 * are queried directly, and file URIs return their path.
	 */
	@SuppressLint("NewApi") private String getPathFromUri(
			Context context,
			Uri uri) {
		String selection = null;
		String[] selectionArgs = null;
		String filePath = null;

		if (context != null && uri != null) {
			if (DocumentsContract
							.isDocumentUri(
									context,
									uri)) {
				if (isExternalStorageDocument(uri)) {
					String docId = DocumentsContract
							.getDocumentId(uri);
					String[] split = docId.split(":");
					// Only the primary volume is resolved here; any other volume leaves filePath
					// null.
					if ("primary"
							.equalsIgnoreCase(split[0])) {
						filePath = Environment
								.getExternalStorageDirectory()
								+ File.separator
								+ split[1];
					}
				} else if (isDownloadsDocument(uri)) {
					String id = DocumentsContract
							.getDocumentId(uri);
					// Long.valueOf needs a numeric document id; a non-numeric id throws
					// NumberFormatException to the caller.
					Uri contentUri = ContentUris
							.withAppendedId(
									Uri.parse("content://downloads/public_downloads"),
									Long.valueOf(id));

					filePath = getDataColumn(context,
							contentUri,
							selection, selectionArgs);

				} else if (isMediaDocument(uri)) {
					String docId = DocumentsContract
							.getDocumentId(uri);
					String[] split = docId.split(":");
					String type = split[0];

					Uri contentUri = null;
					if ("image".equals(type)) {
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					} else if ("video".equals(type)) {
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(type)) {
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}
					selection = "_id=?";
					selectionArgs = new String[] { split[1] };

					filePath = getDataColumn(context,
							contentUri,
							selection, selectionArgs);
				}
			} else if ("content"
					.equalsIgnoreCase(uri
							.getScheme())) {
				// For this authority the last path segment is returned as the path, without any
				// query.
				if (isGooglePhotosUri(uri)) {
					filePath = uri
							.getLastPathSegment();
				} else {
					filePath = getDataColumn(context,
							uri, selection,
							selectionArgs);
				}
			} else if ("file"
					.equalsIgnoreCase(uri
							.getScheme())) {
				filePath = uri.getPath();
			}
		}

		return filePath;
	}

	/**
	 * Reads the DATA column from the first row matching uri and the filter, and returns null when
	 * there is no cursor or no row. The cursor is closed on every path, including when the query
	 * throws.
	 */
	private String getDataColumn(
			Context context,
			Uri uri,
			String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		// Images.Media.DATA is the shared "_data" column, so the same projection also serves the
		// video, audio and downloads lookups.
		String column = MediaStore.Images.Media.DATA;
		String[] projection = { column };

		try {
			cursor = context.getContentResolver()
					.query(uri,
							projection,
							selection,
							selectionArgs,
							null);
			if (cursor != null
					&& cursor.moveToFirst()) {
				int index = cursor
						.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Each of these checks compares the URI authority exactly against one fixed provider name.
	 */
	private boolean isExternalStorageDocument(
			Uri uri) {
		return "com.android.externalstorage.documents"
				.equals(uri.getAuthority());
	}

	private boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents"
				.equals(uri.getAuthority());
	}

	private boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents"
				.equals(uri.getAuthority());
	}

	private boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content"
				.equals(uri.getAuthority());
	}
}
