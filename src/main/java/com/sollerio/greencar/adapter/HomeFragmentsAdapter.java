/*
 * Serves a fixed list of fragments to a ViewPager. getItem returns the fragment at a position, and
 * getCount returns the list size, or zero when the list is null.
 */
package com.sollerio.greencar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The main screen's pages, one per tab, in the order of the list.
 */
public class HomeFragmentsAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public HomeFragmentsAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // There is no bounds check; the pager only asks for positions below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
