/*
 * Feedback screen: the user types a suggestion and taps commit, which sends it to the server
 * through ApiRequest. Text shorter than 8 characters is refused with a toast before any request is
 * made. On success a toast appears and the screen closes; on failure a toast appears and the text
 * stays for another try.
 */
package com.dm.asura.qcxdr.ui.my;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class SuggestionActivity extends MySwipeBackActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_commit)
    TextView tv_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initView();
        // The header is laid out after initView because it needs the views bound there.
        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null, null);

    }


    void initView() {
        ButterKnife.bind(this);
        tv_title.setText(R.string.lb_suggestion);
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    @OnClick(R.id.tv_commit)
    void clickCommit() {
        submitSuggestion();
    }

    void submitSuggestion() {
        // Length counts the raw characters, spaces included: "good app" has 8 and is sent, while
        // "goodapp" has 7 and is refused.
        if (et_content.getText().length() < 8) {
            DialogUtils.showToastLow(this, getString(R.string.lb_suggestion_null));
            return;
        }

        RequestParams params = new RequestParams();
        // The whole text is sent as typed, without trimming.
        params.put("context", et_content.getText().toString());
        // The result arrives in responseHandler, and each tap that passes the check sends its own
        // request.
        ApiRequest.getInstance(this).commitSuggestion(params, responseHandler);
    }

    /**
     * Created on the main thread, so AsyncHttpResponseHandler delivers its callbacks there, where
     * toasts and finish can run.
     */
    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            DialogUtils.showToastLow(getBaseContext(), getString(R.string.lb_suggestion_success));
            SuggestionActivity.this.finish();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The screen stays open with the text kept, so the user can send again.
            DialogUtils.showToastLow(getBaseContext(), getString(R.string.lb_suggestion_error));

        }
    };

}
