/*
 * Supplies one PersonHomeFragment per page title and lets the owning activity ask a page to load
 * its data. instantiateItem keeps the fragments list pointing at the instances the FragmentManager
 * actually attached, so loadFragmentData reaches the visible fragment.
 */
package com.dm.asura.qcxdr.ui.my.personHome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PersonHomeFragmentAdapter extends FragmentPagerAdapter{
    FragmentManager fragmentManager;
    List<String> pageTitles=null;
    /**
     * Index equals page position; the size is fixed at the number of titles.
     */
    List<PersonHomeFragment> fragments = new ArrayList<>();


    public PersonHomeFragmentAdapter(FragmentManager fm,List<String> titles) {
        super(fm);
        fragmentManager=fm;
        pageTitles=titles;
        createFragments();
    }

    void createFragments(){
        // titles must not be null. Two titles give two fragments and getCount returns 2.
        for(int i=0;i<pageTitles.size();i++){
            PersonHomeFragment fragment = new PersonHomeFragment();
            fragments.add(fragment);
        }
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the FragmentManager already holds, for example
        // after the activity is recreated, instead of the one built here. Storing it keeps later
        // loads aimed at that attached instance.
        Object item = super.instantiateItem(container, position);
        if (item instanceof PersonHomeFragment) {
            fragments.set(position, (PersonHomeFragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    public void loadFragmentData(int position){
        // A position at or past the end is ignored.
        if(position<fragments.size()){
            fragments.get(position).loadNetDataIfEmpty();
        }
    }
}
