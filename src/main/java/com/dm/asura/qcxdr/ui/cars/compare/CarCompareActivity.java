/*
 * Shows the selected cars side by side in a table that scrolls both ways. Cars come from the
 * launching intent's "list" extra and from local broadcasts. Their pids are joined and sent to the
 * compare request, and each returned group becomes one row per parameter: a title cell, one value
 * cell per car, and a trailing "-" cell under the placeholder column. Every row goes into allRows
 * and the rows whose values differ go into differentRows. tv_right switches which of the two feeds
 * the table, and the table is rebuilt from scratch after each change. Removing a car drops its
 * values from the loaded data, rebuilds the rows and broadcasts the removed model.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.RegisterDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.http.JsonApiResponseHandler;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.cars.Compare.CompareBaseModel;
import com.dm.asura.qcxdr.model.cars.Compare.CompareModel;
import com.dm.asura.qcxdr.model.cars.Compare.CompareValueItemsModel;
import com.dm.asura.qcxdr.model.cars.Compare.CompareValueModel;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.ui.view.vhtableview.HListViewScrollView;
import com.dm.asura.qcxdr.ui.view.vhtableview.VHTableView;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarCompareActivity extends MySwipeBackActivity {

    /**
     * Keys the loading dialog, which loadData shows and which setupTable, loadData and loadError
     * dismiss.
     */
    public static final String classTag = "CarCompareActivity";

    /**
     * Legend text shown as the subtitle of the pinned group header built in setupTable.
     */
    public static final String legendText = "●" + "\u6807\u914D" + " " + "○" + "\u9009\u914D" + " " + "-" + "\u65E0";
    public static final String TAG = "CarCompareActivity";

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.vht_table)
    VHTableView vht_table;

    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;

    @BindView(R.id.iv_left)
    ImageView iv_left;

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.iv_right)
    ImageView iv_right;

    @BindView(R.id.tv_carname)
    TextView tv_carname;

    /**
     * selectedCars holds only real cars; columnCars is selectedCars (as last loaded) with one
     * placeholder in front and one at the end, so column index i maps to selectedCars index i - 1.
     */
    List<CarModelModel> selectedCars = new ArrayList<>();
    List<CarModelModel> columnCars = new ArrayList<>();
    /**
     * The rows handed to the adapter, refilled in place by refreshDisplayRows from allRows or
     * differentRows; cell 0 of each row is its title cell.
     */
    ArrayList<ArrayList<CompareModel>> displayRows = new ArrayList<>();
    /**
     * Gson copies of only those rows whose values are not all equal, so their header flags can
     * differ from the matching rows in allRows.
     */
    ArrayList<ArrayList<CompareModel>> differentRows = new ArrayList<>();
    ArrayList<ArrayList<CompareModel>> allRows = new ArrayList<>();
    /** The groups the rows were last built from, one value per selected car. */
    List<CompareBaseModel> compareData = new ArrayList<>();

    /**
     * Chooses allRows (true) or differentRows (false), so the first load shows every row;
     * removeCar forces it back to true once one car or none remains.
     */
    boolean showAllRows = true;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    SelectCarReceiver selectCarReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cars_compare);

        init();

        // When the extra is absent, no columns are built here and loadData, once the network check
        // passes, shows the failure toast because selectedCars is empty.
        ArrayList<CarModelModel> list = (ArrayList<CarModelModel>)getIntent().getSerializableExtra("list");

        if(list != null) {
            selectedCars.addAll(list);
            refreshColumns();
        }

        // The receiver is registered before the first load, so cars broadcast while it runs are
        // still picked up.
        initBroad();


        loadData();
    }

    void init() {
        ButterKnife.bind(this);
        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, tv_right, null);
    }

    void initBroad() {
        selectCarReceiver = new SelectCarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chehexun.action.ACTION_CAR_COMPARE_SELECTECAR");
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(this).registerReceiver(selectCarReceiver, filter);
    }

    /**
     * Rebuilds columnCars from selectedCars. It runs before the table is set up and when loaded
     * rows arrive, so the table columns stay in step with the rows.
     */
    void refreshColumns() {
        columnCars.clear();
        columnCars.addAll(selectedCars);

        // Leading placeholder column that sits above the title cells.
        CarModelModel firstModelModel = new CarModelModel();
        firstModelModel.car_name = "-";
        firstModelModel.modelType = "modelType_First";
        columnCars.add(0, firstModelModel);

        // Trailing placeholder column, so three cars give five columns (0 to 4).
        CarModelModel adddModelModel = new CarModelModel();
        adddModelModel.car_name = "-";
        adddModelModel.modelType = "modelType_ADD";
        columnCars.add(adddModelModel);

        tv_title.setText(getString(R.string.lb_cars_compare));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        tv_right.setText(getString(R.string.lb_show_all_info));
        tv_right.setTextColor(getResources().getColor(R.color.color_4284D4));
        // Kept hidden until buildCompareRows has rows to filter.
        tv_right.setVisibility(View.GONE);
    }

    void setupTable() {
        DialogUtils.dismissLoadingDialog(classTag);
        // A new adapter is made on each call, so changes to columnCars or displayRows show only
        // after this runs again.
        final CompareTableAdapter adapter = new CompareTableAdapter(this, columnCars, displayRows);
        vht_table.setAdapter(adapter, this, false);

        final View header_item = LayoutInflater.from(this).inflate(R.layout.act_cars_comparison_cell_header, null);
        final TextView titleText = (TextView) header_item.findViewById(R.id.tv_title);
        TextView subtitleText = (TextView) header_item.findViewById(R.id.tv_subtitle);
        subtitleText.setText(legendText);
        adapter.setTitleView(titleText);

        vht_table.addTitleLayout(header_item);
        vht_table.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,  int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("w", firstVisibleItem + "==" + visibleItemCount + "===" + totalItemCount);
                // The header logic needs the next row, so on the last row or an empty list it
                // returns without updating the title; with 10 rows and firstVisibleItem 9 it stops
                // here.
                if (firstVisibleItem + 1 >= displayRows.size()) {
                    return;
                }
                String currentHeaderItem = displayRows.get(firstVisibleItem).get(0).getRowTitle();
                String nextHeaderItem = displayRows.get(firstVisibleItem + 1).get(0).getRowTitle();
                titleText.setText(currentHeaderItem);
                // Titles are compared by text: the differing rows are Gson copies, so rows of one
                // group there do not share the String instance.
                if (TextUtils.equals(currentHeaderItem, nextHeaderItem)) {
                    // Both rows belong to one group, so the pinned header sits at the top.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vht_table.getTitleLayout().getLayoutParams();
                    layoutParams.topMargin = 0;
                    vht_table.getTitleLayout().setLayoutParams(layoutParams);
                }
                if (!TextUtils.equals(currentHeaderItem, nextHeaderItem)) {
                    View view1 = view.getChildAt(0);
                    if (view1 != null) {
                        int headerHeight = vht_table.getTitleLayout().getHeight();
                        int bottom = view1.getBottom();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vht_table.getTitleLayout().getLayoutParams();
                        // The next row starts a new group. If the first visible row's bottom is
                        // above the header's height, the header is shifted up by the difference:
                        // header 60px with bottom 20 gives topMargin -40, so the old title slides
                        // out as the new group comes up.
                        if (bottom < headerHeight) {
                            layoutParams.topMargin = bottom - headerHeight;
                            vht_table.getTitleLayout().setLayoutParams(layoutParams);
                        } else if (layoutParams.topMargin != 0) {
                            layoutParams.topMargin = 0;
                            vht_table.getTitleLayout().setLayoutParams(layoutParams);
                        }
                    }
                }
                firstVisibleRow = firstVisibleItem;
            }

            public int firstVisibleRow;
        });
    }

    void loadData() {

        DialogUtils.dismissLoadingDialog(classTag);

        // Checks run in order: network, then an empty selection, then the pid string. Only the
        // last one returns without a toast.
        if(!NetworkUtils.isNetworkConnected(mContext)) {
            DialogUtils.showToastLow(mContext, getString(R.string.lb_network_bad));
            return;
        }

        if(selectedCars.size() == 0) {
            loadError();
            return;
        }

        RequestParams params = new RequestParams();
        String pidStr = buildPidString();
        // Reached with at least one car, so this is empty only if a single car has an empty pid.
        if(pidStr == null || pidStr.length() <= 0) {
            return;
        }

        params.put("pids", pidStr);

        // specdict_ver is sent only when a stored register value exists for that key.
        RegisterModel specdict_ver = RegisterDao.findByKeyCode(RegisterModel.keyCode_SPEC_DICT_V1001);
        if(specdict_ver != null && specdict_ver.keyValue != null) {
            params.put("specdict_ver", specdict_ver.keyValue);
        }

        DialogUtils.showLoadingDialog(classTag, this, "", false);
        ApiRequest.getInstance(this).compareCars(params, new JsonApiResponseHandler(this) {
            @Override
            public void onSuccess(String successMsg, JSONArray data) {

                // Objects that are null or that parse to null are skipped, so a group is left out
                // rather than failing the whole list.
                if(data != null) {

                    try {

                        final List<CompareBaseModel> baseModelList = new ArrayList<>();

                        for(int i = 0; i < data.length(); i++) {
                            JSONObject json = data.getJSONObject(i);
                            if(json != null) {

                                CompareBaseModel baseModel = CompareBaseModel.fromJson(json.toString());
                                if(baseModel != null) {
                                    baseModelList.add(baseModel);
                                }
                            }
                        }


                        // Columns are rebuilt before the rows, so a car added by the receiver gets
                        // its column only with this data. The posted task runs later on the looper
                        // of the thread that created this Handler.
                        new Handler().post( new Runnable()
                        {
                            public void run()
                            {
                                refreshColumns();
                                buildCompareRows(baseModelList);

                            }
                        });

                    } catch (Exception e) {
                        // A parse failure shows the request-failed toast. The message is passed
                        // through String.valueOf, since e.getMessage() may be null here.
                        loadError();
                        Log.e("出错",String.valueOf(e.getMessage()));
                    }

                }

            }

            @Override
            public void onSuccess(String successMsg, JSONObject data) {

                // Object-shaped data only closes the dialog; the table is not changed.
                DialogUtils.dismissLoadingDialog(classTag);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                super.onFailure(statusCode, headers, error, response);
                // A failed request shows the failure toast after the base handler has run.
                loadError();
            }
        });

    }

    void loadError() {
        DialogUtils.dismissLoadingDialog(classTag);
        DialogUtils.showToastLow(this, this.getString(R.string.lb_request_fail));
    }

    /**
     * Rebuilds both row lists from dataList and then the table. Equality is checked only against
     * the previous value, and only when that value is not empty: ["A","A","B"] is different, while
     * ["","B"] counts as the same, because the empty first value is skipped.
     */
    void buildCompareRows(List<CompareBaseModel> dataList) {

        tv_right.setVisibility(View.VISIBLE);

        compareData = dataList;
        allRows.clear();
        differentRows.clear();

        for (CompareBaseModel model : dataList) {
            for (CompareValueItemsModel compareValueItemsModel : model.paramitems) {
                ArrayList<CompareModel> adapterRow = new ArrayList<>();
                ArrayList<CompareModel> listDifferentRow = new ArrayList<>();

                CompareModel adapterModelTitle = new CompareModel();
                adapterModelTitle.setName(compareValueItemsModel.name);
                // A row opens a new group when the previous row's title differs from this group's
                // name. The very first row gets no setHeader call.
                if (!allRows.isEmpty()) {
                    String title = allRows.get(allRows.size() - 1).get(0).getRowTitle();
                    adapterModelTitle.setHeader(!title.equals(model.name));
                }
                adapterModelTitle.setRowTitle(model.getName());
                adapterRow.add(adapterModelTitle);

                // Each cell is copied through a Gson round trip, so changing a header flag in
                // differentRows leaves allRows untouched.
                String listDifferentRowJson = new Gson().toJson(adapterModelTitle);
                CompareModel compareModelTitle = CompareModel.fromJson(listDifferentRowJson);
                listDifferentRow.add(compareModelTitle);
                boolean isSameRow = true;
                String lastString = null;
                for (CompareValueModel compareValueModel : compareValueItemsModel.valueitems) {
                    CompareModel adapterModel = new CompareModel();
                    adapterModel.setName(compareValueModel.getValue());
                    if(compareValueModel.pid != null) {
                        adapterModel.setId(Integer.valueOf(compareValueModel.getPid()));
                    }
                    adapterRow.add(adapterModel);

                    String listDifferentRowJson_2 = new Gson().toJson(adapterModel);
                    CompareModel compareModel = CompareModel.fromJson(listDifferentRowJson_2);
                    listDifferentRow.add(compareModel);
                    if (isSameRow) {
                        if (!TextUtils.isEmpty(lastString)) {
                            isSameRow = lastString.equals(adapterModel.getName());
                        }
                    }
                    lastString = adapterModel.getName();
                }

                adapterModelTitle.setSame(isSameRow);

                compareModelTitle.setSame(isSameRow);
                // Among the differing rows a group opens at its first differing row.
                compareModelTitle.setHeader(!differentRows.isEmpty()
                        && !differentRows.get(differentRows.size() - 1).get(0).getRowTitle().equals(model.name));

                // Filler under the trailing placeholder column, so each row is as wide as
                // columnCars.
                CompareModel addModel = new CompareModel();
                addModel.setName("-");
                adapterRow.add(addModel);

                CompareModel addDifModel = new CompareModel();
                addDifModel.setName("-");
                listDifferentRow.add(addDifModel);

                allRows.add(adapterRow);

                if (!isSameRow) {
                    differentRows.add(listDifferentRow);
                }
            }
        }

        // Refills displayRows and rebuilds the table, which also closes the loading dialog.
        refreshDisplayRows();

    }



    /**
     * Joins pids with a backtick in selection order: pids 11 and 22 give "11`22", and an empty
     * selection gives "".
     */
    String buildPidString() {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < selectedCars.size(); i++) {
            CarModelModel model = selectedCars.get(i);
            if(i > 0) {
                buf.append("`");
            }
            buf.append(model.pid);
        }

        return buf.toString();
    }

    /**
     * index is a column index and must be at least 1, because index 0 is the title column. The
     * car's values go from the loaded data, from which both row lists are built again.
     */
    void removeCar(int index) {

        // With two cars there are four columns (0 to 3). Index 3 is the trailing placeholder and
        // fails the second check, since 3 > 2.
        if(index > columnCars.size() - 1) {
            return;
        }

        if(index > selectedCars.size()) {
            return;
        }

        CarModelModel removeModel = columnCars.get(index);

        columnCars.remove(index);
        selectedCars.remove(index - 1);

        // The car's values leave the loaded data and the rows are built again, so a row that
        // differed only by this car no longer counts as differing.
        for (CompareBaseModel group : compareData) {
            for (CompareValueItemsModel item : group.paramitems) {
                if(index - 1 < item.valueitems.size()) {
                    item.valueitems.remove(index - 1);
                }
            }
        }

        // Set before the rebuild so that a single remaining car shows all rows.
        if(selectedCars.size() <= 1) {
            showAllRows = true;
        }
        buildCompareRows(compareData);
        // Hidden after the rebuild, because buildCompareRows makes tv_right visible again.
        if(selectedCars.size() <= 1) {
            tv_right.setVisibility(View.GONE);
        }

        // Broadcasts the removed model so that listeners outside this screen can drop it too.
        if(removeModel != null) {
            Intent intent_delete_broadcast = new Intent(
                    "com.chehexun.action.ACTION_CAR_COMPARE_DELETECAR");
            intent_delete_broadcast.putExtra("model", removeModel);
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    intent_delete_broadcast);
        }

    }

    @OnClick(R.id.iv_back)
    void clcikBack() {
        finish();
    }

    @OnClick(R.id.iv_left)
    void clickLeftImage() {
    }

    @OnClick(R.id.iv_right)
    void clickrightImage() {
        if(vht_table.currentTouchView != null) {
            // Scrolls the touched row, or else the first row, 100px beyond its current offset.
            int left = vht_table.currentTouchView.getScrollX() + 100;
            vht_table.currentTouchView.scrollTo(left, 0);
        } else {
            HListViewScrollView view = getFirstScrollView();
            if(view != null) {
                int left = view.getScrollX() + 100;
                view.scrollTo(left, 0);
            }
        }

    }

    @OnClick(R.id.tv_right)
    void clickRightAction() {

        // Flips between all rows and only the differing rows, and rebuilds the table.
        showAllRows = !showAllRows;
        refreshDisplayRows();
    }

    void refreshDisplayRows() {
        displayRows.clear();

        if (showAllRows) {
            tv_right.setText(getString(R.string.lb_hiden_save_info));
            displayRows.addAll(allRows);
        } else {
            tv_right.setText(getString(R.string.lb_show_all_info));
            displayRows.addAll(differentRows);
        }

        setupTable();
    }

    /**
     * Returns null until the table has created its horizontal scroll views.
     */
    HListViewScrollView getFirstScrollView() {
        if(vht_table.mHScrollViews.isEmpty()) {
            return null;
        }

        return vht_table.mHScrollViews.get(0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if(selectCarReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(selectCarReceiver);
        }

    }

    /**
     * Adds the broadcast car unless its pid matches one already selected. The loop adds it at the
     * last index only when no earlier pid matched, so a duplicate triggers no reload.
     */
    class SelectCarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent)
        {
            if (intent != null && intent.getAction() == "com.chehexun.action.ACTION_CAR_COMPARE_SELECTECAR") {

                CarModelModel carModel = (CarModelModel) intent.getSerializableExtra(
                        "model");

                boolean isExist = false;

                if(selectedCars.size() != 0) {
                    for (int i = 0; i < selectedCars.size(); i++) {
                        if(selectedCars.get(i).pid.equals(carModel.pid)) {
                            isExist = true;
                            break;
                        }

                        if(i == (selectedCars.size() -1)) {
                            selectedCars.add(carModel);
                            break;
                        }
                    }
                }else {
                    selectedCars.add(carModel);
                }

                // The new car's column is added once its values have loaded (refreshColumns
                // before the rows are built), so a failed load leaves columns and rows in step.
                if(!isExist) {
                    loadData();
                }
            }
        }
    }

}
