package com.dm.asura.qcxdr.ui.quote.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dm.asura.qcxdr.model.quote.QuoteTypeModel;
import com.dm.asura.qcxdr.ui.quote.QuoteFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one QuoteFragment per quote type up front and keeps them all, so getItem returns the
 * live page rather than a new fragment.
 */
public class QuoteFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Callers can reach a page's fragment by position, using the same index as getItem.
     */
    public List<QuoteFragment> fragments = new ArrayList<>();

    /**
     * Pages follow the order of the types list, and each page gets its model as the serialized
     * "type" argument. An empty list gives no pages.
     */
    public QuoteFragmentAdapter(FragmentManager fm, List<QuoteTypeModel> types) {
        super(fm);
        for (QuoteTypeModel type : types) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("type", type);
            QuoteFragment fragment = new QuoteFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
