/*
 * Lets the user type a city name, searches when the keyboard's search action fires, and lists the
 * matches with CityAdapter. Picking a match broadcasts it locally under ACTION_CLICK_LOCATION with
 * key "city", sets RESULT_OK and closes; QuoteLocationActivity reads that result in
 * onActivityResult. A global layout listener keeps the search bar above the soft keyboard by
 * setting its bottom margin to the height the keyboard hides. Cancel closes the screen when the
 * box is empty and otherwise only hides the keyboard.
 */
package com.dm.asura.qcxdr.ui.quote.location;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.dm.asura.qcxdr.db.dbDao.quote.LocationCityDao;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.KeyboardHeightWatcher;
import com.dm.asura.utils.StatusBarUtils;
import com.dm.asura.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class QuoteLocationSearchActivity extends MySwipeBackActivity {
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.lv_view)
    ListView lv_view;
    @BindView(R.id.tv_cancle)
    TextView tv_cancle;
    @BindView(R.id.ll_root) LinearLayout ll_root;
    @BindView(R.id.rl_edit) RelativeLayout rl_edit;
    @BindView(R.id.iv_back)
    ImageView iv_back;


    CityAdapter searchAdapter;

    /**
     * 所有城市数据
     */
    List<LocationCityModel> list;
    /**
     * The adapter's backing list: each search copies its matches in here, so the adapter keeps the
     * same list object while list is replaced.
     */
    List<LocationCityModel> searchResults = new ArrayList<>();
    InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window while the keyboard is open, and the layout listener
        // below measures that shrink.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.act_quote_location_search);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        loadData();
    }

    void initView(){
        ButterKnife.bind(this);
        //顶部样式
        et_search.setHint(getString(R.string.lb_search_city));
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(getResources().getColor(R.color.c4));
        et_search.requestFocus();
        et_search.setEnabled(true);
        tv_cancle.setVisibility(View.VISIBLE);
        et_search.requestFocus();

        searchAdapter = new CityAdapter(this,searchResults);
        lv_view.setAdapter(searchAdapter);

        /*
        * 事件响应
        * */
        lv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header, so positions map straight to searchResults.
                if (position >=0 && position < searchResults.size()){
                    LocationCityModel model = searchResults.get(position);
                    // Entries without a name or a code are ignored.
                    if(model != null && !StringUtils.isEmpty(model.name) && !StringUtils.isEmpty(model.code)){
                        //广播选中的城市
                        Intent intent = new Intent("com.chehexun.action.ACTION_CLICK_LOCATION");
                        intent.putExtra("city",model);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        setResult(RESULT_OK);
                        clickBack();
                    }
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false leaves the event to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = et_search.getText().toString();
                    if (keyword.length() == 0){
                        DialogUtils.showToastLow(mContext,getString(R.string.lb_input_search_content));
                    }else{
                        // Old results are cleared and the list refreshed before the query, so a
                        // miss shows an empty list plus a toast rather than stale matches.
                        searchResults.clear();
                        searchAdapter.notifyDataSetChanged();
                        // This replaces the full city list that loadData stored with the matches
                        // for this keyword.
                        list = LocationCityDao.searchByName(keyword);
                        if(list != null && list.size() > 0){
                            searchResults.addAll(list);
                        }
                        if (searchResults.size() == 0){
                            DialogUtils.showToastLow(mContext, getString(R.string.st_search_isNull));
                        }else{
                            // The keyboard is hidden only when there are matches, so after a miss
                            // the user can retype at once.
                            inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0); //强制隐藏键盘
                            et_search.clearFocus();
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                }
                return false;
            }
        });

        /*键盘感应*/
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(ll_root);
        watcher.addListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int visibleHeight) {
                Log.i("高度","");
            }

            @Override
            public void onKeyboardHidden() {
                // When the watcher reports the keyboard hidden, focus is cleared and a hide
                // request sent, so the field's state matches the screen.
                hideKeyboard();
            }
        });
        ll_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //计算出屏幕被遮挡的高度
                Rect rect = new Rect();
                ll_root.getWindowVisibleDisplayFrame(rect);
                // Bottom height hidden by the keyboard: a 1920-pixel screen whose visible frame
                // ends at 1100 gives 820, and that becomes the bar's bottom margin.
                int visibleHeight = DensityUtils.getScreenHeight(QuoteLocationSearchActivity.this) - rect.bottom;

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_edit.getLayoutParams();
                int margin = layoutParams.bottomMargin;
                String rom = StatusBarUtils.getRomType();
                // On that ROM type below Android M (API 23), the margin is held at 0 whatever the
                // keyboard does.
                if(rom != null && rom.equals("sys_emui") && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    layoutParams.setMargins(0,0,0,0);
                }else{
                    if(visibleHeight > 0){
                        layoutParams.setMargins(0,0,0,visibleHeight);//这里只设置了bottom的间距，hidekeyboard的时候会自动恢复的。
                    }else{
                        layoutParams.setMargins(0,0,0, 0);//没有遮挡时恢复底部间距
                    }
                }
                // Only a changed margin needs a new layout pass; asking for one on every pass would
                // lay the screen out again on every frame.
                if (layoutParams.bottomMargin != margin) {
                    rl_edit.requestLayout();
                }
            }
        });
    }

    void hideKeyboard(){
        if(et_search != null){
            et_search.clearFocus();
        }
        inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
    }

    /**
     * Fills list with all cities only when it is unset; each search later overwrites it.
     */
    void loadData(){
        if(list == null){
            list = LocationCityDao.findAll();
        }
    }

    @OnClick(R.id.iv_back)
    void clickBack(){
        finish();
    }

    @OnClick(R.id.tv_cancle)
    void clickCancle(){
        String keyword = et_search.getText().toString();
        if(StringUtils.isEmpty(keyword)){
            clickBack();
        }else{
            hideKeyboard();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen also hides the keyboard.
        hideKeyboard();
    }

}
