/*
 * Lists car series entries in a pinned-section list and reports the user's choice to the rest of
 * the app. The entries and the title come from the arguments. Tapping an entry of type 0 sends
 * that model in a local broadcast, and setTitle passes a new selected car name to the adapter.
 */
package com.dm.asura.qcxdr.ui.cars.detail.images;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.cars.CarSeriesDetailModel;
import com.dm.asura.qcxdr.ui.cars.compare.CarSeriesSectionAdapter;
import com.dm.asura.qcxdr.ui.view.SectionListView.PinnedSectionListView;
import com.dm.asura.utils.StringUtils;

import java.util.List;

public class CarImageSeriesFragment extends BaseFragment {

    PinnedSectionListView lt_view;
    public CarSeriesSectionAdapter seriesAdapter;
    List<CarSeriesDetailModel> list;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the list key is absent, list stays null and init sets up neither the adapter nor
        // the click listener.
        list = (List<CarSeriesDetailModel>) (List) getArguments().getStringArrayList("list");
        title = getArguments().getString("title");
    }

    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_car_image_series, null);
        lt_view = (PinnedSectionListView) rootView.findViewById(R.id.lt_view);
        init();
        return rootView;
    }

    @Override
    protected void lazyLoad() {

    }

    void init() {
        if (list != null) {
            seriesAdapter = new CarSeriesSectionAdapter(mcontext, list, title);
            lt_view.setAdapter(seriesAdapter);
            lt_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the adapter's items. Only entries of type 0 are
                    // broadcast; other types do nothing.
                    CarModelModel model = seriesAdapter.items.get(position);
                    if (model != null && model.type == 0) {
                        // The LocalBroadcastManager delivery stays inside the app process and
                        // reaches only receivers registered there for this action.
                        Intent intent = new Intent("com.chehexun.action.ACTION_CLICK_CAR_IMAGE_SERIES");
                        intent.putExtra("model", model);
                        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
                    }
                }
            });
        }
    }

    /**
     * A null or empty name is ignored. Otherwise it needs seriesAdapter, which exists only after
     * init ran with a non-null list.
     */
    public void setTitle(String t) {
        if (!StringUtils.isEmpty(t)) {
            title = t;
            seriesAdapter.setSelectedCarName(t);
        }
    }
}
