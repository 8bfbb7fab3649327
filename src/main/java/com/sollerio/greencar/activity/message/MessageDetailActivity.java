/*
 * Shows one message passed in from the list under "data": title, content, time and an optional
 * image are filled at once, and the image view is hidden when there is no URL. It then requests
 * the message detail by id and, on a 200 response, replaces the shown time with the server's.
 * Without the extra the screen keeps only its title and sends no request.
 */
package com.sollerio.greencar.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.bean.MessageDetailBean;
import com.sollerio.greencar.bean.MessageListBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.http2.HttpX;
import com.squareup.picasso.Picasso;

import org.xutils.view.annotation.ViewInject;

//消息详情

public class MessageDetailActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.message_detail_item_title)
    TextView titleTv;
    @ViewInject(R.id.message_detail_item_content)
    TextView contentTv;
    @ViewInject(R.id.message_detail_item_time)
    TextView timeTv;
    @ViewInject(R.id.message_detail_item_iv)
    ImageView imageView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isBindEventBus() {
        return false;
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
        setTitle("消息详情");
        // Read as the Parcelable that BaseMessageActivity.onGoDesc put under the same key.
        MessageListBean data = getIntent().getParcelableExtra("data");
        if (data != null) {
            titleTv.setText(data.getTitle());
            contentTv.setText(data.getContent());
            timeTv.setText(data.getTime());
            if (TextUtils.isEmpty(data.getImage_url())) {
                imageView.setVisibility(View.GONE);
            } else {
                // Picasso loads the image from the URL asynchronously into the view.
                Picasso.with(this).load(data.getImage_url()).into(imageView);
            }
            // The list data is shown first, so the screen is filled before the detail request
            // returns.
            loadData(data.getId());
        }
    }

    /**
     * Only the time is taken from the response; SimpleCallBack calls onSuccess only for status 200
     * and toasts the info text otherwise.
     */
    private void loadData(int id) {
        HttpX.get(Config.URL_GET_MESSAGE_DETAIL)
                .params("id", id)
                .execute(new SimpleCallBack<HttpBaseBean2<MessageDetailBean>>(this) {
                    @Override
                    protected void onSuccess(HttpBaseBean2<MessageDetailBean> messageDetailBean) {
                        // The server's time overwrites the time copied from the list item.
                        String time = messageDetailBean.getValidData().getMessageInfo().getTime();
                        timeTv.setText(time);

                    }
                }.setShowProgress(true));
    }
}
