/*
 * Runs the quote search entry screen: a search field, a tag list of past searches and a tag list
 * of fixed popular keywords. Each way of searching (the keyboard's search action, a history tag or
 * a popular tag) goes through performSearch. performSearch puts the text at the head of the
 * history and starts QuoteSearchResultActivity with the text and the city passed in by the caller.
 * The history lives in historyList: it is read from preferences as JSON in initData and written
 * back in onPause. A search redone on the results screen comes back through onActivityResult into
 * the same history, and a layout listener lifts the edit bar by the keyboard's height.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.ui.view.TagLayout.TagLayout;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.KeyboardHeightWatcher;
import com.dm.asura.utils.PreferenceHelper;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.StringUtils;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class QuoteSearchActivity extends MySwipeBackActivity {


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
    @BindView(R.id.flowlayout_search_history)
    TagLayout flowlayout_search_history;
    @BindView(R.id.ll_search_history)
    LinearLayout ll_search_history;

    @BindView(R.id.ll_hot_car)
    LinearLayout ll_hot_car;
    @BindView(R.id.flowlayout_hot_car)
    TagLayout flowlayout_hot_car;
    @BindView(R.id.tv_clean)
    TextView tv_clean;

    KeywordTagAdapter historyAdapter;
    KeywordTagAdapter hotCarAdapter;

    /**
     * Request code checked in onActivityResult; a result arriving under any other code is ignored.
     */
    int requestCode = 1000;

    InputMethodManager inputMethodManager;

    List<String> hotCarList = new ArrayList<>();
    /**
     * Newest search first: filled by loadHistory, grown by setSearchText, emptied by clickClean
     * and saved as JSON in onPause.
     */
    List<String> historyList = new ArrayList<>();

    String searchText;//搜索内容
    /**
     * Preference key under which the history JSON is both stored and read.
     */
    final String historyKey = "searchHistory";
    /**
     * City passed in under "city"; it may be null and is forwarded unchanged to the results
     * screen.
     */
    LocationCityModel cityModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the window to resize when the soft keyboard opens, instead of panning over the
        // content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.act_quote_search);
        cityModel = (LocationCityModel) getIntent().getSerializableExtra("city");
        // initView binds the views, so it must run before initData, whose loadHistory already sets
        // the visibility of ll_search_history.
        initView();
        initData();
    }

    void initView() {
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        et_search.requestFocus();
        //搜索键
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当按了搜索之后关闭软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = et_search.getText().toString();
                    // An empty field only shows a prompt and starts nothing.
                    if (text.length() == 0) {
                        DialogUtils.showToastLow(mContext, getString(R.string.lb_input_search_content));
                    } else {
                        performSearch(text);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search.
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
                // When the watcher reports the keyboard gone, focus is cleared from the field too,
                // so it does not stay focused with no keyboard showing.
                hideKeyboard();
            }
        });

        //监听键盘，调整输入框到键盘的高度
        ll_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ll_root.getWindowVisibleDisplayFrame(r);
                int screenHeight = DensityUtils.getScreenHeight(QuoteSearchActivity.this);
                // The gap below the visible frame is the keyboard height while it is open. With a
                // 1920 screen and a visible bottom of 1200 this gives 720, so the edit bar gets a
                // 720 px bottom margin; with the keyboard closed the gap is 0 and the margin
                // resets to 0.
                int height = screenHeight - r.bottom;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_edit.getLayoutParams();
                int margin = layoutParams.bottomMargin;
                String romType = StatusBarUtils.getRomType();
                // When StatusBarUtils reports "sys_emui" and the API level is below 23, the margin
                // is held at zero whatever the measured gap.
                if (romType != null && romType.equals("sys_emui") && Build.VERSION.SDK_INT < 23) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else if (height > 0) {
                    layoutParams.setMargins(0, 0, 0, height);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                // The margin change only takes effect after a new layout pass; one asked for on
                // every pass would lay the screen out again on every frame.
                if (layoutParams.bottomMargin != margin) {
                    rl_edit.requestLayout();
                }
            }
        });
    }


    void initData() {

        //搜索历史
        loadHistory();
        // loadHistory must have filled historyList before the adapter is built over it.
        historyAdapter = new KeywordTagAdapter(historyList, mContext);
        flowlayout_search_history.setAdapter(historyAdapter);
        flowlayout_search_history.setItemClickListener(new TagLayout.TagItemClickListener() {
            @Override
            public void itemClick(View v, int i) {
                // The tag index is used directly as the list index, so the tags follow historyList
                // order.
                String text = historyList.get(i);
                performSearch(text);
            }
        });

        //热门车系
        hotCarList.add("奥迪A4L");
        hotCarList.add("宝马3系");
        hotCarList.add("雅阁");
        hotCarList.add("迈腾");
        hotCarList.add("哈弗H6");
        hotCarList.add("博越");
        hotCarList.add("卡罗拉");
        hotCarAdapter = new KeywordTagAdapter(hotCarList, mContext);
        flowlayout_hot_car.setAdapter(hotCarAdapter);
        flowlayout_hot_car.setItemClickListener(new TagLayout.TagItemClickListener() {
            @Override
            public void itemClick(View v, int i) {
                String text = hotCarList.get(i);
                performSearch(text);
            }
        });


    }

    /**
     * Shows the text with the cursor at its end and makes the history section visible. The text
     * goes to the head of historyList unless it is already there, where it keeps its old place:
     * [b, a] plus "a" stays [b, a], while plus "c" it becomes [c, b, a].
     */
    void setSearchText(String text) {
        searchText = text;
        et_search.setText(text);
        et_search.setSelection(text.length());
        ll_search_history.setVisibility(View.VISIBLE);
        // Trims the history before inserting a new entry. Removing by index while the size shrinks
        // skips every second item, so a long list can stay above ten entries after this loop.
        if (historyList.size() >= 10 && !historyList.contains(searchText)) {
            for (int i = 9; i < historyList.size(); i++) {
                historyList.remove(i);
            }
        }
        if (!historyList.contains(searchText)) {
            historyList.add(0, searchText);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single entry for every search: blank text is dropped, then the keyboard is hidden, the
     * history updated and the results screen opened; setSearchText must set searchText before
     * openResultActivity reads it.
     */
    void performSearch(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        hideKeyboard();
        setSearchText(text);
        openResultActivity();
    }

    void openResultActivity() {
        Intent intent = new Intent(this, QuoteSearchResultActivity.class);
        intent.putExtra("city", cityModel);
        intent.putExtra("text", searchText);
        // Started for a result so that a new search made on the results screen comes back through
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }


    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    /**
     * With an empty field, cancel leaves the screen like back; with text, it only hides the
     * keyboard and keeps the text.
     */
    @OnClick(R.id.tv_cancle)
    void clickCacle() {
        String key = et_search.getText().toString();
        if (StringUtils.isEmpty(key)) {
            clickBack();
            return;
        }
        hideKeyboard();
    }

    @OnClick(R.id.tv_clean)
    void clickClean() {
        // Only the in-memory list is cleared here. onPause then saves it, and Gson writes an empty
        // list as "[]", which replaces the stored history.
        historyList.clear();
        ll_search_history.setVisibility(View.GONE);
        historyAdapter.notifyDataSetChanged();
    }


    /**
     * Clears focus from the field, then asks the input method to hide through the field's window
     * token; HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in place.
     */
    void hideKeyboard() {
        if (et_search != null) {
            et_search.clearFocus();
        }
        inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Stores historyList as a JSON array string under historyKey, removing the old entry before
     * writing the new one.
     */
    void saveHistory() {
        Gson gson = new Gson();
        String jsonString = gson.toJson(historyList);
        if (!StringUtils.isEmpty(jsonString)) {
            new PreferenceHelper(mContext).remove(historyKey);
            new PreferenceHelper(mContext).putString(historyKey, jsonString);
        }
    }

    void loadHistory() {
        String jsonString = new PreferenceHelper(mContext).getString(historyKey);
        if (!StringUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            // The TypeToken supplies the List<String> element type that Gson cannot read from a
            // raw List at runtime; a null parse result adds nothing.
            List<String> tempList = gson.fromJson(jsonString, new TypeToken<List<String>>() {
            }.getType());
            if (tempList != null) {
                historyList.addAll(tempList);
            }
        }

        // The history section is hidden when nothing was loaded, so an empty header never shows.
        if (historyList.size() == 0) {
            ll_search_history.setVisibility(View.GONE);
        } else {
            ll_search_history.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with data, under requestCode, is used. Its "text" is the search
        // redone on the results screen, which is shown in the field and added to the history.
        if(resultCode == RESULT_OK && data != null && requestCode == this.requestCode){
            String text = data.getStringExtra("text");
            if(!StringUtils.isEmpty(text)){
                setSearchText(text);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
        // Saving on every pause keeps the stored history current both when the results screen is
        // opened over this one and when this screen closes.
        saveHistory();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
