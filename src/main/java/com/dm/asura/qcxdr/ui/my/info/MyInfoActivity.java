/*
 * Shows the user's profile (avatar, name, sex, introduction) from a QcxUser passed in the "user"
 * extra, and lets the user edit each part. Avatar, name and introduction edits happen in other
 * activities started for a result; the QcxUser each one returns replaces the user field, and
 * refreshAll redraws everything. Sex is edited in place through a dialog and kept only as a
 * display label in the sex field. On every onStop, saveSex sends that label to the server as a
 * code when it differs from user.sex, and only a successful reply writes it into user and the
 * local store. init must run before refreshAll, because showSex displays the label that init
 * derives.
 */
package com.dm.asura.qcxdr.ui.my.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInfoActivity extends MySwipeBackActivity {
    public static final String TAG = "MyInfoActivity";
    /**
     * Request codes that onActivityResult uses to tell which editor returned. Both branches
     * currently do the same thing with the result.
     */
    public int headRequestCode = 1001, textRequestCode = 1000;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.rl_head)
    RelativeLayout rl_head;
    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.rl_sex)
    RelativeLayout rl_sex;
    @BindView(R.id.rl_desc)
    RelativeLayout rl_desc;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    /**
     * A new dialog is built on every open and replaces this reference. The null check in
     * dismissSexDialog covers the case where no dialog has been built yet.
     */
    AlertDialog sexDialog = null;
    TextView tvBoy, tvGirl, tv_cancle;
    /**
     * Replaced whole when an editor returns. The sex field is not derived again from the returned
     * user, so a label already chosen in the dialog stays on screen.
     */
    QcxUser user;
    String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myinfo);
        // init reads user.sex straight away, so the extra must hold a QcxUser or init throws a
        // NullPointerException.
        user = (QcxUser) getIntent().getSerializableExtra("user");
        init();
        refreshAll();
    }

    void init() {
        ButterKnife.bind(this);
        tv_title.setText(getString(R.string.lb_selfinfo));
        // A value other than empty, "M" or "F" is kept and shown as it is. saveSex would later
        // send it as "M", for example "X" is shown as "X" and sent as "M".
        sex = user.sex;
        // The stored code ("M"/"F", as the gather screen sends it) is shown as its label; an empty
        // value shows the boy label. sex holds the display label from here on.
        if (StringUtils.isEmpty(sex) || sex.equals("M")) {
            sex = getString(R.string.lb_boy);
        } else if (sex.equals("F")) {
            sex = getString(R.string.lb_girl);
        }
        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null, null);
    }

    void refreshAll() {
        showSex();
        showHead();
        showName();
        showDesc();

    }

    void showName() {
        // An empty name leaves whatever text the view already has; the view is not cleared.
        if (!StringUtils.isEmpty(user.uName)) {
            tv_name.setText(user.uName);
        }
    }

    void showDesc() {
        // An empty introduction leaves the view's current text, as showName does.
        if (!StringUtils.isEmpty(user.introduce)) {
            tv_desc.setText(user.introduce);
        }
    }

    void showHead() {
        // With no URL the default avatar is set, so an avatar shown earlier is replaced rather
        // than left in place.
        if (!StringUtils.isEmpty(user.headimgurl)) {
            ImageLoader.getInstance().displayImage(user.headimgurl, iv_head, ImageOptions.getAvatarOptions());
        } else {
            iv_head.setImageDrawable(getResources().getDrawable(R.drawable.avatar_default));
        }
    }

    void showSex() {
        if (sex != null) {
            tv_sex.setText(sex);
        }
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.rl_head)
    void clickHead() {
        Intent intent = new Intent(this, InfoHeadActivity.class);
        intent.putExtra("user", user);
        startActivityForResult(intent, headRequestCode);
    }

    @OnClick(R.id.rl_sex)
    void clickSex() {
        showSexDialog();
    }

    void showSexDialog() {
        // Inflated with no parent because the view becomes the dialog window's content rather than
        // a child of a layout.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_infogather_sex, null);
        sexDialog = new AlertDialog.Builder(MyInfoActivity.this, R.style.dialog_infogather_sex).create();
        sexDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        sexDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        sexDialog.setCanceledOnTouchOutside(true);
        sexDialog.show();
        // Set after show(), because the AlertDialog installs its own content while it is being
        // shown, which would replace a view set earlier. The full-screen layout lets the v_empty
        // area act as a tap-to-close backdrop.
        sexDialog.getWindow().setContentView(view);
        sexDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        tvBoy = (TextView) view.findViewById(R.id.tv_boy);
        tvGirl = (TextView) view.findViewById(R.id.tv_girl);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        // Tapping the v_empty view closes the dialog without changing sex, the same as cancel.
        view.findViewById(R.id.v_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSexDialog();
            }
        });
        tvBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself becomes the new value, the same form init produces;
                // saveSex turns it back into the code.
                sex = tvBoy.getText().toString();
                showSex();
                dismissSexDialog();
            }
        });
        tvGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the boy choice: the label is shown at once, but it only reaches the
                // server at the next onStop.
                sex = tvGirl.getText().toString();
                showSex();
                dismissSexDialog();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSexDialog();
            }
        });
    }

    void dismissSexDialog() {
        if (sexDialog != null) {
            sexDialog.dismiss();
        }
    }

    @OnClick(R.id.rl_desc)
    void clickDesc() {
        openTextEditor("edit_desc");
    }

    @OnClick(R.id.rl_name)
    void clickName() {
        openTextEditor("edit_name");
    }

    void openTextEditor(String type) {
        Intent intent = new Intent(this, InfoTextEditActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("type", type);
        startActivityForResult(intent, textRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a null Intent leaves user and the screen unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == textRequestCode) {
                user = (QcxUser) data.getSerializableExtra("user");
                refreshAll();
            } else if (requestCode == headRequestCode) {
                user = (QcxUser) data.getSerializableExtra("user");
                refreshAll();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when the avatar or text editor opens on top of this
        // screen, so a pending sex change is sent at that point too.
        saveSex();
    }

    void saveSex() {
        if (sex != null) {
            // The label is sent and stored as its code. user.sex is updated only after a successful
            // reply, so until then each stop sends the request again.
            final String sexCode = sex.equals(getString(R.string.lb_girl)) ? "F" : "M";
            // equals is called on sexCode, which is never null, so a null user.sex simply counts
            // as different.
            if (!sexCode.equals(user.sex)) {
                RequestParams params = new RequestParams();
                params.put("sex", sexCode);
                params.put("bType", "update");
                // Shown with the TAG key so it can be matched to this screen; both replies close it.
                DialogUtils.showLoadingDialog(TAG, mContext, null, false);
                ApiRequest.getInstance(mContext).checkUser(params, new JsonApiResponseHandler(mContext) {
                    @Override
                    public void onSuccess(String tags, JSONArray response) {

                    }

                    @Override
                    public void onSuccess(String tags, JSONObject response) {
                        DialogUtils.dismissLoadingDialog(TAG);
                        // A null object reply closes the loading dialog but leaves user.sex and
                        // the stored user unchanged.
                        if (response != null) {
                            user.sex = sexCode;
                            UserDao.save(user);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // On failure the loading dialog is closed and a toast is shown. user.sex
                        // keeps its old value.
                        DialogUtils.dismissLoadingDialog(TAG);
                        DialogUtils.showToastLow(mContext, getString(R.string.lb_sex_error));
                    }
                });
            }
        }
    }
}
