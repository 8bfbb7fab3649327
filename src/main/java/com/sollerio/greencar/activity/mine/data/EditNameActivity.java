/*
 * Edits the user's nickname. A save button in the header's right slot posts the typed name. On a
 * status of 1, the signed-in LoginUserBean gets the new nickname, is saved, and the screen
 * finishes with RESULT_OK for its caller. Any other status shows the server's info text and keeps
 * the screen open.
 */
package com.sollerio.greencar.activity.mine.data;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.bean.UpdateSexBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class EditNameActivity  extends BaseActivitySimpleHeader{

    @ViewInject(R.id.editname_phonenum_et)
    TextView nameET;
    @ViewInject(R.id.base_right)
    TextView rightTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改昵称");

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_name;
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
        // The shared header's right text view becomes the save button: it is labelled, made
        // visible and given its click handler here.
        rightTxt.setText("保存");
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }

    private void update(){

        SimpleCommonCallback<UpdateSexBean> callback = new SimpleCommonCallback<UpdateSexBean>(this){
            @Override
            public void onSuccess(UpdateSexBean updateSexBean, Call call, Response response) {

                // A null reply returns silently, leaving the stored nickname as it was and the
                // screen open.
                if(updateSexBean == null)
                    return;

               if(updateSexBean.getStatus() ==1){
                   showToast("更新成功");
                    // The value is read from the field at reply time.
                    LoginUserBean.getInstance().setNickname(""+nameET.getText().toString());
                   LoginUserBean.getInstance().save();
                   setResult(RESULT_OK);
                   finish();
               }else{
                   showToast(updateSexBean.getInfo());
               }
            }
        }.setShowProgress(true);


        // No local check is made, so an empty nickname is posted as it is and the server's status
        // decides the outcome.
        HttpX.<UpdateSexBean>post("My/setNickname")
                .params("nickname",nameET.getText().toString())
                .execute(callback);
    }
}
