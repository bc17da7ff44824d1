/*
 * Runs a screen where the user writes a question (a title, a body and up to six photos) and posts
 * it to a forum channel. onCreate picks the default channel, binds the views and restores any
 * saved draft into the shared images list, whose last entry is kept as an empty placeholder.
 * Picked photos go to ImageUploadActivity, and the uploaded models come back by local broadcast
 * into images. On send, images is turned into article_body, refImages and ref_imgcodes request
 * parameters. onStop saves the draft unless the post has succeeded.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import com.dm.asura.utils.UserUtils;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.AnswersEditModelDao;
import com.dm.asura.qcxdr.db.dbDao.BBSChannelsDao;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.BBSChannels;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.answers.model.AnswersEditModel;
import com.dm.asura.qcxdr.ui.my.HelperActivity;
import com.dm.asura.qcxdr.ui.view.MyGridView;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.utils.PermissionUtils;
import com.dm.asura.qcxdr.utils.StatusBarDefatulUtile;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswersEditActivity extends MySwipeBackActivity {
    public static final String TAG = "AnswersEditActivity";
    /**
     * Request codes that onActivityResult uses to tell a channel choice from an image pick;
     * UPLOAD_IMAGE is only passed to startActivityForResult and has no case there.
     */
    public static final int SELECT_TYPE = 1005;
    public static final int SELECT_IMAGE = 1006;
    public static final int UPLOAD_IMAGE = 1007;

    @BindView(R.id.et_content) EditText et_content;
    @BindView(R.id.gv_photo) MyGridView gv_photo;
    @BindView(R.id.ll_send_where) LinearLayout ll_send_where;
    @BindView(R.id.tv_location) TextView tv_location;
    @BindView(R.id.iv_back) ImageView iv_back;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.tv_right) TextView tv_right;
    @BindView(R.id.tv_location_select) TextView tv_location_select;
    @BindView(R.id.tgl_show_recommend) ToggleButton tgl_show_recommend;
    @BindView(R.id.et_title) EditText et_title;
    @BindView(R.id.ll_answer_edit_tip) LinearLayout ll_answer_edit_tip;
    @BindView(R.id.tv_answer_edit_tip) TextView tv_answer_edit_tip;


    /**
     * Channel passed in under "channel"; clickRight and sendSuccess read its url.
     */
    BBSChannels channels;//当前的栏目

    AnswersEditAdapter editAdapter;

    /**
     * Chosen channel id and title; null until init or a SELECT_TYPE result sets them, and
     * clickRight then falls back to channels.url.
     */
    String choseTypeId = null;
    String sendWhere = null;

    int errorCount = 0;
    int currentIndex = 0;
    int imageTatolCount = 0;
    List<String> seleteImages = new ArrayList<>();
    /**
     * Rows of the photo grid and of the draft; the adapter shares this list, so every change is
     * followed by notifyDataSetChanged.
     */
    List<AnswersEditModel> images = new ArrayList<>();


    static String recm_type_yes = "recommend";
    static String recm_type_no = "default";

    View pdView;
    /**
     * Set by the toggle listener, but clickRight always sends recm_type_yes.
     */
    String recm_type = recm_type_yes;
    AnswersEditReceive receive = null;
    /**
     * Set by sendSuccess before finish() so that the onStop that follows does not save the deleted
     * draft again.
     */
    boolean isSendSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_answers_edit);
        // channels may be null here; init and clickRight cope with that differently.
        channels = (BBSChannels) getIntent().getSerializableExtra("channel");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        pdView = getWindow().peekDecorView();
        init();
        loadCache();
    }

    void init() {

        ButterKnife.bind(this);
        tv_right.setText(getString(R.string.lb_send));
        tv_right.setTextColor(getResources().getColor(R.color.c13));
        tv_right.setVisibility(View.VISIBLE);
        tv_title.setText("");
        //如果打开的是问答这个大类，就自动给默认类型
        List<BBSChannels> channelses = BBSChannelsDao.findAll();
        // channels.url must parse as an integer. For channel 10001 the default is the second
        // stored channel, and only when it has ready_state 1; any other ready channel is its own
        // default.
        if (channels != null && Integer.valueOf(channels.url) == 10001 && channelses != null && channelses.size() > 1) {//问答
            BBSChannels sencondChannel = channelses.get(1);
            if (sencondChannel.ready_state == 1) {
                sendWhere = sencondChannel.title;
                choseTypeId = sencondChannel.url;//选择在此发布
            }
        }else if (channels != null && Integer.valueOf(channels.url) != 10001 && channels.ready_state == 1) {
            sendWhere = channels.title;
            choseTypeId = channels.url;//选择在此发布
        }


        editAdapter = new AnswersEditAdapter(AnswersEditActivity.this, images);
        gv_photo.setNumColumns(3);
        gv_photo.setAdapter(editAdapter);
        // recm_type starts as recm_type_yes, so the toggle always opens checked.
        if (recm_type != null && recm_type.equals(recm_type_yes)) {
            tgl_show_recommend.setChecked(true);
        }

        tgl_show_recommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    recm_type = recm_type_yes;
                } else {
                    recm_type = recm_type_no;
                }
            }
        });



        // Colours characters from index 5 up to the length of the label's current text, applied to
        // the tip string before it replaces that text.
        int fstart = 5;
        int fend = tv_answer_edit_tip.getText().length();

        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.lb_answer_edit_tip));
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_5493db)),
                fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_answer_edit_tip.setText(style);

        // Must run after the defaults above so that the label shows the chosen channel.
        showType();
        initBroadcast();

        StatusBarDefatulUtile.titleStyleForUnCanChangeStatusBarTextColor(this, iv_back, tv_title, tv_right, null);
    }

    void initBroadcast() {
        receive = new AnswersEditReceive();
        IntentFilter filter = new IntentFilter();
        // Upload results arrive here rather than through onActivityResult; onDestroy unregisters
        // the receiver.
        filter.addAction("com.chehexun.action.ACTION_IMAGE_UPLOAD_SUCCESS");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this).registerReceiver(receive, filter);
    }

    InputMethodManager inputMethodManager = null;

    void loadCache() {

        List<AnswersEditModel> local = AnswersEditModelDao.findAll();
        // Only the first cached row supplies title and desc, since saveEditData writes the same
        // values into every row. All rows, including the saved placeholder, go back into images.
        if (local != null && local.size() > 0) {

            AnswersEditModel editModel = local.get(0);
            if (!StringUtil.isEmpty(editModel.title)) {
                et_title.setText(editModel.title);
                et_title.requestFocus();
            }
            if (!StringUtil.isEmpty(editModel.desc)) {
                et_content.setText(editModel.desc);
            }

            images.addAll(local);
        } else {
            // A new draft starts with just the placeholder row.
            addEmptyModel();

        }
        editAdapter.notifyDataSetChanged();
        et_title.requestFocus();
        et_title.setFocusable(true);
        et_title.setFocusableInTouchMode(true);
        // The keyboard is requested 500 ms later instead of directly, so the request runs after
        // onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(et_title, 0);
            }
        }, 500);
    }


    void saveEditData() {

        // Skipped once sent or when there are no rows. Every row, the placeholder included, is
        // stamped with the current title and body before saving.
        if (!isSendSuccess && images.size() > 0) {
            List<AnswersEditModel> list = new ArrayList<>();
            for (AnswersEditModel editModel : images) {
                editModel.title = et_title.getText().toString();
                editModel.desc = et_content.getText().toString();
                list.add(editModel);

            }

            AnswersEditModelDao.save(list);
        }
    }


    void addEmptyModel() {

        // The blank model at the end of images; the receiver removes it and adds it again around
        // each batch of uploads.
        AnswersEditModel model = new AnswersEditModel();
        images.add(model);
    }

    void showType() {
        if (sendWhere != null) {
            tv_location_select.setText(sendWhere);
        }
    }

    @OnClick(R.id.ll_send_where)
    void clickWhere() {

        Intent intent = new Intent(this, AnswersEditTypeActivity.class);
        startActivityForResult(intent, SELECT_TYPE);
    }

    @OnClick(R.id.tv_right)
    void clickRight() {

        inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);


        // An empty title blocks sending; an empty body does not.
        if (et_title.getText().toString().length() == 0) {
            DialogUtils.showMessage(AnswersEditActivity.this, getString(R.string.lb_input_your_ques));
        } else {

            RequestParams params = new RequestParams();
            params.put("desc", et_content.getText().toString());
            params.put("title", et_title.getText().toString());

            // Throws a NullPointerException if neither a type was chosen nor a channel was passed
            // in.
            params.put("categoryid", choseTypeId != null ? choseTypeId : channels.url);
            params.put("fType", "save");
            // All three image parameters come from the same images list, each built in a different
            // format.
            String article_body = appendBody();
            if (article_body.length() > 0) {
                params.put("article_body", article_body);
            } else {
                params.put("article_body", "");
            }
            String refImages = appendRefImages();
            if (refImages != null && refImages.length() > 0) {
                params.put("refImages", refImages);
            }
            String ref_imgcodes = appendRef_imgcodes();
            if (!StringUtil.isEmpty(ref_imgcodes)) {
                params.put("ref_imgcodes", ref_imgcodes);
            }

            QcxUser user = UserUtils.getCurrentUser(AnswersEditActivity.this);
            if (user != null) {
                params.put("producer", user.uName);
            }
            params.put("recm_type", recm_type_yes);//统一默认出现在推荐

            // Tagged with TAG so that the failure paths can close this dialog by the same key.
            DialogUtils.showProgress(TAG, this, null, false);
            ApiRequest.getInstance(this).saveTalks(params, new JsonApiResponseHandler(AnswersEditActivity.this) {
                @Override
                public void onSuccess(String rid, JSONArray responseBody) {
                    if (responseBody != null ) {
                        finish();
                    }
                }

                @Override
                public void onSuccess(String rid, JSONObject responseBody) {
                    // A non-null rid counts as success; sendSuccess finishes without closing the
                    // progress dialog itself.
                    if (rid != null) {

                        sendSuccess();

                    } else {
                        DialogUtils.disProgress(TAG);
                        DialogUtils.showMessage(AnswersEditActivity.this, getString(R.string.lb_talk_error));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    DialogUtils.disProgress(TAG);
                    DialogUtils.showMessage(AnswersEditActivity.this, getString(R.string.lb_talk_error));
                }
            });
        }

    }

    void sendSuccess() {

        isSendSuccess = true;
        // The cached draft is cleared before the broadcast, so reopening the editor starts empty.
        AnswersEditModelDao.deleteAll();
        DialogUtils.showMessage(AnswersEditActivity.this, getString(R.string.lb_talk_success));
        Intent intent = new Intent("com.chehexun.action.ACTION_ANSWERS_SEND_SUCCESS");
        // cid is the channel the screen was opened with, not choseTypeId.
        intent.putExtra("cid", channels.url);
        LocalBroadcastManager.getInstance(AnswersEditActivity.this).sendBroadcast(intent);
        finish();
    }


    /**
     * Joins the non-empty refs with backticks: refs "a" and "b" at indexes 0 and 1 give "a`b". The
     * backtick goes before any non-empty ref at an index above 0, whatever came before it.
     */
    String appendRef_imgcodes() {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < images.size(); i++) {
            AnswersEditModel model = images.get(i);
            if (!StringUtil.isEmpty(model.ref)) {
                if (i > 0) {
                    buffer.append("`");
                }
                buffer.append(model.ref);
            }
        }

        return buffer.toString();
    }

    /**
     * Builds one {ref} map per model with a non-null ref and returns the list as JSON, for example
     * [{"ref":"a"},{"ref":"b"}]. It returns null when there are none, and the caller then leaves
     * the parameter out.
     */
    String appendRefImages() {
        List<HashMap> refImages = new ArrayList<>();

        for (AnswersEditModel model : images) {
            HashMap<String, String> imagesMap = new HashMap<>();
            if (model.ref != null) {
                imagesMap.put("ref", String.valueOf(model.ref));
                refImages.add(imagesMap);
            }

        }
        if (refImages.size() > 0) {
            return new Gson().toJson(refImages);
        }
        return null;
    }

    /**
     * Wraps each non-null key in a paragraph and the whole in a div: keys k1 and k2 give
     * "<div><p>k1</p><p>k2</p></div>". It returns "" when no row has a key.
     */
    String appendBody() {
        StringBuffer buff = new StringBuffer();
        for (AnswersEditModel model : images) {
            if (model.key != null) {
                buff.append("<p>" + model.key + "</p>");
            }

        }
        if (buff.toString().length() > 0) {

            buff.insert(0, "<div>");
            buff.append("</div>");
        }

        return buff.toString();
    }

    public void deleteImage(int index) {
        // An index at or beyond the size is ignored.
        if (index < images.size()) {
            images.remove(index);
            editAdapter.notifyDataSetChanged();
        }
    }


    public void selectImage() {

        // With no write permission it only shows a message and opens no picker.
        if (PermissionUtils.hasCanWrite(this)) {

            // maxNum counts the placeholder as a free slot: with 2 photos plus the placeholder, 6
            // - 3 + 1 = 4, which allows six photos in total.
            ImgSelConfig config = new ImgSelConfig.Builder(AnswersEditActivity.this, loader)
                    .multiSelect(true)
                    .rememberSelected(false)
                    .titleBgColor(getResources().getColor(R.color.c27))
                    .title(getString(R.string.lb_select_images))
                    .titleColor(getResources().getColor(R.color.c13))
                    .btnTextColor(getResources().getColor(R.color.c13))
                    .backResId(R.drawable.abc_ic_ab_back_material)
                    .needCamera(true)
                    .maxNum(6 - images.size() + 1)
                    .statusBarColor(getResources().getColor(R.color.c27))
                    .build();
            ImgSelActivity.startActivity(AnswersEditActivity.this, config, SELECT_IMAGE);
        } else {
            DialogUtils.showMessage(this, getString(R.string.lb_permission_read_external_storage));
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the current choice and images stay as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_TYPE:
                    // This local variable hides the channels field, so the opening channel used in
                    // sendSuccess does not change.
                    BBSChannels channels = (BBSChannels) data.getSerializableExtra("model");
                    if (channels != null) {
                        choseTypeId = channels.url;
                        sendWhere = channels.title;
                        showType();
                    }
                    break;

                case SELECT_IMAGE:
                    try {

                    List<String> pathList = data.getStringArrayListExtra("result");
                    if (pathList != null && pathList.size() > 0) {

                        // The upload screen opens 500 ms later; its results come back as the
                        // broadcast that AnswersEditReceive handles.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(AnswersEditActivity.this, ImageUploadActivity.class);
                                intent.putExtra("images", (Serializable) pathList);
                                intent.putExtra("fromType", ImageUploadActivity.FROM_TYPE_ANSWERS);
                                startActivityForResult(intent, UPLOAD_IMAGE);
                            }
                        }, 500);

                    } else {
                        DialogUtils.showMessage(AnswersEditActivity.this, getString(R.string.lb_selete_imgae_again));
                    }
                    }catch (Exception e){
                    }



            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs on every stop, so the draft survives leaving the app as well as leaving the screen.
        saveEditData();
    }


    @Override
    protected void onStart() {
        super.onStart();
        et_content.setFocusable(true);
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.ll_answer_edit_tip)
    void clickRule() {

        Intent intent = new Intent(this, HelperActivity.class);
        intent.putExtra("flag", true);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receive != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receive);
        }
    }

    class AnswersEditReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!= null && "com.chehexun.action.ACTION_IMAGE_UPLOAD_SUCCESS".equals(intent.getAction())){

                List<AnswersEditModel> list = (ArrayList)intent.getSerializableExtra("model");

                if(list != null && list.size() > 0 ){

                    // Drops the trailing placeholder, appends the uploaded models and adds a fresh
                    // placeholder, so the blank slot stays last.
                    if(images.size() > 0 )
                        images.remove(images.size()-1);
                    images.addAll(list);
                    addEmptyModel();
                    editAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Picker thumbnails are loaded by Glide from the file path.
     */
    ImageLoader loader = new ImageLoader() {
        /**
         * @param context Android 上下文，包含 Activity, Fragment, Dialog, Toast
         * @param path    待加载的图片
         * @param imageView  承载图片的 ImageView
         */
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {


            Glide.with(context).load(path)
                    .into(imageView);
        }

    };

}
