/*
 * Shows the full configuration table for one car, taken from either a car model or a quote item
 * passed in the intent. onCreate binds the views and seeds headerItems with a placeholder first
 * column. loadData then requests comparison data for that car's id. The array response is parsed
 * into groups, flattened by buildCompareRows into compareRows, and handed with headerItems to the
 * table adapter in setupTable. A scroll listener keeps a floating group title at the top of the
 * table and pushes it up as the next group's rows arrive.
 */
package com.dm.asura.qcxdr.ui.cars.detail.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.ui.view.vhtableview.VHTableView;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.utils.NetworkUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarConfigActivity extends MySwipeBackActivity {
    public final static String TAG = "CarConfigActivity";
    /**
     * Legend text shown beneath the floating title in the table header.
     */
    public final static String LEGEND_TEXT = "●标配 ○选配 -无";

    CarModelModel carModel;
    QuoteItemModel quoteItem;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_carname)
    TextView tv_carname;
    @BindView(R.id.vht_table)
    VHTableView vht_table;

    /**
     * One entry per configuration item; element 0 is the label cell carrying the group title and
     * the header and same flags, followed by one value cell per car.
     */
    ArrayList<ArrayList<CompareModel>> compareRows = new ArrayList<>();
    /**
     * Column headers for the table: a placeholder first column at index 0, then the car model or
     * quote item when one was passed.
     */
    List<Object> headerItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_car_config);
        carModel = (CarModelModel) getIntent().getSerializableExtra("car");
        quoteItem = (QuoteItemModel) getIntent().getSerializableExtra("quote");
        initView();
        loadData();
    }

    void initView() {
        ButterKnife.bind(this);

        tv_title.setText(getString(R.string.lb_cars_config));

        // A car model takes precedence over a quote item; when neither has a name, the name label
        // is hidden and only the placeholder column remains.
        if (carModel != null && carModel.car_name != null) {
            tv_carname.setText(carModel.car_name);
            headerItems.add(carModel);
        } else if (quoteItem != null && quoteItem.spec_name != null) {
            tv_carname.setText(quoteItem.spec_name);
            headerItems.add(quoteItem);
        } else {
            tv_carname.setVisibility(View.GONE);
        }

        HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null, null);

        //保存第一列的值
        CarModelModel firstCar = new CarModelModel();
        firstCar.car_name = "-";
        firstCar.modelType = "modelType_First";
        // Inserted at index 0 after the car was added, so the placeholder lines up with the label
        // cell at the start of each row.
        headerItems.add(0, firstCar);
    }

    void loadData() {
        // With no network only a toast is shown; no request is made and the loading dialog is
        // never opened.
        if (NetworkUtils.isNetworkConnected(mContext) == false) {
            DialogUtils.showToastLow(mContext, getString(R.string.lb_network_bad));
        } else {
            if (quoteItem == null && carModel == null) {
                loadError();
                return;
            }
            RequestParams params = new RequestParams();
            // The car model's pid wins over the quote's spec_code, the same precedence used for
            // the header.
            if (carModel != null) {
                params.put("pids", carModel.pid);
            } else if (quoteItem != null) {
                params.put("pids", quoteItem.spec_code);
            }
            // Sends the locally stored spec dictionary version when one exists; otherwise the
            // parameter is left out.
            RegisterModel versionModel = RegisterDao.findByKeyCode(RegisterModel.keyCode_SPEC_DICT_V1001);
            if (versionModel != null && versionModel.keyValue != null)
                params.put("specdict_ver", versionModel.keyValue);
            DialogUtils.showLoadingDialog(TAG, CarConfigActivity.this, "", false);
            ApiRequest.getInstance(CarConfigActivity.this).compareCars(params, new JsonApiResponseHandler(CarConfigActivity.this) {
                @Override
                public void onSuccess(String response, JSONArray result) {
                    // A null array skips building the table but still closes the dialog. An
                    // exception while parsing any element or building the rows abandons the table
                    // and reports a failure.
                    if (result != null) {
                        CompareBaseModel model = null;
                        try {
                            List<CompareBaseModel> list = new ArrayList<CompareBaseModel>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject jo = result.getJSONObject(i);
                                if (jo != null) {
                                    model = CompareBaseModel.fromJson(jo.toString());
                                    if (model != null)
                                        list.add(model);
                                }
                            }
                            buildCompareRows(list);
                        } catch (Exception e) {
                            loadError();
                            Log.e("出错", String.valueOf(e.getMessage()));
                        }
                    }
                    DialogUtils.dismissLoadingDialog(TAG);
                }

                @Override
                public void onSuccess(String response, JSONObject result) {
                    DialogUtils.dismissLoadingDialog(TAG);
                }

                @Override
                public void onFailure(int status, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(status, headers, throwable, errorResponse);
                    loadError();
                }
            });
        }
    }

    void buildCompareRows(List<CompareBaseModel> models) {
        //先移除所有row
        compareRows.clear();

        //生成了一个 array集合的 array集合
        //generate rows
        for (CompareBaseModel baseModel : models) {
            // Each group's items become consecutive rows, so rows from one group stay together in
            // compareRows.
            for (CompareValueItemsModel compareValueItemsModel : baseModel.paramitems) {
                boolean isSame = true;
                ArrayList<CompareModel> items = new ArrayList<>();
                //第一个cell item
                CompareModel cell_first = new CompareModel();
                cell_first.setName(compareValueItemsModel.name);
                // The very first row never has its header flag set; each later row is flagged when
                // its group name differs from the previous row's title, which marks the start of a
                // new group.
                if (!compareRows.isEmpty()) {
                    CompareModel compareModel = compareRows.get(compareRows.size() - 1).get(0);
                    cell_first.setHeader(!compareModel.getRowTitle().equals(baseModel.name));
                }
                cell_first.setRowTitle(baseModel.getName());
                items.add(cell_first);

                String lastValue = null;
                for (CompareValueModel valueModel : compareValueItemsModel.valueitems) {//对应这行每个车型的 value
                    CompareModel cell_value = new CompareModel();
                    cell_value.setName(valueModel.getValue());
                    if (valueModel.pid != null) {
                        // Integer.valueOf throws on a non-numeric pid, which reaches the catch in
                        // onSuccess and reports a load failure.
                        cell_value.setId(Integer.valueOf(valueModel.getPid()));
                    }
                    items.add(cell_value);
                    // Checks whether every car's value in the row matches. For values A, A, B, the
                    // first check has no previous value and passes, the second compares A with A,
                    // and the third compares A with B and turns false, after which checking stops.
                    // An empty previous value counts as a match.
                    if (isSame) {
                        isSame = TextUtils.isEmpty(lastValue) ? true : lastValue.equals(cell_value.getName());
                        lastValue = cell_value.getName();
                    }
                }
                cell_first.setSame(isSame);

                compareRows.add(items);
            }
        }
        setupTable();
    }


    void setupTable() {
        // Each call creates a new adapter over the shared headerItems and compareRows lists.
        CarConfigAdapter adapter = new CarConfigAdapter(CarConfigActivity.this, headerItems, compareRows);
        vht_table.setAdapter(adapter, CarConfigActivity.this, true);


        //添加headerView
        View view = LayoutInflater.from(this).inflate(R.layout.act_cars_comparison_cell_header, null);
        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        tv_subtitle.setGravity(Gravity.CENTER);
        tv_subtitle.setText(LEGEND_TEXT);
        // The adapter gets the header's title TextView, and the scroll listener below writes the
        // current group name into that same view.
        adapter.setTitleView(tv_title);
        vht_table.addTitleLayout(view);

        vht_table.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public int lastPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("w", firstVisibleItem + "==" + visibleItemCount + "===" + totalItemCount);
                // The last row (or the footer) at the top has no next row to compare against, so
                // the header is left as it is there.
                if (firstVisibleItem + 1 >= compareRows.size()) {
                    return;
                }
                // Treats firstVisibleItem as an index into compareRows and reads the group title
                // of the top row and of the row after it.
                String firstrowtitle = compareRows.get(firstVisibleItem).get(0).getRowTitle();
                String lastRowTitle = compareRows.get(firstVisibleItem + 1).get(0).getRowTitle();
                tv_title.setText(firstrowtitle);
                if (firstrowtitle == lastRowTitle) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vht_table.getTitleLayout().getLayoutParams();
                    layoutParams.topMargin = 0;
                    vht_table.getTitleLayout().setLayoutParams(layoutParams);
                }
                if (firstrowtitle != lastRowTitle) {
                    View firstChild = view.getChildAt(0);
                    if (firstChild != null) {
                        int titleheight = vht_table.getTitleLayout().getHeight();
                        int bottom = firstChild.getBottom();//项目距离顶部的距离，滚动时会随着移动

                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vht_table.getTitleLayout().getLayoutParams();
                        // Push-up effect: once the top row's bottom edge rises above the title
                        // height, the title moves up by the difference. For example, a title
                        // height of 40 and a bottom of 25 give a topMargin of -15, so the title
                        // slides out as the next group reaches the top.
                        if (bottom < titleheight) {
                            float y = bottom - titleheight;
                            layoutParams.topMargin = (int) y;
                            vht_table.getTitleLayout().setLayoutParams(layoutParams);
                        } else {
                            // The margin is reset only when it was moved, which avoids requesting
                            // a layout on every scroll event.
                            if (layoutParams.topMargin != 0) {
                                layoutParams.topMargin = 0;
                                vht_table.getTitleLayout().setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
                lastPosition = firstVisibleItem;
            }
        });
    }

    void loadError() {
        // Dismisses the loading dialog first, because loadError is reached both before the dialog
        // is shown (no car passed) and after it (failed request).
        DialogUtils.dismissLoadingDialog(TAG);
        DialogUtils.showToastLow(mContext, getString(R.string.lb_request_fail));
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

}
