/*
 * Hosts the order pages in a ViewPager filled by OrderAdapter, with a tab strip bound to it, and a
 * header whose items open the side menu or the message home. OkOrderEvent and StartOrderEvent from
 * EventBus switch the visible page.
 */
package com.sollerio.greencar.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.message.MessageHomeActivity;
import com.sollerio.greencar.adapter.OrderAdapter;
import com.sollerio.greencar.event.OkOrderEvent;
import com.sollerio.greencar.event.StartOrderEvent;
import com.sollerio.greencar.view.tabstrip.PagerSlidingTabStrip;
import com.drabenia.customlibrary.baseui.BaseFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OrderFrgment extends BaseFragment {


    @ViewInject(R.id.indicator)
    private PagerSlidingTabStrip indicator;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    private OrderAdapter orderAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_order;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void ontUserFirsVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        // Uses the child fragment manager because the pages live inside this fragment rather than
        // directly in the activity.
        orderAdapter = new OrderAdapter(getChildFragmentManager());
        viewPager.setAdapter(orderAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(3);
        indicator.setViewPager(viewPager);
    }

    @Event({R.id.my_ll, R.id.message_ll, R.id.center_txt})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_ll:
                // The menu opens only when the host is MainActivity; in any other activity the tap
                // does nothing.
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).openMenu();
                }
                break;
            case R.id.message_ll:

                go(MessageHomeActivity.class);

                break;
        }
    }

    public void onEventMainThread(OkOrderEvent event) {
        // Switches to the second page, index 1, with smooth scrolling.
        viewPager.setCurrentItem(1, true);
    }

    /**
     * 开始订单的时候，选中第三个页面
     *
     * @param event
     */
    public void onEventMainThread(StartOrderEvent event) {
        viewPager.setCurrentItem(2, true);
    }


    @Override
    public void onStart() {
        super.onStart();

    }
}
