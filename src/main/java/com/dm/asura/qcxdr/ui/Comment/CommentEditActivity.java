/*
 * Runs a bottom editor, sized above the soft keyboard, for posting a comment on an article or
 * forum post or a reply to a comment. onCreate reads the news cell, the optional parent comment
 * and the isBBS flag from the intent. init binds the views and installs the keyboard, text and
 * layout listeners, and onStart then focuses the text field and brings up the keyboard. sendAction
 * sends a user who is not logged in to LoginActivity; otherwise it posts the text with the target
 * ids and closes the editor without waiting for the reply. On success the response's pid becomes a
 * local CommentModel, which is broadcast locally so a listening screen such as
 * CommentDetailActivity can show it at once.
 */
package com.dm.asura.qcxdr.ui.Comment;

import com.dm.asura.qcxdr.utils.DateUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.KeyboardHeightWatcher;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.UserUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentEditActivity extends Activity {
    Context context;
    @BindView(R.id.et_send_comment)
    EditText et_send_comment;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;
    @BindView(R.id.v_empty)
    View v_empty;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    NewsCell newsCell;
    CommentModel comment;
    InputMethodManager inputMethodManager;
    /**
     * Chooses bbs_id instead of article_id for the target, and is also passed to saveComment.
     */
    Boolean isBbs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.act_comment_edit);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        newsCell = (NewsCell) this.getIntent().getSerializableExtra("news");
        comment = (CommentModel) this.getIntent().getSerializableExtra("comment");
        isBbs = this.getIntent().getBooleanExtra("isBBS", false);
        this.context = this;
        this.init();
    }

    void init() {
        ButterKnife.bind(this);
        // When the keyboard hides, the activity finishes, so the editor is not left open without
        // the keyboard.
        new KeyboardHeightWatcher(ll_root).addListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                //键盘显示
                Log.i("高度", "");
            }

            @Override
            public void onKeyboardHidden() {
                CommentEditActivity.this.closeEditor();
            }
        });

        et_send_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field disables the send view and gives it the plain background; typing
                // one character enables it and switches to the send background.
                if (s.toString().length() > 0) {
                    tv_comment.setBackground(getResources().getDrawable(R.drawable.bd_send_comment_edit_comment_send));
                    tv_comment.setEnabled(true);
                } else {
                    tv_comment.setBackground(getResources().getDrawable(R.drawable.bd_send_comment_edit_comment));
                    tv_comment.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.getWindow().getDecorView();
        ll_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ll_root.getWindowVisibleDisplayFrame(r);
                // For example, a 1920 px screen whose visible frame ends at 1100 gives 820, which
                // becomes the edit bar's bottom margin and lifts the bar above the keyboard.
                int screenHeight = DensityUtils.getScreenHeight(CommentEditActivity.this); /// 得到屏幕高度
                int heightDifference = screenHeight - r.bottom; /// 输入法的高度
                FrameLayout.LayoutParams paramst = (FrameLayout.LayoutParams) ll_edit.getLayoutParams();
                int oldBottomMargin = paramst.bottomMargin;
                String system = StatusBarUtils.getRomType();
                // On EMUI below API 23 the margin stays 0, whatever difference is measured.
                if (system != null && system.equals("sys_emui") && Build.VERSION.SDK_INT < 23) {
                    paramst.setMargins(0, 0, 0, 0);
                } else {
                    // A zero or negative difference, as with the keyboard closed, resets the
                    // margin to 0.
                    if (heightDifference > 0) {
                        paramst.setMargins(0, 0, 0, heightDifference);
                    } else {
                        paramst.setMargins(0, 0, 0, 0);
                    }
                }
                // Laying out again only on a change keeps this listener from re-running on every
                // layout pass it triggers itself.
                if (paramst.bottomMargin != oldBottomMargin) {
                    ll_edit.requestLayout();
                }
            }
        });
        StatusBarUtils.setImmersiveStatusBar(this, false);
    }

    void goToLogin() {
        Intent intent = new Intent(CommentEditActivity.this, LoginActivity.class);
        this.startActivity(intent);
        // The editor finishes, so the typed text is not kept for after login.
        this.finish();
    }

    @OnClick(R.id.tv_comment)
    void sendAction() {
        if (!UserDao.isLoggedIn(this)) {
            goToLogin();
        } else {
            // The keyboard is hidden before the text is checked, so it closes even when nothing is
            // sent.
            inputMethodManager.hideSoftInputFromWindow(et_send_comment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (et_send_comment.getText().toString().length() > 0) {
                // At least one target id is required; with neither, tapping send does nothing
                // more.
                if ((newsCell != null && newsCell.pid != null) || (comment != null && comment.pid != null)) {
                    RequestParams params = new RequestParams();
                    params.put("content", et_send_comment.getText().toString());
                    if (newsCell != null && newsCell.pid != null) {
                        if (isBbs) {
                            params.put("bbs_id", newsCell.pid);
                        } else {
                            params.put("article_id", newsCell.pid);
                        }
                    }
                    if (comment != null && comment.pid != null) {
                        // The parent comment's pid goes as ref, which makes the post a reply; it
                        // can be sent together with an article or bbs id.
                        params.put("ref", comment.pid);
                    }
                    params.put("cType", "save");
                    ApiRequest.getInstance(this).saveComment(params, new JsonApiResponseHandler(this) {
                        @Override
                        public void onSuccess(String content, JSONArray response) {
                        }

                        @Override
                        public void onSuccess(String content, JSONObject response) {
                            if (response != null) {
                                try {
                                    // A response without pid makes getString throw, which ends in
                                    // the error toast below.
                                    String json = response.getString("pid");
                                    if (json != null) {
                                        CommentModel model = new CommentModel();
                                        model.pid = json;
                                        // The text is read from the field when the response
                                        // arrives, after the activity has already finished, and
                                        // still holds what was sent.
                                        model.content = et_send_comment.getText().toString();
                                        QcxUser u = UserUtils.getCurrentUser(context);
                                        if (u.uName != null) {
                                            model.userName = u.uName;
                                        }
                                        if (u.headimgurl != null) {
                                            model.user_header = u.headimgurl;
                                        }
                                        // The creation time is the device's local time when the
                                        // response arrives, not a value from the server.
                                        model.cTime = DateUtil.getStrTime_ymd_hms(System.currentTimeMillis());

                                        Intent intent = new Intent();
                                        intent.putExtra("modle", model);
                                        // With both a news cell and a parent comment, the post is
                                        // announced as a sub-comment together with its parent,
                                        // which CommentDetailActivity's receiver inserts. A news
                                        // cell alone announces a top-level comment. Without a news
                                        // cell no action is set on the intent.
                                        if (newsCell != null && comment != null) {
                                            intent.setAction("com.chehexun.action.ACTION_SEND_SUB_COMMENT_SUCCESS");
                                            intent.putExtra("superModel", comment);
                                        } else if (newsCell != null && comment == null) {
                                            intent.setAction("com.chehexun.action.ACTION_SEND_COMMENT_SUCCESS");
                                        }
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                                } catch (Exception e) {
                                    Log.e("", String.valueOf(e.getMessage()));
                                    showSendError();
                                }
                            } else {
                                showSendError();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            showSendError();
                        }
                    }, isBbs);
                    // Because the editor closes here, before the response arrives, a failure shows
                    // only as a toast after the editor is gone.
                    this.closeEditor();
                }
            }
        }
    }

    void showSendError() {
        DialogUtils.showToastLow(context, getString(R.string.lb_send_comment_error));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start makes the bar visible, focuses the field and toggles the keyboard.
        ll_edit.setVisibility(View.VISIBLE);
        et_send_comment.setFocusable(true);
        et_send_comment.setFocusableInTouchMode(true);
        et_send_comment.requestFocus();
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @OnClick(R.id.v_empty)
    void clickEmpty() {
        closeEditor();
    }

    /**
     * Called from the empty-area tap, from the keyboard-hidden callback and after a send; each of
     * these ends the activity.
     */
    void closeEditor() {
        et_send_comment.clearFocus();
        this.finish();
    }
}
