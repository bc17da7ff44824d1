/*
 * Builds one CarImageFragment for each image category when the adapter is constructed, in list
 * order. Each fragment's arguments hold its position, its category and the same quote, car detail
 * and car model. The ViewPager reads getCount and getItem from that prebuilt list, and the public
 * fragments list lets callers reach each page, for example to refresh it.
 */
package com.dm.asura.qcxdr.ui.cars.detail.images;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dm.asura.qcxdr.model.cars.CarDetailModel;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.cars.images.CarImagesCategoryModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;

import java.util.ArrayList;
import java.util.List;

public class CarImageFragmentAdapter extends FragmentPagerAdapter {

    public ArrayList<CarImageFragment> fragments = new ArrayList<>();
    private FragmentManager fm;
    QuoteItemModel quote;
    CarDetailModel carDetail;
    CarModelModel carModel;

    public CarImageFragmentAdapter(FragmentManager fm, List<CarImagesCategoryModel> categoryList, QuoteItemModel quote, CarDetailModel carDetail, CarModelModel carModel) {
        super(fm);
        this.fm = fm;
        this.quote = quote;
        this.carDetail = carDetail;
        this.carModel = carModel;
        getFragments(categoryList);
    }

    private void getFragments(List<CarImagesCategoryModel> categoryList) {
        // Clearing first means a rebuild does not append to earlier fragments.
        fragments.clear();
        for (int i = 0; i < categoryList.size(); i++) {
            CarImagesCategoryModel item = categoryList.get(i);
            Bundle bundle = new Bundle();
            // These keys must match the ones CarImageFragment.onCreate reads.
            bundle.putInt("index", i);
            bundle.putSerializable("type", item);
            bundle.putSerializable("quote", quote);
            bundle.putSerializable("carmodel", carModel);
            bundle.putSerializable("cardetail", carDetail);
            CarImageFragment fragment = new CarImageFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getArguments().getString("title");
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager has no fragment for the
        // position yet. The prebuilt instance is returned, not a new one.
        return fragments.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
