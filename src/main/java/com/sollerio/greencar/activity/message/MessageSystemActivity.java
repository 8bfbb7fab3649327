/*
 * Shows the system notification list by giving the shared message screen its title, the type
 * string "ordinary" and an adapter that binds each MessageListBean to a row. Each row shows the
 * date, title and content. Its detail link passes the item to the inherited onGoDesc. A picture
 * appears only when the item has an image URL.
 */
package com.sollerio.greencar.activity.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.MessageListBean;
import com.squareup.picasso.Picasso;

public class MessageSystemActivity extends  BaseMessageActivity{
    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setTitle("系统通知");
    }
    @Override
    protected BaseQuickAdapter getAdapter() {
        return new MessageWorkAdapter();
    }

    @Override
    protected String getType() {
        return "ordinary";
    }

    private class MessageWorkAdapter extends BaseQuickAdapter<MessageListBean,BaseViewHolder> {
        public MessageWorkAdapter() {
            super(R.layout.activity_message_work_item_layout);
        }
        @Override
        protected void convert(BaseViewHolder helper, final MessageListBean item) {
            helper.setVisible(R.id.message_work_item_iv,true);
            helper.getView(R.id.message_work_item_godesc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoDesc(item);
                }
            });

            helper.setText(R.id.message_work_item_date,item.getTime());
            helper.setText(R.id.message_work_item_title,TextUtils.isEmpty(item.getTitle()) ?"":item.getTitle());
            helper.setText(R.id.message_work_item_content,item.getContent());

            // Rows are recycled, so visibility is set again on every bind. A row whose item has a
            // null or empty URL hides an image view that a previous item may have filled.
            boolean hasImage = (!TextUtils.isEmpty(item.getImage_url()));
            helper.setVisible(R.id.message_work_item_iv,hasImage);
            if(hasImage) {
                ImageView imageView = helper.getView(R.id.message_work_item_iv);
                // Picasso fetches the URL in the background and fills the view once the image
                // arrives.
                Picasso.with(MessageSystemActivity.this).load(item.getImage_url()).into(imageView);

            }


        }
    }
}
