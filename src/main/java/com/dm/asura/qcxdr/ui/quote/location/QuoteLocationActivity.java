/*
 * Shows a city picker: a sorted list of all cities with letter headings and a side index, topped
 * by a header of three grids for the located city, recently used cities and popular cities. Every
 * tap goes through selectCity, which either starts a location request or records the city as
 * recent, broadcasts it locally as ACTION_CLICK_LOCATION and closes the screen. The city list is
 * filled on the UI thread, sorted on a worker thread, and the side index is built once the sort
 * ends. A location broadcast replaces the first grid's city, and a RESULT_OK from the search
 * screen closes this screen too.
 */
package com.dm.asura.qcxdr.ui.quote.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.quote.LocationCityDao;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.location.LocationModel;
import com.dm.asura.qcxdr.ui.view.MyGridView;
import com.dm.asura.qcxdr.ui.view.SideBar.SideBar;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.utils.PermissionUtils;
import com.dm.asura.qcxdr.utils.pinyin.PinyinComparator;
import com.dm.asura.qcxdr.utils.location.LocationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuoteLocationActivity extends MySwipeBackActivity {
    @BindView(R.id.lv_view)
    ListView lv_view;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.tv_dialog)
    TextView tv_dialog;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_search)
    TextView tv_search;

    CityAdapter cityAdapter;

    LocationReceiver locationReceiver;

    /**
     * Request code for the search screen; onActivityResult closes this screen only for this code
     * together with RESULT_OK.
     */
    int requestCode = 10000;

    /**
     * Data behind the three header grids; each grid adapter keeps the same list, so contents
     * change in place and are followed by notifyDataSetChanged.
     */
    List<LocationCityModel> fixCities = new ArrayList<>();
    List<LocationCityModel> latelyCities = new ArrayList<>();
    List<LocationCityModel> hotCities = new ArrayList<>();
    GridCityAdapter fixCityAdapter, latelyCityAdapter, hotCityAdapter;
    MyGridView fixCityGrid, latelyCityGrid, hotCityGrid;

    /**
     * All cities, shared by reference with cityAdapter; filled once in loadData and then sorted in
     * place.
     */
    List<LocationCityModel> list = new ArrayList<>();

    /**
     * Side index labels: distinct letters in sorted list order, with "#" put in front.
     */
    public List<String> labels = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quote_location);

        // init must run first: it creates cityAdapter and the header, which the worker started by
        // loadData refreshes once sorting ends.
        init();
        registerLocationReceiver();
        loadData();
    }

    void init(){
        ButterKnife.bind(this);

        tv_title.setText(getString(R.string.lb_choose_city));

        tv_search.setText(getString(R.string.lb_search_city));

        cityAdapter = new CityAdapter(this,list);
        lv_view.setAdapter(cityAdapter);

        //响应事件
        lv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //注意这里这里由于加了listView的headerView，所以position不是正确的所对应的item位置，需要重新处理
                int p = position - 1;
                // The header is row 0, so a tap on it gives p = -1 and is ignored; a tap on
                // position 3 picks list.get(2).
                if (p >=0 && p < list.size()){
                    LocationCityModel model = list.get(p);
                    selectCity(model);
                }
            }
        });

        initHeader();

        HeaderLayoutUtils.layoutHeaderViews(
                this,
                iv_back,
                tv_title,
                null,
                null
        );
    }

    void registerLocationReceiver(){
        locationReceiver = new LocationReceiver();
        IntentFilter filter = new IntentFilter();
        // The same action string is matched again in LocationReceiver.onReceive, so both must
        // change together.
        filter.addAction("com.chehexun.action.ACTION_LOCATION_SUCCESS");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver,filter);
    }

    void initHeader(){
        View header = LayoutInflater.from(this).inflate(R.layout.header_quote_location,null);
        fixCityGrid = (MyGridView) header.findViewById(R.id.gv_fix_city);
        latelyCityGrid = (MyGridView) header.findViewById(R.id.gv_lately_city);
        hotCityGrid = (MyGridView) header.findViewById(R.id.gv_hot_city);

        /*固定城市*/
        LocationModel location = LocationModel.find();
        // Without location permission or a stored location, the first grid gets a placeholder from
        // createFailedLocation instead of a matched city.
        if (PermissionUtils.hasLocationPermission(this) && location != null){
            showLocatedCity(location);
        }else{
            LocationCityModel fix = LocationCityDao.createFailedLocation(this);
            fixCities.add(fix);
        }
        fixCityGrid.setNumColumns(3);
        fixCityAdapter = new GridCityAdapter(mContext, fixCities);
        fixCityGrid.setAdapter(fixCityAdapter);

        /*最近使用的城市*/
        latelyCityGrid.setNumColumns(3);
        latelyCities.addAll(LocationCityDao.findRecentCities());
        latelyCityAdapter = new GridCityAdapter(mContext, latelyCities);
        latelyCityGrid.setAdapter(latelyCityAdapter);

        /*热门城市*/
        hotCityGrid.setNumColumns(3);
        hotCities.addAll(LocationCityDao.findMajorCities());
        hotCityAdapter = new GridCityAdapter(mContext, hotCities);
        hotCityGrid.setAdapter(hotCityAdapter);

        // This header becomes row 0 of lv_view, which is why list taps subtract 1 and side index
        // jumps add 1.
        lv_view.addHeaderView(header);

        //gridview 绑定选择事件
        fixCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grids have no header, so grid positions map straight to their lists.
                if (position >= 0 && position < fixCities.size()){
                    LocationCityModel model = fixCities.get(position);
                    selectCity(model);
                }
            }
        });
        latelyCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < latelyCities.size()){
                    LocationCityModel model = latelyCities.get(position);
                    selectCity(model);
                }
            }
        });
        hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < hotCities.size()){
                    LocationCityModel model = hotCities.get(position);
                    selectCity(model);
                }
            }
        });
    }

    /**
     * 显示我的城市
     */
    void showLocatedCity(LocationModel model){
        // Clearing first keeps exactly one entry in the first grid, whether it replaces the
        // placeholder or an earlier location.
        fixCities.clear();

        LocationCityModel fix = LocationCityDao.matchLocation(model);
        fixCities.add(fix);
    }


    /**
     * A null model is ignored. An entry whose code equals the fixed value checked here selects
     * nothing: it shows a toast when location permission or the network is missing, and otherwise
     * starts location updates, whose result comes back through LocationReceiver. Any other city is
     * marked recent, broadcast under the key "city", and the screen closes.
     */
    void selectCity(LocationCityModel model){
        if (model != null){
            if (model.code.equals("1111111111")){
                if (!PermissionUtils.hasLocationPermission(this)){
                    DialogUtils.showToastLow(this,getString(R.string.lb_permission_location));
                }else if(!NetworkUtils.isNetworkConnected(this)){
                    DialogUtils.showToastLow(this,getString(R.string.lb_network_bad));
                }else{
                    /*启动定位*/
                    LocationHelper.startLocationUpdates(this);
                }
            }else{
                /*标记一下*/
                LocationCityDao.markRecentlyClicked(model);

                /*广播使其生效*/
                Intent intent = new Intent("com.chehexun.action.ACTION_CLICK_LOCATION");
                intent.putExtra("city",model);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                clickBack();
            }

        }
    }

    void loadData(){
        // A null or empty result skips setupSideBar entirely, so the list stays empty and the side
        // bar is never made visible here.
        List<LocationCityModel> l = LocationCityDao.findAll();
        if (l != null && l.size() > 0){
            list.addAll(l);
            // The sort runs on a worker thread over the list the adapter holds; the refresh and
            // setupSideBar are posted back to the UI thread only after it ends, so the labels come
            // out in sorted order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    /*排序处理*/
                    Collections.sort(list,new PinyinComparator());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cityAdapter.notifyDataSetChanged();

                            /*处理滑动条*/
                            setupSideBar();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 处理滑轮条
     */
    void setupSideBar(){
        // Labels keep first appearance in sorted order and skip nulls and duplicates; letters A,
        // A, B, C give A, B, C.
        for (LocationCityModel model: list){
            String letter = model.letter;
            if (letter != null && !labels.contains(letter)){
                labels.add(letter);
            }
        }
        // "#" is added only when at least one letter exists, so the example becomes #, A, B, C;
        // touching "#" scrolls to row 0, the header.
        if (labels.size() > 0){
            labels.add(0,"#");
            sidebar.setVisibility(View.VISIBLE);
            sidebar.setTextView(tv_dialog);//设置textview（用于提示当前哪个首字母）
            sidebar.setLabels(labels);
            sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    if (s != null) {
                        if (s.equals("#")) {
                            lv_view.setSelection(0);
                        } else {
                            // Passes the first char of the label; getPositionForSection compares
                            // it with the upper-cased first char of each city's letter and returns
                            // -1 when no row matches. The list's header grid is row 0, so the city
                            // row is one further down.
                            int position = cityAdapter.getPositionForSection(s.charAt(0));
                            if (position != -1) {
                                lv_view.setSelection(position + 1);
                            }
                        }
                    }
                }
            });
        }
    }

    @OnClick(R.id.ll_search)
    void clcikSearch(){
        // Search opens only after cities have loaded.
        if (list.size() > 0){
            startActivityForResult(new Intent(this,QuoteLocationSearchActivity.class),requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen sets RESULT_OK after broadcasting its choice, so this screen closes as
        // well.
        if (resultCode == RESULT_OK && requestCode == this.requestCode){
            clickBack();
        }
    }

    @OnClick(R.id.iv_back)
    void clickBack(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        if(locationReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        }
    }

    class LocationReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                String action = intent.getAction();
                if (action.equals("com.chehexun.action.ACTION_LOCATION_SUCCESS")){
                    // The received location replaces the first grid's entry through
                    // showLocatedCity, and only that grid's adapter is refreshed.
                    LocationModel location = (LocationModel) intent.getSerializableExtra("location");
                    QuoteLocationActivity.this.showLocatedCity(location);
                    QuoteLocationActivity.this.fixCityAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
