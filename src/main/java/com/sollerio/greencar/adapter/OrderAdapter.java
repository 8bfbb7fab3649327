/*
 * Supplies a view pager with four order tabs. Each title in versions is paired with the fragment
 * at the same index: all, completed, in progress, and being cancelled. The fragments are created
 * once in the constructor and the same instance is returned on every getItem call. getCount uses
 * the title array's length, so the title array and fragment list must stay the same size and
 * order.
 */
package com.sollerio.greencar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sollerio.greencar.fragment.order.AllOrderFragment;
import com.sollerio.greencar.fragment.order.CancelOrderFragment;
import com.sollerio.greencar.fragment.order.CompleteOrderFragment;
import com.sollerio.greencar.fragment.order.ServiceOrderFragment;
import com.drabenia.customlibrary.baseui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends FragmentPagerAdapter {
    private String[] versions = {"全部","完成工单","处理中","取消中工单"};
    private List<BaseFragment> fragmentList = new ArrayList<>();
    public OrderAdapter(FragmentManager fm) {
        super(fm);
        if(fragmentList.isEmpty()){
            fragmentList.add(new AllOrderFragment());
            fragmentList.add(new CompleteOrderFragment());
            fragmentList.add(new ServiceOrderFragment());
            fragmentList.add(new CancelOrderFragment());
        }
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        return versions[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return versions.length;
    }
}
