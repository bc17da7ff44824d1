/*
 * Lets the user type into a search box and lists the brands from the intent's "list" extra whose
 * brand_name contains the typed text. Matching is a case-sensitive substring test that runs after
 * every edit, and empty text clears the results. Tapping a result opens CarsBrandDetailActivity
 * with that brand and the unchanged "compare" value, then closes this screen.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索汽车品牌界面
 */

public class CarSearchActivity extends MySwipeBackActivity {

    @BindView(R.id.lv_view)
    ListView lv_view;
    @BindView(R.id.v_empty)
    View v_empty;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    CarBrandAdapter adapter;
    /**
     * Source brands from the intent; while this is null or empty, filtering returns without
     * touching the results.
     */
    List<CarBrandModel> list = null;
    /**
     * Passed on as-is to the detail screen.
     */
    String compareFlag = null;
    /**
     * The same list object the adapter holds, so it is cleared and refilled in place and then
     * notified; assigning a new list would leave the adapter showing the old one.
     */
    List<CarBrandModel> filteredBrands = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_car_search);
        // The extra must have been put as an ArrayList of brands, or this cast fails.
        list = (ArrayList<CarBrandModel>) getIntent().getSerializableExtra("list");
        compareFlag = getIntent().getStringExtra("compare");
        init();

    }

    void init() {
        ButterKnife.bind(this);
        adapter = new CarBrandAdapter(this, filteredBrands);
        lv_view.setAdapter(adapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs the filter on the full current text after each change.
                filterBrands(editable.toString());
            }
        });
        // The spacer is shown only when the immersive status bar was applied.
        if (!StatusBarUtils.setImmersiveStatusBar(this, true)) {
            v_empty.setVisibility(View.GONE);
        } else {
            v_empty.setVisibility(View.VISIBLE);
        }

        lv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes filteredBrands, because that list backs the adapter.
                CarBrandModel model = filteredBrands.get(i);
                if (model != null) {
                    Intent intent = new Intent(mContext, CarsBrandDetailActivity.class);
                    intent.putExtra("brand", model);
                    intent.putExtra("compare", compareFlag);
                    startActivity(intent);

                    // Finishing here means Back from the detail screen skips this search screen.
                    finish();
                }


            }
        });
    }


    void filterBrands(String query) {

        if (list == null || list.size() == 0) {
            return;
        }


        // Old matches are removed before every new search, so results never pile up across edits.
        filteredBrands.clear();


        // An empty query leaves the list empty and only refreshes the adapter.
        if (query == null || query.length() == 0) {
            adapter.notifyDataSetChanged();
            return;
        } else {
         for (CarBrandModel b : list) {

                // contains is case-sensitive: the query "Au" matches "Audi" but not "audi"; brands
                // with a null name are skipped.
                if (b.brand_name != null && b.brand_name.contains(query)) {

                    filteredBrands.add(b);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    @OnClick(R.id.tv_cancel)
    void clickCancle() {
        finish();
    }

}
