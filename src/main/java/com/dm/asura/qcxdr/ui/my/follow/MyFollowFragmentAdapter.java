package com.dm.asura.qcxdr.ui.my.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The three pages of My Q&A (asked, answered, followed). One MyFollowFragment per title is made up
 * front with its "index" argument and the same instance is returned, so the activity can ask the
 * shown page to refresh.
 */
public class MyFollowFragmentAdapter extends FragmentPagerAdapter {
    List<String> pageTitles = null;
    List<MyFollowFragment> fragments = new ArrayList<>();

    public MyFollowFragmentAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        pageTitles = titles;
        createFragments();
    }

    /**
     * One fragment is made per title, in title order, and its "index" argument is the page's
     * position. An empty title list gives no pages, and a null list throws.
     */
    void createFragments() {
        for (int i = 0; i < pageTitles.size(); i++) {
            MyFollowFragment fragment = new MyFollowFragment();
            Bundle args = new Bundle();
            args.putInt("index", i);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the constructor and never a new one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
