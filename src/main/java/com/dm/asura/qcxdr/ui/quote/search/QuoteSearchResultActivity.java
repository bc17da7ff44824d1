/*
 * Shows the paged results of a quote search for the text and city handed over by
 * QuoteSearchActivity, and lets the user search again from its own field. loadData sends the text,
 * the optional city code and pageIndex to ApiRequest.search, then appends each "car_list" entry to
 * list, the data behind the pull-to-refresh list. pageIndex advances only after a non-empty page,
 * so pulling up at the end asks for the next one. A new search from the keyboard resets pageIndex
 * to 1, so the next response replaces the list, and sets a RESULT_OK result carrying the text for
 * the search screen's history. Tapping a row opens QuoteDetailActivity with that item and the
 * city.
 */
package com.dm.asura.qcxdr.ui.quote.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.ui.quote.adapter.QuoteListAdapter;
import com.dm.asura.qcxdr.ui.quote.detail.QuoteDetailActivity;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.utils.KeyboardHeightWatcher;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteSearchResultActivity extends MySwipeBackActivity {

    /**
     * Also serves as the loading dialog's key, so dismissLoadingDialog(TAG) closes the dialog
     * shown in loadData.
     */
    String TAG = "QuoteSearchResultActivity";

    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.rl_edit)
    RelativeLayout rl_edit;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_cancle)
    TextView tv_cancle;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.lt_view)
    PullToRefreshListView lt_view;

    QuoteListAdapter resultAdapter;

    InputMethodManager inputMethodManager;

    List<QuoteItemModel> list = new ArrayList<>();

    String searchText;
    /**
     * Next page to request, starting at 1; only page 1 shows the loading dialog and clears the old
     * results.
     */
    int pageIndex = 1;
    LocationCityModel cityModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.act_quote_search_result);
        cityModel = (LocationCityModel) getIntent().getSerializableExtra("city");
        searchText = getIntent().getStringExtra("text");
        initView();
        // The search runs at once with the text from the intent; an empty text only shows a
        // prompt.
        loadData();
    }

    void initView() {
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        et_search.clearFocus();
        et_search.setText(searchText);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 按了搜索键后重新搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = et_search.getText().toString();
                    if (text.length() == 0) {
                        DialogUtils.showToastLow(mContext, getString(R.string.lb_input_search_content));
                    } else {
                        Intent i = new Intent();
                        i.putExtra("text", text);
                        // The result holds only the latest search; the search screen reads it when
                        // this screen closes and adds the text to its history.
                        setResult(RESULT_OK, i);
                        searchText = text;
                        // Back to the first page, so the response clears and replaces the current
                        // results.
                        pageIndex = 1;
                        loadData();
                    }
                }
                return false;
            }
        });
        //点击返回键，隐藏键盘
        KeyboardHeightWatcher keyboardHeightWatcher = new KeyboardHeightWatcher(ll_root);
        keyboardHeightWatcher.addListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                Log.i("高度", "");
            }

            @Override
            public void onKeyboardHidden() {
                hideKeyboard();
            }
        });

        //状态变化调整高度
        //监听键盘，调整输入框到键盘的高度
        ll_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ll_root.getWindowVisibleDisplayFrame(r);
                int screenHeight = DensityUtils.getScreenHeight(QuoteSearchResultActivity.this);
                // The gap below the visible frame is the open keyboard's height. A 1920 screen
                // with a visible bottom of 1150 gives the edit bar a 770 px bottom margin; a gap
                // of 0 or less resets the margin to 0.
                int height = screenHeight - r.bottom;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_edit.getLayoutParams();
                int margin = layoutParams.bottomMargin;
                String romType = StatusBarUtils.getRomType();
                // For a "sys_emui" ROM type below API 23 the margin stays zero whatever the gap.
                if (romType != null && romType.equals("sys_emui") && Build.VERSION.SDK_INT < 23) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else if (height > 0) {
                    layoutParams.setMargins(0, 0, 0, height);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                // Only a changed margin needs a new layout pass; asking for one on every pass would
                // lay the screen out again on every frame.
                if (layoutParams.bottomMargin != margin) {
                    rl_edit.requestLayout();
                }
            }
        });

        resultAdapter = new QuoteListAdapter(this, list);

        lt_view.setAdapter(resultAdapter);
        //上拉刷新
        lt_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lt_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        lt_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its own header rows in position, so they are
                // taken off first; the bounds check keeps positions outside the data list out.
                position -= ((ListView) parent).getHeaderViewsCount();
                if (position < list.size() && position >= 0) {
                    QuoteItemModel model = list.get(position);

                    Intent intent = new Intent(mContext, QuoteDetailActivity.class);
                    // The detail screen gets the tapped item and the same city used for the
                    // search.
                    intent.putExtra("quote",model);
                    intent.putExtra("city", cityModel);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Blank searchText only shows a prompt and sends nothing. Otherwise each call asks for page
     * pageIndex: with three pages of results, calls ask for 1, 2 and 3, then page 4 returns an
     * empty array, showNoMoreData runs and pageIndex stays 4, so a further pull asks for page 4
     * again.
     */
    void loadData() {
        if (StringUtils.isEmpty(searchText)) {
            DialogUtils.showToastLow(mContext, getString(R.string.lb_input_search_content));
        } else {
            RequestParams params = new RequestParams();
            params.put("conditions", searchText);
            // area_id is sent only when a city with a code was passed in; otherwise the parameter
            // is left out.
            if (cityModel != null && cityModel.code != null) {
                params.put("area_id", cityModel.code);
            }

            params.put("page", pageIndex);
            // Only the first page blocks the screen with a loading dialog; later pages rely on the
            // list's own refresh indicator.
            if (pageIndex == 1) {
                DialogUtils.showLoadingDialog(TAG, mContext, getString(R.string.lb_searching), false);
            }
            ApiRequest.getInstance(mContext).search(params, new JsonApiResponseHandler(mContext) {
                @Override
                public void onSuccess(String url, JSONObject jsonData) {
                    if (jsonData != null && !jsonData.isNull("car_list")) {
                        try {
                            // Old results are cleared only when a page-1 response arrives, so they
                            // stay visible while the new search runs.
                            if (pageIndex == 1) {
                                list.clear();
                                resultAdapter.notifyDataSetChanged();
                            }
                            JSONArray array = jsonData.getJSONArray("car_list");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Entries for which QuoteItemModel.fromJson returns null are
                                    // skipped without stopping the loop.
                                    QuoteItemModel temp = QuoteItemModel.fromJson(array.getJSONObject(i).toString());
                                    if (temp != null) {
                                        list.add(temp);
                                    }
                                }
                                resultAdapter.notifyDataSetChanged();
                                // The page counter advances only here, after a page that had
                                // items.
                                pageIndex += 1;
                                DialogUtils.dismissLoadingDialog(TAG);
                                finishRefresh();
                            } else {//数组无数据
                                // On page 1 the list has just been cleared, so showNoMoreData is
                                // reached only on later pages, where no loading dialog was shown
                                // and none needs dismissing.
                                if (list.size() > 0) {
                                    showNoMoreData();
                                } else {
                                    showEmptyResult();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadError();
                        }
                    } else {
                        // A missing or null car_list is handled like an empty page: on page 1 the
                        // list is cleared and no results are reported, on later pages there is
                        // simply no more.
                        if (pageIndex == 1) {
                            list.clear();
                            resultAdapter.notifyDataSetChanged();
                        }
                        if (list.size() > 0) {
                            showNoMoreData();
                        } else {
                            showEmptyResult();
                        }
                    }
                }

                @Override
                public void onSuccess(String url, JSONArray jsonArray) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // The failure goes to the base handler first, then the screen stops refreshing
                    // and reports the error.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    loadError();
                }
            });
        }
    }

    //没有更多数据了
    void showNoMoreData() {
        finishRefresh();
        DialogUtils.showToastLow(mContext, getString(R.string.lb_no_more_data));
    }

    //加载完成
    void finishRefresh() {
        // Each outcome of an object response, and the failure path, reaches this, so the pull
        // indicator stops spinning.
        lt_view.onRefreshComplete();
    }

    //数组返回空
    void showEmptyResult() {
        finishRefresh();
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.showToastLow(mContext, getString(R.string.st_search_isNull));
    }

    //出错
    void loadError() {
        finishRefresh();
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.showToastLow(mContext, getString(R.string.lb_request_fail));
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    /**
     * With an empty field, cancel closes the screen like back; with text, it only hides the
     * keyboard.
     */
    @OnClick(R.id.tv_cancle)
    void clickCancle() {
        String key = et_search.getText().toString();
        if (StringUtils.isEmpty(key)) {
            clickBack();
            return;
        }
        hideKeyboard();
    }

    void hideKeyboard() {
        if (et_search != null) {
            et_search.clearFocus();
        }
        inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only hides the keyboard; this screen keeps no history of its own, since
        // QuoteSearchActivity saves it.
        hideKeyboard();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
