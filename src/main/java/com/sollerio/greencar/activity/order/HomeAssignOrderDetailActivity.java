/*
 * Order detail screen that sets up an image pager and a vertical timeline, and offers route,
 * cancel, adjust and customer-service actions. The timeline comes from a fixed list built in
 * getTimeLineData, and no extras are read. The two dialogs are each created on first use, then
 * reused, and dismissed in onDestroy. Confirming the adjust dialog closes the screen, while
 * confirming the service dialog opens the phone dialer.
 */
package com.sollerio.greencar.activity.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.IntentUtils;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MapActivity;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.view.CallServicerDialog;
import com.sollerio.greencar.view.GrapSuccessDialog;
import com.sollerio.greencar.view.gallery.GalleryTransformer;
import com.sollerio.greencar.view.gallery.infiniteViewPager.InfiniteViewPager;
import com.sollerio.greencar.view.timeline.OrderStatus;
import com.sollerio.greencar.view.timeline.Orientation;
import com.sollerio.greencar.view.timeline.TimeLineAdapter;
import com.sollerio.greencar.view.timeline.TimeLineModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HomeAssignOrderDetailActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.id_viewpager)
    InfiniteViewPager viewpager;
    /**
     * Both dialogs stay null until their button is first pressed, which onDestroy checks before
     * dismissing.
     */
    private CallServicerDialog mCallServicerDialog;
    private GrapSuccessDialog mGrapSuccessDialog;
    @ViewInject(R.id.time_line_recycler)
    private RecyclerView time_line_recycler;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_assign_order_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("工单详情");
        getRightLayout().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.tell_phone_icon);
        // Keeps up to eight pages on each side of the current one alive instead of rebuilding them
        // while swiping.
        viewpager.setOffscreenPageLimit(8);
        // True asks the pager to draw pages from last to first while GalleryTransformer adjusts
        // each page as it scrolls.
        viewpager.setPageTransformer(true, new GalleryTransformer());
        viewpager.setOnItemClickListener(new InfiniteViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

        // The adapter gets the timeline entries in the order getTimeLineData builds them, shown
        // vertically to match the LinearLayoutManager set below.
        time_line_recycler.setAdapter(new TimeLineAdapter(getTimeLineData(), Orientation.VERTICAL, false));
        time_line_recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Builds a new list of three entries on each call: the first is marked INACTIVE and the other
     * two COMPLETED.
     */
    private List<TimeLineModel> getTimeLineData() {
        List<TimeLineModel> models = new ArrayList<>();
        models.add(new TimeLineModel("调试+保养", "2017-06-20", "王甲", "", OrderStatus.INACTIVE));
        models.add(new TimeLineModel("安装", "2017-06-19", "王乙", "", OrderStatus.COMPLETED));
        models.add(new TimeLineModel("维修", "2017-06-18", "王丙", "", OrderStatus.COMPLETED));
        return models;
    }

    @Event({R.id.order_detail_map_btn, R.id.btn_cancel, R.id.btn_adjust, R.id.image_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_detail_map_btn://路线
                go(MapActivity.class);
                break;
            case R.id.btn_cancel:
                // Cancel only closes the screen; it sends no request.
                finish();
                break;
            case R.id.btn_adjust:
                // The first press builds the dialog and its confirm listener; later presses reuse
                // the same dialog.
                if (mGrapSuccessDialog == null) {
                    mGrapSuccessDialog = new GrapSuccessDialog(this);
                    mGrapSuccessDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing before finish() keeps the dialog from staying attached to
                            // a closing window.
                            mGrapSuccessDialog.dismiss();
                            finish();
                        }
                    });
                }
                mGrapSuccessDialog.show();
                break;
            case R.id.image_right:
                if (mCallServicerDialog == null) {
                    mCallServicerDialog = new CallServicerDialog(this);
                    mCallServicerDialog.setOnConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallServicerDialog.dismiss();
                            // getDialIntent builds a dial intent, so the dialer opens with the
                            // number filled in and the user places the call.
                            startActivity(IntentUtils.getDialIntent("0000-0000000"));
                        }
                    });
                }
                mCallServicerDialog.show();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing any dialog that was created keeps it from outliving the activity's window.
        if (mCallServicerDialog != null) {
            mCallServicerDialog.dismiss();
        }
        if (mGrapSuccessDialog != null) {
            mGrapSuccessDialog.dismiss();
        }
    }
}
