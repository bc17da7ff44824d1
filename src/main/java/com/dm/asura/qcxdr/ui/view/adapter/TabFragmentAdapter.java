/*
 * Pages one NewsFragment per channel in a tabbed ViewPager and tracks which page is currently
 * shown. All fragments are created up front in the constructor, each with its channel title,
 * channel id and index as arguments. The title argument is read back for the tab label, and
 * setPrimaryItem records the visible fragment for getCurrentFragment.
 */
package com.dm.asura.qcxdr.ui.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dm.asura.qcxdr.model.ChxChannels;
import com.dm.asura.qcxdr.ui.view.NewsFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

  /**
   * One fragment per channel, in channel order; the page position equals the list index.
   */
  private ArrayList<NewsFragment> fragments = new ArrayList<NewsFragment>();
  private NewsFragment mCurrentFragment;

  private FragmentManager fm;

  public TabFragmentAdapter(FragmentManager fm, List<ChxChannels> channels) {
    super(fm);
    this.fm = fm;
    getFragments(channels);
  }

  /**
   * The Bundle keys "title", "cid" and "index" are what getPageTitle reads here; channels must be
   * non-null, and an empty list gives zero pages.
   */
  private void getFragments(List<ChxChannels> channels) {
    fragments.clear();
    for (int i = 0; i < channels.size(); i++) {
      ChxChannels channel = channels.get(i);
      Bundle bundle = new Bundle();
      bundle.putString("title", channel.title);
      bundle.putInt("cid", channel.cid);
      bundle.putInt("index", i);
      NewsFragment tabFragment = new NewsFragment();
      tabFragment.setArguments(bundle);
      fragments.add(tabFragment);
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
    return fragments.get(position);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    // Every page is a NewsFragment, so the cast holds; getCurrentFragment returns null until the
    // pager has set a primary item.
    mCurrentFragment = (NewsFragment) object;
    super.setPrimaryItem(container, position, object);
  }

  public NewsFragment getCurrentFragment() {
    return mCurrentFragment;
  }
}
