/*
 * Message hub with five fixed rows: work-order, account and system notices, customer service and a
 * tutorial. initData sets each row's icon and title, then loadData fetches per-type content, time
 * and count for the first three rows, falling back to a no-new-messages text and today's date.
 * Tapping a notice row marks that type read on the server and opens its list, while the title-bar
 * button confirms first and marks all types read. The read request's success handler clears the
 * matching rows' counts, type 0 clearing rows 1 to 4.
 */
package com.sollerio.greencar.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.bean.MessageHomeBean;
import com.sollerio.greencar.config.Constants;
import com.sollerio.greencar.fragment.DialogCommonFragment;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.utils.SharedPreferencesUtils;
import com.sollerio.greencar.utils.StringUtils;
import com.sollerio.greencar.view.CallServicerDialog;
import com.sollerio.greencar.view.MessageHomeItemLayout;
import com.blankj.utilcode.util.IntentUtils;

import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MessageHomeActivity extends BaseActivitySimpleHeader {

    private static final String customerServiceTargetId = "YOUR_CUSTOMER_SERVICE_TARGET_ID";
    /**
     * Rows 1 to 3 match read types 1 to 3 (order, account, ordinary) in onSetAllMessageRead.
     */
    @ViewInject(R.id.message_home_1)
    MessageHomeItemLayout item1;
    @ViewInject(R.id.message_home_2)
    MessageHomeItemLayout item2;
    @ViewInject(R.id.message_home_3)
    MessageHomeItemLayout item3;
    @ViewInject(R.id.message_home_4)
    MessageHomeItemLayout item4;
    @ViewInject(R.id.message_home_5)
    MessageHomeItemLayout item5;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_home;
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
        // initData must run before loadData, because setItemData edits the ItemData that initData
        // installed on each row.
        initTitle();
        initData();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void loadData() {
        // The response carries one item each for order, account and ordinary notices, fed to rows
        // 1 to 3.
        HttpX.get("DriveOrder/getMessageNums")
                .execute(new SimpleCallBack<HttpBaseBean2<MessageHomeBean>>(this) {
                    @Override
                    protected void onSuccess(HttpBaseBean2<MessageHomeBean> messageHomeBean) {
                        MessageHomeBean data = messageHomeBean.getValidData();
                        MessageHomeActivity.this.setItemData(MessageHomeActivity.this.item1, data.getOrder());
                        MessageHomeActivity.this.setItemData(MessageHomeActivity.this.item2, data.getAccount());
                        MessageHomeActivity.this.setItemData(MessageHomeActivity.this.item3, data.getOrdinary());
                    }
                });
    }

    /**
     * Keeps the row's icon and title and overwrites date, content and count. For example, a null
     * item gives the placeholder text, today's date from StringUtils.getYMD and a count of 0; an
     * item with content "x", empty time and count 2 shows "x", today's date and 2.
     */
    private void setItemData(MessageHomeItemLayout view, MessageHomeBean.MessageItemBean itemBean) {
        MessageHomeItemLayout.ItemData itemData = view.getItemData();
        String content = null;
        String time = null;
        int num = 0;
        if (itemBean != null) {
            content = itemBean.getContent();
            time = itemBean.getTime();
            num = itemBean.getCount();
        }
        if (TextUtils.isEmpty(content)) content = "暂无新消息";
        if (TextUtils.isEmpty(time)) time = StringUtils.getYMD(new Date());
        // The setters return the ItemData so they chain; it is passed back to the view to apply
        // the change.
        itemData.setData(time).setContent(content).setNum(num);
        view.setItemData(itemData);
    }

    @Event({
            R.id.message_home_1,
            R.id.message_home_2,
            R.id.message_home_3,
            R.id.message_home_4,
            R.id.message_home_5
    })
    private void onNext(View v) {
        // Items 1 to 3 mark their own type as read and navigate at once, without waiting for the
        // request. Item 4 offers a call to customer service.
        int id = v.getId();
        if (id == R.id.message_home_1) {
            onSetAllMessageRead(1);
            go(MessageWorkActivity.class);
        } else if (id == R.id.message_home_2) {
            onSetAllMessageRead(2);
            go(MessageUserActivity.class);
        } else if (id == R.id.message_home_3) {
            onSetAllMessageRead(3);
            go(MessageSystemActivity.class);
        } else if (id == R.id.message_home_4) {
            // The same number is shown in the dialog and used for the dial intent, which opens the
            // dialer with it after the dialog is dismissed.
            final CallServicerDialog callServicerDialog = new CallServicerDialog(this).setPhone("12300000000");
            callServicerDialog.setOnConfirmClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callServicerDialog.dismiss();
                    startActivity(IntentUtils.getDialIntent("12300000000"));
                }
            });
            callServicerDialog.show();
        } else if (id == R.id.message_home_5) {
            // The tutorial count is cleared on this row only; initData sets it again from the
            // IS_TUTORIAL preference each time the screen is built.
            MessageHomeActivity.this.item5.setItemData(MessageHomeActivity.this.item5.getItemData().setNum(0));
            go(TutorialActivity.class);
        }
    }

    private void initData() {
        // Rows get icon and title here; content, time and counts for rows 1 to 3 come later from
        // loadData.
        MessageHomeItemLayout.ItemData itemData1 = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_1_3x, "工单通知");
        item1.setItemData(itemData1);
        MessageHomeItemLayout.ItemData itemData2 = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_2_3x, "账户信息");
        item2.setItemData(itemData2);
        MessageHomeItemLayout.ItemData itemData3 = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_3_3x, "系统通知");
        item3.setItemData(itemData3);
        MessageHomeItemLayout.ItemData itemData4 = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_4_3x, "客服服务");
        item4.setItemData(itemData4);

        MessageHomeItemLayout.ItemData itemData5 = new MessageHomeItemLayout.ItemData(R.mipmap.tutorial, "新手教程");
        itemData5.setContent("快速教您学会如何从抢单到完成工单");
        // The tutorial row shows a count of 1 until the IS_TUTORIAL preference is true.
        if (!SharedPreferencesUtils.getBoolean(mContext, Constants.IS_TUTORIAL)) {
            itemData5.setNum(1);
        }
        item5.setItemData(itemData5);
    }

    private void initTitle() {
        setTitle("消息");
        View titleRight = findViewById(R.id.base_right);
        titleRight.setVisibility(View.VISIBLE);
        ((TextView) titleRight).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.message_set_read_3x, 0, 0, 0);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetAllMessageReadDialogShow();
            }
        });
    }

    /**
     * Confirming sends type 0, which marks every type read and clears rows 1 to 4.
     */
    private void onSetAllMessageReadDialogShow() {
        Bundle bundle = new Bundle();
        bundle.putString("content", "将所有消息设为已读?");
        DialogCommonFragment dialogCommonFragment = new DialogCommonFragment();
        dialogCommonFragment.setArguments(bundle);
        dialogCommonFragment.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetAllMessageRead(0);
            }
        });
        dialogCommonFragment.show(getSupportFragmentManager(), "allread");
    }

    /**
     * Maps 1, 2 and 3 to order, account and ordinary; 0 or any other value sends "all". The
     * success handler receives messageType so it knows which rows to clear.
     */
    private void onSetAllMessageRead(int messageType) {
        SimpleCommonCallback simpleCommonCallback = new SimpleCallBack<HttpBaseBean2<Object>>(this) {
            @Override
            protected void onSuccess(HttpBaseBean2<Object> httpBaseBean2) {
                // Runs only on status 200; other statuses are toasted by SimpleCallBack and leave
                // the counts as they are.
                onSetAllMessageReadSuccess(messageType);
            }
        }.setShowProgress(true);
        String type = "all";
        if (messageType == 1) {
            type = "order";
        } else if (messageType == 2) {
            type = "account";
        } else if (messageType == 3) {
            type = "ordinary";
        }

        HttpX.post("Message/isRead")
                .params("type", type)
                .execute(simpleCommonCallback);
    }

    /**
     * For example, type 2 clears only row 2, and type 0 clears rows 1 to 4. Row 5 is never cleared
     * here.
     */
    private void onSetAllMessageReadSuccess(int messageType) {
        if (messageType == 0 || messageType == 1)
            item1.setItemData(item1.getItemData().setNum(0));
        if (messageType == 0 || messageType == 2)
            item2.setItemData(item2.getItemData().setNum(0));
        if (messageType == 0 || messageType == 3)
            item3.setItemData(item3.getItemData().setNum(0));
        if (messageType == 0)
            item4.setItemData(item4.getItemData().setNum(0));
    }

}
