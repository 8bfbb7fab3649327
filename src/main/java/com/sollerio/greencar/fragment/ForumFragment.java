/*
 * Shows the message home screen as five rows: work orders, account, system notices, customer
 * service and a tutorial. initViewsAndEvents fills in the labels and icons. Each GetMessageEvent
 * posted on EventBus triggers a fetch, whose reply is kept in data and whose counts fill the first
 * three rows. Tapping a row clears its badge and opens a list, while the header row asks for
 * confirmation before marking everything read on the server. After a fetch or a reset, data is
 * broadcast as an UpdateMessageNumEvent; because resets zero the counts inside data itself,
 * listeners see the cleared numbers.
 */
package com.sollerio.greencar.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.activity.message.MessageSystemActivity;
import com.sollerio.greencar.activity.message.TutorialActivity;
import com.sollerio.greencar.activity.message.MessageUserActivity;
import com.sollerio.greencar.activity.message.MessageWorkActivity;
import com.sollerio.greencar.bean.MessageBaseBean;
import com.sollerio.greencar.bean.MessageHomeBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.config.Constants;
import com.sollerio.greencar.event.GetMessageEvent;
import com.sollerio.greencar.event.UpdateMessageNumEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.utils.SharedPreferencesUtils;
import com.sollerio.greencar.utils.StringUtils;
import com.sollerio.greencar.view.CallServicerDialog;
import com.sollerio.greencar.view.MessageHomeItemLayout;
import com.blankj.utilcode.util.IntentUtils;
import com.drabenia.customlibrary.baseui.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ForumFragment extends BaseFragment{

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

    /**
     * Last server reply with status 200; null until then, and the reset method edits its counts in
     * place.
     */
    private MessageHomeBean data;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_forum;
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
        initData();
    }

    private void doGetMessage() {
        HttpX.get(Config.URL_GET_MESSAGE).execute(new SimpleCommonCallback<MessageBaseBean> (this){
            @Override
            public void onSuccess(MessageBaseBean messageBaseBean, Call call, Response response) {
                // Only status 200 replaces data; any other status or a null body leaves the rows
                // and data as they were.
                if(messageBaseBean != null && messageBaseBean.getStatus()==200){
                    data = messageBaseBean.getData();

                    // Posted before the null check, so listeners can receive an event holding null
                    // when the reply carries no data.
                    EventBus.getDefault().post(new UpdateMessageNumEvent(data));

                    if(data != null){
                        setItemData(item1,data.getOrder());
                        setItemData(item2,data.getAccount());
                        setItemData(item3,data.getOrdinary());
                    }
                }
            }
        });
    }

    /**
     * 设置UI
     * @param view
     * @param itemBean
     */
    private void setItemData(MessageHomeItemLayout view, MessageHomeBean.MessageItemBean itemBean){
        // Reuses the row's existing ItemData so the icon and label set in initData are kept; only
        // time, content and count change.
        MessageHomeItemLayout.ItemData viewItemData = view.getItemData();

        String content = null, time = null;
        int count = 0;
        if (itemBean != null) {
            content = itemBean.getContent();
            time =itemBean.getTime();
            count =itemBean.getCount();
        }

        // A missing item or empty fields fall back to the placeholder text, today's date from
        // StringUtils.getYMD, and a count of 0.
        if (TextUtils.isEmpty(content)) {
            content = "暂无新消息";
        }
        if (TextUtils.isEmpty(time)) {
            time = StringUtils.getYMD(new Date());
        }

        viewItemData.setData(time).setContent(content).setNum(count);
        view.setItemData(viewItemData);
    }

    @Event({R.id.message_home_1,R.id.message_home_2,R.id.message_home_3,R.id.message_home_4,R.id.message_home_5,R.id.message_linear})
    private void onNext(View view){
        switch (view.getId()){
            case R.id.message_home_1:
                // Rows 1 to 3 clear their badge and the matching count in data locally, with no
                // server request, before opening their list.
                onSetAllMessageReadSuccess(1);
                go(MessageWorkActivity.class);
                break;
            case R.id.message_home_2:
                onSetAllMessageReadSuccess(2);
                go(MessageUserActivity.class);
                break;
            case R.id.message_home_3:
                onSetAllMessageReadSuccess(3);
                go(MessageSystemActivity.class);
                break;
            case R.id.message_home_4:
                // The same number is shown in the dialog and dialled on confirm;
                // IntentUtils.getDialIntent opens the dialer with it rather than placing the call.
                final CallServicerDialog callServicerDialog = new CallServicerDialog(mContext).setPhone("12300000000");
                callServicerDialog.setOnConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callServicerDialog.dismiss();
                        startActivity(IntentUtils.getDialIntent("12300000000"));
                    }
                });
                callServicerDialog.show();
                break;
            case R.id.message_home_5:
                // Clears the tutorial badge on screen only; initData sets it to 1 again while the
                // IS_TUTORIAL preference is false.
                item5.setItemData(item5.getItemData().setNum(0));
                go(TutorialActivity.class);
                break;
            case R.id.message_linear:

                onSetAllMessageReadDialogShow();
                break;
        }
    }

    private void initData(){
        MessageHomeItemLayout.ItemData itemData1 = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_1_3x,"工单通知");
        item1.setItemData(itemData1);

        MessageHomeItemLayout.ItemData itemData2 = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_2_3x,"账户信息");
        item2.setItemData(itemData2);

        MessageHomeItemLayout.ItemData itemData3 = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_3_3x,"系统通知");
        item3.setItemData(itemData3);

        MessageHomeItemLayout.ItemData itemData4 = new MessageHomeItemLayout.ItemData(R.mipmap.message_home_tag_4_3x,"客服服务");
        item4.setItemData(itemData4);

        MessageHomeItemLayout.ItemData itemData5 = new MessageHomeItemLayout.ItemData(R.mipmap.tutorial,"新手教程");
        itemData5.setContent("快速教您学会如何从抢单到完成工单");
        // The tutorial row gets a badge of 1 until the IS_TUTORIAL preference reads true.
        if(!SharedPreferencesUtils.getBoolean(mContext,Constants.IS_TUTORIAL)){
            itemData5.setNum(1);
        }
        item5.setItemData(itemData5);

    }

    /**
     * This is the only path that marks messages read on the server. It always passes type 0,
     * meaning all, to doSetAllMessageRead; the request itself carries no type.
     */
    private void onSetAllMessageReadDialogShow(){
        Bundle bundle =new Bundle();
        bundle.putString(DialogCommonFragment.ExtraContent,"将所有消息设为已读?");
        DialogCommonFragment dialogCommonFragment =new DialogCommonFragment();
        dialogCommonFragment.setArguments(bundle);
        dialogCommonFragment.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only after the user confirms; the cancel button dismisses without any
                // request.
                doSetAllMessageRead(0);
            }
        });
        dialogCommonFragment.show(getActivity().getSupportFragmentManager(),"allread");
    }

    /**
     * 标记已读
     * @param messageType 0全部，1工单，2账户，3系统通知
     */
    private void doSetAllMessageRead(final int messageType){
        // messageType is final so the anonymous callback can capture it. The UI is reset only in
        // onSuccess, so a failed request leaves every count as it was.
        HttpX.post(Config.URL_SET_ALL_MESSAGE_READ).execute(new SimpleCallBack<HttpBaseBean2<Object>>(this) {
            @Override
            protected void onSuccess(HttpBaseBean2 httpBaseBean2) {

                onSetAllMessageReadSuccess(messageType);

            }
        }.setShowProgress(true));
    }

    /**
     * 重置UI
     * @param messageType 0全部，1工单，2账户，3系统通知
     */
    private void onSetAllMessageReadSuccess(int messageType){

        // For example, messageType 2 skips this block and the type-3 block and zeroes only row 2
        // and data.getAccount(). Type 0 zeroes rows 1 to 3, their counts in data, and row 4.
        if(messageType ==0 || messageType ==1){
            item1.setItemData(item1.getItemData().setNum(0));
            if(data != null){
                MessageHomeBean.MessageItemBean itemBean =data.getOrder();
                if(itemBean != null){
                    itemBean.setCount(0);
                }
            }
        }

        if(messageType ==0 || messageType ==2){
            item2.setItemData(item2.getItemData().setNum(0));
            if(data != null){
                MessageHomeBean.MessageItemBean itemBean =data.getAccount();
                if(itemBean != null){
                    itemBean.setCount(0);
                }
            }
        }

        if(messageType ==0 || messageType ==3){
            item3.setItemData(item3.getItemData().setNum(0));
            if(data != null){
                MessageHomeBean.MessageItemBean itemBean =data.getOrdinary();
                if(itemBean != null){
                    itemBean.setCount(0);
                }
            }
        }

        if(messageType ==0 ){
            // Row 4 has no count in data, so only its badge is cleared, and only when everything
            // is marked read.
            item4.setItemData(item4.getItemData().setNum(0));
        }

        //通知更新消息数量
        EventBus.getDefault().post(new UpdateMessageNumEvent(data));
    }

    /**
     * Named for greenrobot EventBus, which calls it on the main thread for each posted
     * GetMessageEvent; each call starts a new fetch.
     */
    public void onEventMainThread(GetMessageEvent event){
        doGetMessage();
    }
}
