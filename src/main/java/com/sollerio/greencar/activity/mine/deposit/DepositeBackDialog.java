/*
 * Confirmation dialog for getting the deposit back. Views are inflated in onCreateView and wired
 * in setUiBeforShow. The button with id dialog_deposite_cancel sends deposit/refund, while
 * dialog_deposite_confirm only closes the dialog. On a successful refund it clears the local bond
 * flag, notifies listeners, closes the host activity and opens the success screen.
 */
package com.sollerio.greencar.activity.mine.deposit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.mine.wallet.WithDrawSuccessActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.bean.RefundDepositeBean;
import com.sollerio.greencar.event.RefundSuccessEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.flyco.dialog.widget.base.BaseDialog;

import de.greenrobot.event.EventBus;

import okhttp3.Call;
import okhttp3.Response;

public class DepositeBackDialog extends BaseDialog<DepositeBackDialog> {

    Button cancel;
    Button confirm;
    Context mContext;
    /**
     * Amount text from the caller, passed unchanged to WithDrawSuccessActivity and never parsed
     * here.
     */
    String balance;

    /**
     * context must be an Activity, because refund casts it both to build the callback and to
     * finish it.
     */
    public DepositeBackDialog(Context context,String balance) {
        super(context);
        this.mContext = context;
        this.balance = balance;
    }

    @Override
    public View onCreateView() {
        // Sets the dialog width to 0.75 of the screen width.
        widthScale(0.75f);
        View inflate = View.inflate(mContext, R.layout.dialog_deposite_back, null);
        cancel = (Button) inflate.findViewById(R.id.dialog_deposite_cancel);
        confirm = (Button) inflate.findViewById(R.id.dialog_deposite_confirm);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refund();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭对话框
                dismiss();
            }})
        ;
    }
    public void refund(){
        HttpX.post("deposit/refund").execute(new SimpleCommonCallback<RefundDepositeBean>((Activity) mContext) {
            @Override
            public void onSuccess(RefundDepositeBean depositeBean, Call call, Response response) {
                if (depositeBean.getStatus() == 1) {
                    // Setting is_bond to "0" and posting RefundSuccessEvent mirror setBondPaid in
                    // DepositeActivity, so listeners redraw from the cleared flag.
                    LoginUserBean.getInstance().setIs_bond("0");
                    LoginUserBean.getInstance().save();
                    EventBus.getDefault().post(new RefundSuccessEvent());
                    Toast.makeText(mContext,depositeBean.getInfo(),Toast.LENGTH_SHORT).show();
                    dismiss();
                    ((Activity) mContext).finish();
                    Intent intent = new Intent(mContext, WithDrawSuccessActivity.class);
                    intent.putExtra("type",2);
                    intent.putExtra("balance", balance);
                    mContext.startActivity(intent);
                }else{
                    Toast.makeText(mContext,depositeBean.getInfo(),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
