/*
 * Shows account notifications by giving the shared message screen its title, the type string
 * "account" and an adapter. The adapter binds each MessageListBean to the same row layout the
 * other message screens use, with no image. Tapping a row's detail link hands the item to the
 * inherited onGoDesc.
 */
package com.sollerio.greencar.activity.message;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.MessageListBean;

public class MessageUserActivity extends BaseMessageActivity {
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setTitle("账户信息");
    }
    @Override
    protected BaseQuickAdapter getAdapter() {
        return new MessageWorkAdapter();
    }

    @Override
    protected String getType() {
        return "account";
    }

    private class MessageWorkAdapter extends BaseQuickAdapter<MessageListBean,BaseViewHolder> {
        public MessageWorkAdapter() {
            super(R.layout.activity_message_work_item_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper,  final MessageListBean item) {
            helper.getView(R.id.message_work_item_godesc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoDesc(item);

                }
            });
            helper.setText(R.id.message_work_item_date,item.getTime());
            // A null or empty title is shown as an empty string, while the date and content are
            // passed through unchanged.
            helper.setText(R.id.message_work_item_title, TextUtils.isEmpty(item.getTitle())?"":item.getTitle());
            helper.setText(R.id.message_work_item_content,item.getContent());

        }

    }
}
