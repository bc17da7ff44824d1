/*
 * Builds one CarImageSeriesFragment for each series name that has entries in the map, in the order
 * of seriesNames. Every fragment gets its own entry list and the same title. Names with no map
 * entry are skipped, so a page position can differ from that name's index in seriesNames.
 */
package com.dm.asura.qcxdr.ui.cars.detail.images;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dm.asura.qcxdr.model.cars.CarSeriesDetailModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarImageSeriesFragmentAdapter extends FragmentPagerAdapter {

    public ArrayList<CarImageSeriesFragment> fragments = new ArrayList<>();
    private FragmentManager fm;

    public CarImageSeriesFragmentAdapter(FragmentManager fm, HashMap<String, List<CarSeriesDetailModel>> carSeriesHashes, List<String> seriesNames, String lastestTitle) {
        super(fm);
        this.fm = fm;
        buildFragments(carSeriesHashes, seriesNames, lastestTitle);
    }

    private void buildFragments(HashMap<String, List<CarSeriesDetailModel>> carSeriesHashes, List<String> seriesNames, String lastestTitle) {
        fragments.clear();
        for (String name : seriesNames) {
            List<CarSeriesDetailModel> items = carSeriesHashes.get(name);
            if (items != null) {
                Bundle bundle = new Bundle();
                // The cast needs a List implementation that is Serializable, such as ArrayList.
                // Otherwise it throws ClassCastException.
                bundle.putSerializable("list", (Serializable) items);
                bundle.putString("title", lastestTitle);
                CarImageSeriesFragment fragment = new CarImageSeriesFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every bundle holds the same lastestTitle, so each page shows the same title.
        return fragments.get(position).getArguments().getString("title");
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance. FragmentPagerAdapter calls getItem only when its
        // FragmentManager has no fragment stored for the position.
        return fragments.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
