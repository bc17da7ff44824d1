/*
 * Lets the user write a new question, or a reply when a news item arrives in the launching intent
 * under "news", optionally with one picked image, and post it. Text watchers on the title and
 * description fields switch the send button on and off, and the send click checks the lengths
 * again before showing a loading dialog. With a picked image the file is uploaded first and the
 * returned key and ref are folded into the post; otherwise the post is sent straight away. Success
 * deletes all AnswersDao rows, sends a local broadcast and closes the screen; the error handlers
 * dismiss the dialog and show a toast chosen by network state.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.constant.AppConstants;
import com.dm.asura.qcxdr.db.dbDao.AnswersDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.ApiUrls;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.answers.model.AnswerModel;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.BitmapFileUtils;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.PermissionUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.utils.UserUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.qcxdr.utils.imageLoader.GlidePhotoLoader;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yuyh.library.imgsel.ImageLoader;
import com.yalantis.ucrop.UCrop;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerCompileActivity extends MySwipeBackActivity {

    /**
     * TAG doubles as the loading dialog's key: the send click shows the dialog under it and both
     * error handlers dismiss it by it.
     */
    private String TAG = "AnswerCompileActivity";

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.fl_default_image)
    FrameLayout fl_default_image;

    @BindView(R.id.fl_image)
    FrameLayout fl_image;

    @BindView(R.id.iv_default_image)
    ImageView iv_default_image;

    @BindView(R.id.iv_selected_image)
    ImageView iv_selected_image;

    @BindView(R.id.iv_close)
    ImageView iv_close;

    @BindView(R.id.ll_choose_cover)
    LinearLayout ll_choose_cover;

    @BindView(R.id.et_title)
    EditText et_title;

    @BindView(R.id.et_desc)
    EditText et_desc;

    /**
     * Obtained in onCreate and used by the delayed runnables in initFocus to raise the keyboard.
     */
    InputMethodManager inputMethodManager;

    static String recommendType = "recommend";

    static String defaultType = "default";

    /**
     * Minimum title length in characters; the watcher and the send click both compare against it,
     * so "ab" keeps the button off and is rejected with a toast.
     */
    int minTitleLength = 3;

    /**
     * Minimum description length, applied only by the watcher and only in reply mode; the send
     * click itself accepts any non-empty reply.
     */
    int minDescLength = 5;

    public static final String RECOMMEND = "recommend";

    /**
     * Null when asking a new question. When set, the screen works in reply mode: its title fills
     * the locked title field, its pid becomes ask_id, and the toasts and broadcast switch to the
     * reply variants.
     */
    NewsCell newsCell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_answer_compile);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Read before initFocus, which picks ask or reply mode from it; a missing extra leaves it
        // null and gives ask mode.
        newsCell = (NewsCell) getIntent().getSerializableExtra("news");
        // init binds the views, so it must run before initFocus touches them.
        init();
        initFocus();
    }

    void init(){
        // ButterKnife fills every @BindView field and wires the @OnClick methods; no view field
        // may be used before this call.
        ButterKnife.bind(this);

        tv_title.setText(getString(R.string.lb_edit_answers));
        tv_right.setText(getString(R.string.lb_send));
        tv_right.setVisibility(View.VISIBLE);

        // Both fields share one watcher class; each instance reacts only to its own field, so the
        // send button reflects whichever field changed last.
        et_title.addTextChangedListener(new TextChangeWatcher(et_title));
        et_desc.addTextChangedListener(new TextChangeWatcher(et_desc));

        // Image height is screen width times 0.5625, a 16:9 frame; a 1080 px wide screen gives
        // 1080 × 0.5625 = 607.5, cut to 607 by the int cast.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv_selected_image.getLayoutParams();
        lp.width = DensityUtils.getScreenWidth(this);
        lp.height = (int)(lp.width * 0.5625);
        iv_selected_image.setLayoutParams(lp);

        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title,tv_right,null);
    }

    void initFocus(){
        if(newsCell!=null){
            // An empty news title leaves the title field editable, so a reply can still be given a
            // title of at least three characters.
            if(! StringUtils.isEmpty(newsCell.title)){
                // setText fires the title watcher and may enable the send button; the
                // disableSendButton call at the end of this method turns it off again, so in reply
                // mode the button waits for the description to reach minDescLength.
                et_title.setEnabled(false);
                et_title.setText(newsCell.title);
            }
            et_desc.setHint(getString(R.string.lb_your_answer_must));
            tv_title.setText(getString(R.string.lb_your_answer));
            et_desc.requestFocus();
            // The keyboard is requested 500 ms after the focus call rather than at once; the
            // Handler is created on the main thread, so the runnable runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(et_desc, 0);
                }
            }, 500);
        }else{
            et_title.requestFocus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(et_title, 0);
                }
            }, 500);
        }
        // Runs after any prefilled text, so the screen always opens with the send button off.
        disableSendButton();
    }

    /**
     * Greyed and non-clickable; colour and enabled flag always change together here and in
     * enableSendButton.
     */
    void disableSendButton(){
        tv_right.setTextColor(getResources().getColor(R.color.c4));
        tv_right.setEnabled(false);
    }

    void enableSendButton(){
        tv_right.setTextColor(getResources().getColor(R.color.color_5493db));
        tv_right.setEnabled(true);
    }

    @OnClick(R.id.iv_close)
    void clickCloseImage(){
        clearSelectedImage();
    }

    @OnClick(R.id.iv_default_image)
    void clickDefaultImage(){
        openImagePicker();
    }

    @OnClick(R.id.iv_selected_image)
    void clickSeleteImage(){
        openImagePicker();
    }

    public static final int REQUEST_PICK_IMAGE = 1006;

    final public static int REQUEST_CROP_IMAGE = 1007;

    /**
     * Opens the picker only when storage permission is held; otherwise it shows a toast and
     * requests the permission, and the picker opens only on a later tap.
     */
    void openImagePicker(){
        if ( PermissionUtils.hasStoragePermissions(this) ) {

            new rain.coder.photopicker.controller.a.a_2(AnswerCompileActivity.this)
                    .b(new GlidePhotoLoader())
                    .bN(true)
                    .bO(true)
                    .bP(false)
                    .hX(1)
                    .hW(rain.coder.photopicker.controller.a.bMO)
                    .hV(3)
                    .WK();
        } else {
            DialogUtils.showToastLow(this, getString(R.string.lb_permission_read_external_storage));
            PermissionUtils.requestStoragePermission(this);
        }
    }

    @OnClick(R.id.tv_right)
    void clcikRight() {
        // Lengths are checked again here because the button state follows only the last-edited
        // field: the title needs at least three characters and, in reply mode, the answer must be
        // non-empty; a new question may have an empty description.
        String title = et_title.getText().toString();
        if (title.length() < minTitleLength) {
            DialogUtils.showToastLow(mContext, getString(R.string.lb_input_your_ques));
            return;
        }
        String answer = et_desc.getText().toString();
        if(newsCell!=null){
            if(answer.length()<=0){
                DialogUtils.showToastLow(mContext, getString(R.string.lb_input_your_answer));
                return;
            }
        }

        // Shown under TAG so the error handlers can dismiss this one dialog; onSendSuccess clears
        // all loading dialogs instead.
        DialogUtils.showLoadingDialog(TAG, mContext, null, false);
        // A picked image (clipped or not) sets imageFile, so it is uploaded first. If imageFile is
        // null or its file is gone, the post goes out with no image fields.
        if(imageFile!=null && imageFile.exists()){
            uploadImage();
        }else{
            submitAnswer(null);
        }
    }

    /**
     * images is null when no file was picked and may be empty when the upload returned no usable
     * entry; in both cases no image fields are added. Only the first element is ever used.
     */
    void submitAnswer(List<AnswerModel> images){
        // Without a connection no request is built and onSendError reports the bad network,
        // closing the dialog opened by the send click.
        boolean isNetworkOk = NetworkUtils.isNetworkConnected(mContext);
        if(isNetworkOk){
            RequestParams params = new RequestParams();
            params.put("title", et_title.getText().toString());
            params.put("desc", et_desc.getText().toString());
            params.put("fType", "save");

            // Reply mode needs both a news item and a non-empty pid; a news item without a pid is
            // posted as a question, while the toasts and broadcast still use the reply variants
            // because they test only newsCell.
            if(newsCell!=null && !StringUtils.isEmpty(newsCell.pid)){
                params.put("aType", "reply");//回复用reply
                params.put("ask_id", newsCell.pid);
            }else{
                params.put("aType", "ask");//提问用ask
            }

            // From the first image three fields are derived: article_body (description plus key as
            // HTML), refImages (ref as a JSON list) and ref_imgcodes (ref as plain text); each is
            // sent only when non-empty.
            if(images!=null && images.size()>0){
                AnswerModel image = images.get(0);

                String body = buildArticleBody(image);
                if(!StringUtils.isEmpty(body)){
                    params.put("article_body", body);
                }

                String json = buildRefImages(image);
                if(!StringUtils.isEmpty(json)){
                    params.put("refImages", json);
                }

                String ref_imgcodes = getRef(image);
                if(!StringUtils.isEmpty(ref_imgcodes)){
                    params.put("ref_imgcodes", ref_imgcodes);
                }
            }
            // producer is set only for a logged-in user; with no current user the post goes out
            // without it.
            QcxUser user = UserUtils.getCurrentUser(this);
            if(user!=null){
                params.put("producer", user.uName);
            }
            ApiRequest.getInstance(this).saveAsk(params,
                    new JsonApiResponseHandler(this) {
                        @Override
                        public void onSuccess(String msg, JSONArray resultArray) {
                            // For an array result, a null array is treated as failure even though
                            // this success callback was reached.
                            if(resultArray!=null){
                                onSendSuccess();
                            }else{
                                onSendError();
                            }
                        }

                        @Override
                        public void onSuccess(String msg, JSONObject result) {
                            // A non-null msg counts as success. The array callback counts a
                            // non-null array as success and otherwise reports an error.
                            if(msg!=null){
                                onSendSuccess();
                            }else{
                                onSendError();
                            }
                        }

                        @Override
                        public void onFailure(int arg0, Header[] header,
                                              Throwable arg2, JSONObject object) {
                            super.onFailure(arg0, header, arg2, object);
                            onSendError();
                        }
                    });
        }else{
            onSendError();
        }

    }

    /**
     * Clears all loading dialogs, not only the TAG one, then deletes every AnswersDao row and
     * broadcasts an action telling local listeners whether a question was posted or a reply sent,
     * with the matching toast. finish() is reached only here, so after any failure the typed text
     * stays on screen for another try.
     */
    void onSendSuccess(){
        DialogUtils.clearLoadingDialogs();
        AnswersDao.deleteAll();

        if(newsCell==null){
            DialogUtils.showToastLow(AnswerCompileActivity.this, getString(R.string.lb_talk_success));
            Intent intent = new Intent("com.chehexun.action.ACTION_ANSWERS_SEND_SUCCESS");
            LocalBroadcastManager.getInstance(AnswerCompileActivity.this).sendBroadcast(intent);
        }else{
            Intent intent =  new Intent("com.chehexun.action.ACTION_ANSWERS_REPLY_SUCCESS");
            LocalBroadcastManager.getInstance(AnswerCompileActivity.this).sendBroadcast(intent);
            DialogUtils.showToastLow(AnswerCompileActivity.this, getString(R.string.lb_reply_success));
        }
        finish();
    }

    /**
     * Leaves the screen open. With a connection the toast depends on mode, question or reply
     * error; without one it shows the bad-network text.
     */
    void onSendError(){
        DialogUtils.dismissLoadingDialog(TAG);
        boolean isNetworkOk = NetworkUtils.isNetworkConnected(mContext);
        if(isNetworkOk){
            if(newsCell==null){
                DialogUtils.showToastLow(AnswerCompileActivity.this, getString(R.string.lb_talk_error));
            }else {
                DialogUtils.showToastLow(AnswerCompileActivity.this, getString(R.string.lb_reply_error));
            }
        }else{
            DialogUtils.showToastLow(AnswerCompileActivity.this, getString(R.string.lb_network_bad));
        }
    }

    /**
     * Returns the ref unchanged when it is non-empty and null otherwise: ref "r1" gives "r1", ref
     * "" gives null.
     */
    String getRef(AnswerModel imageRef){
        String result = null;
        if(!StringUtils.isEmpty(imageRef.ref)){
            StringBuffer buffer = new StringBuffer();
            buffer.append(imageRef.ref);
            result = buffer.toString();
        }
        return result;
    }

    /**
     * Returns null when ref is null. An empty ref still gives [{"ref":""}], whereas getRef drops
     * it.
     */
    String buildRefImages(AnswerModel imageRef){
        List<Map<String,String>> list = new ArrayList<>();
        Map<String,String> map = new HashMap<>();
        if(imageRef.ref!=null){
            map.put("ref", String.valueOf(imageRef.ref));
            list.add(map);
        }
        String result = null;
        if(list.size()>0){
            // JSON: for ref "r1" the value is [{"ref":"r1"}].
            result = new Gson().toJson(list);
        }
        return result;
    }

    /**
     * The description is HTML-escaped but the image key is appended as it is. For description
     * "a<b" and key "K" the body is "<div><p>a&lt;b</p><p>K</p></div>". With no key and no text it
     * is "<div></div>", which is still non-empty and so is always sent.
     */
    String buildArticleBody(AnswerModel imageRef){
        StringBuffer sb = new StringBuffer();
        // Both branches write the same wrapper and escaped description; the key branch only adds a
        // second paragraph holding the key.
        if(!StringUtils.isEmpty(imageRef.key)){
            sb.append("<div>");
            String string = et_desc.getText().toString();
            if(string.length()>0){
                sb.append("<p>"+TextUtils.htmlEncode(string)+"</p>");
            }
            sb.append("<p>"+imageRef.key+"</p>");
            sb.append("</div>");
        }else{
            sb.append("<div>");
            String string = et_desc.getText().toString();
            if(string.length()>0){
                sb.append("<p>"+TextUtils.htmlEncode(string)+"</p>");
            }
            sb.append("</div>");
        }

        return sb.toString();
    }

    /**
     * Posts imageFile as the multipart field "file", with the shared request params added by
     * buildCommonParams, to askUploadUrl through a new AsyncHttpClient; the flow then continues in
     * submitAnswer or ends in onUploadError.
     */
    void uploadImage(){
        try{
            RequestParams params = new RequestParams();
            params.put("file",imageFile);
            RequestParams params2 = ApiRequest.getInstance(this).buildCommonParams(params);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(ApiUrls.askUploadUrl, params2, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only HTTP 200 with a JSON body whose status is 1 and whose data array is
                    // non-empty leads on to the post; anything else, including a missing field
                    // that makes getJSONArray, getInt or getString throw, ends in onUploadError.
                    if(statusCode==200){
                        String msg = new String(responseBody);
                        if(msg!=null){
                            try {
                                JSONObject object = new JSONObject(msg);
                                JSONArray array = object.getJSONArray("data");
                                int status = object.getInt("status");
                                if(status == 1 && array!=null && array.length()>0){
                                    List<AnswerModel> images = new ArrayList<>();
                                    // Each entry is kept only when success is true; getString
                                    // never returns null but throws on a missing field, so one
                                    // entry without key or ref fails the whole upload. If every
                                    // entry reports failure, an empty list reaches submitAnswer
                                    // and the post goes out without image fields.
                                    for(int i = 0 ;i < array.length();i++){
                                        JSONObject djson = array.getJSONObject(i);
                                        String key = djson.getString("key");
                                        String ref = djson.getString("ref");
                                        boolean success =  djson.getBoolean("success");
                                        if(key!=null && ref!=null && success){
                                            AnswerModel image = new AnswerModel();
                                            image.ref = ref;
                                            image.key = key;
                                            images.add(image);
                                        }
                                    }
                                    submitAnswer(images);
                                }else{
                                    AnswerCompileActivity.this.onUploadError();
                                }
                            } catch (Exception e) {
                                AnswerCompileActivity.this.onUploadError();
                            }
                        }else{
                            AnswerCompileActivity.this.onUploadError();
                        }
                    }else{
                        AnswerCompileActivity.this.onUploadError();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Failed requests share the upload error path with unusable responses.
                    AnswerCompileActivity.this.onUploadError();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Unlike onSendError, this tests getActiveNetworkInfo for null: no active network shows the
     * bad-network toast, any active network the image-upload error toast.
     */
    void onUploadError(){
        DialogUtils.dismissLoadingDialog(TAG);
        NetworkUtils mNetworkUtils = NetworkUtils.getInstance(AnswerCompileActivity.this);
        if (mNetworkUtils.getActiveNetworkInfo() == null) {
            DialogUtils.showToastLow(AnswerCompileActivity.this, getString(R.string.lb_network_bad));
        }else{
            DialogUtils.showToastLow(AnswerCompileActivity.this, getString(R.string.lb_imgae_up_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the current image, if any, stays selected.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    List<String> all_paths = new ArrayList<>();
                    // In the crop branch the bitmap is shown and saved as a new JPEG, which becomes
                    // imageFile. The scan broadcast uses the crop URI, not the saved file.
                    if (rain.coder.photopicker.controller.a.bMU.WF()) { /* 调用剪切功能 */
                        // The clip result arrives as a URI string under extra_clip_photo. The JPEG
                        // is named by ImageOptions.newImageFileName under AppConstants.IMAGE_DIR;
                        // if the bitmap cannot be loaded, neither the view nor imageFile changes.
                        Uri photoUri = Uri.parse(data.getStringExtra("extra_clip_photo"));
                        if (photoUri != null && !StringUtils.isEmpty(photoUri.toString())) {
                            Bitmap bitmap = BitmapFileUtils.loadBitmapFromUri(mContext, photoUri);
                            if (null != bitmap) {
                                showSelectedImage(null,bitmap);
                                String file_path = AppConstants.IMAGE_DIR + ImageOptions.newImageFileName();
                                File file = new File(file_path);
                                BitmapFileUtils.saveJpeg(bitmap, file);
                                // Set here because showSelectedImage was given only the bitmap and
                                // leaves imageFile as it was.
                                imageFile = file;

                                Intent mediaScanIntent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                mediaScanIntent.setData(photoUri);
                                sendBroadcast(mediaScanIntent);

                                all_paths.add(file.getAbsolutePath());
                            }
                        }

                    } else { /* 不需要调用剪切 */
                        // Only the first path is used, since the loop breaks after one pass;
                        // showSelectedImage makes that file imageFile.
                        final ArrayList<String> files_list = data.getStringArrayListExtra("extra_string_array_list");
                        if (files_list != null && !files_list.isEmpty()) {
                            for (String file_path : files_list) {
                                showSelectedImage(new File(file_path), null);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    void showSelectAgainTip(){
        DialogUtils.showToastLow(this,getString(R.string.lb_selete_imgae_again));
    }

    /**
     * Starts a fixed-ratio crop of filePath whose result returns under request; the output goes to
     * a new UUID-named .jpg in the public Pictures directory, created if missing. The path is
     * returned right after the crop screen is started, before the crop completes. For width 16 and
     * heighth 9 the crop box keeps a 16:9 ratio.
     */
    public static String cropImage(Activity activity, String filePath, int request,float width,float heighth) {
        Uri oldUri = Uri.fromFile(new File(filePath));

        File compressFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!compressFile.exists()) {
            compressFile.mkdirs();
        }

        File croppedFile = new File(compressFile, UUID.randomUUID().toString() + ".jpg"); /*裁剪后路径*/
        String croppedFileName = croppedFile.getAbsolutePath();

        Uri destinationUri = Uri.fromFile(croppedFile);

        final UCrop uCrop = UCrop.of(oldUri, destinationUri);

        UCrop.Options options = new UCrop.Options();

        options.setAllowedGestures(1, 2, 3);

        options.setHideBottomControls(true);

        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.c5));
        options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.c5));
        // Free-style crop is off, so the box keeps the ratio set by withAspectRatio.
        options.setFreeStyleCropEnabled(false);
        options.setShowCropGrid(false);
        uCrop.withOptions(options);
        uCrop.withAspectRatio(width, heighth);
        uCrop.start(activity, request);
        return croppedFileName;
    }

    /**
     * The image to upload; in clcikRight it decides whether uploadImage runs. Set by
     * showSelectedImage for a file or by the crop branch, and reset to null by clearSelectedImage.
     */
    File imageFile = null;

    /**
     * Pass a file or a bitmap: a file also becomes imageFile, a bitmap is only displayed, and if
     * both are null the views still switch to the selected state showing the previous picture.
     */
    void showSelectedImage(File file,Bitmap bitmap){
        if(file!=null){
            imageFile = file;
            iv_selected_image.setImageURI(Uri.fromFile(file));
        }else if(bitmap !=null){
            iv_selected_image.setImageBitmap(bitmap);
        }
        fl_default_image.setVisibility(View.GONE);
        iv_selected_image.setVisibility(View.VISIBLE);
        iv_close.setVisibility(View.VISIBLE);
        ll_choose_cover.setVisibility(View.VISIBLE);
    }

    /**
     * Only imageFile is reset and the views hidden; the old picture stays in iv_selected_image
     * until the next pick replaces it. A send after this posts no image fields.
     */
    void clearSelectedImage(){
        imageFile = null;
        fl_default_image.setVisibility(View.VISIBLE);
        iv_selected_image.setVisibility(View.GONE);

        iv_close.setVisibility(View.GONE);
        ll_choose_cover.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_back)
    void clickBack(){
        finish();
    }

    /**
     * Drives the send button from text length. Title edits compare against minTitleLength in every
     * mode; description edits compare against minDescLength only in reply mode and leave the
     * button alone when asking. In reply mode, title "abc" turns the button on, then a four-letter
     * description turns it off again.
     */
    class TextChangeWatcher implements TextWatcher{

        EditText editText;
        public TextChangeWatcher(EditText editText){
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the bound field rather than s; both hold the same text once the change is
            // done.
            String text = editText.getText().toString();
            int length = text.length();
            switch (editText.getId()){
                case R.id.et_title:
                    if(length<minTitleLength){
                        disableSendButton();
                    }else{
                        enableSendButton();
                    }
                    break;
                case R.id.et_desc:
                    if(newsCell!=null){
                        if(length<minDescLength){
                            disableSendButton();
                        }else{
                            enableSendButton();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Loads any path into the given view with a plain Glide request.
     */
    ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .into(imageView);
        }
    };
}
