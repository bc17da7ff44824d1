/*
 * Creates one BBSFragment per channel up front, putting each channel's title and url in the
 * fragment's arguments. The pager gets fragments from that list, and page titles are read back
 * from the same arguments. setPrimaryItem records the page currently shown, which
 * getCurrentFragment returns.
 */
package com.dm.asura.qcxdr.ui.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dm.asura.qcxdr.model.BBSChannels;

import java.util.ArrayList;
import java.util.List;

public class BBSFragmentAdapter extends FragmentPagerAdapter
{
    private ArrayList<BBSFragment> fragments = new ArrayList<>();
    private BBSFragment currentFragment;
    private FragmentManager fm;

    public BBSFragmentAdapter(FragmentManager fm, List<BBSChannels> mChannels)
    {
        super(fm);
        this.fm = fm;
        getFragments(mChannels);
    }

    private void getFragments(List<BBSChannels> mChannels)
    {
        // Clears first so calling this again rebuilds the list instead of adding to it.
        fragments.clear();
        for (BBSChannels cid : mChannels) {
            Bundle bundle = new Bundle();
            bundle.putString("title", cid.title);
            // The channel url is stored under "cid" as a String; BBSFragment parses it back.
            bundle.putString("cid", cid.url);
            BBSFragment fragment = new BBSFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        Bundle data = fragments.get(position).getArguments();
        String title = data.getString("title");

        return title;
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        // Recorded before the pager's own handling so getCurrentFragment returns the page being
        // shown.
        currentFragment = (BBSFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public BBSFragment getCurrentFragment()
    {
        return currentFragment;
    }


}
