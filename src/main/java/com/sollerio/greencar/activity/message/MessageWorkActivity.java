/*
 * Shows work-order notifications with the type string "order". Unlike the other message screens,
 * its detail link does not go through onGoDesc. It opens OrderDetailActivity directly, passing the
 * item's order id in a Bundle.
 */
package com.sollerio.greencar.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.load.callback.RefreshLoadMoreListener;
import com.sollerio.greencar.activity.order.OrderDetailActivity;
import com.sollerio.greencar.bean.MessageListBean;

public class MessageWorkActivity extends  BaseMessageActivity implements RefreshLoadMoreListener.InterfaceListPage {

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new MessageWorkAdapter();
    }
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setTitle("工单通知");
    }
    @Override
    protected String getType() {
        return "order";
    }

    private class MessageWorkAdapter extends BaseQuickAdapter<MessageListBean,BaseViewHolder> {
        public MessageWorkAdapter() {
            super(R.layout.activity_message_work_item_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MessageListBean item) {

            helper.getView(R.id.message_work_item_godesc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Appending an empty string gives the string form of whatever getOrderId
                    // returns, because the id goes into the Bundle as a String under the key
                    // "order_id".
                    bundle.putString("order_id",item.getOrderId()+"");
                    go(OrderDetailActivity.class,bundle);

                }
            });


            helper.setText(R.id.message_work_item_date,item.getTime());
            // Only the title gets an empty-string fallback; the date and content are set exactly
            // as returned.
            helper.setText(R.id.message_work_item_title, TextUtils.isEmpty(item.getTitle()) ? "":item.getTitle());
            helper.setText(R.id.message_work_item_content,item.getContent());
        }
    }
}
