/*
 * Numeric password dialog, three quarters of the screen wide, that hands the entered password to a
 * listener. Entry completes when the grid reports the input as finished, or when Enter is pressed
 * with at least six characters. In both cases the dialog is dismissed before the listener is
 * called.
 */
package com.sollerio.greencar.activity.mine.wallet;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sollerio.greencar.R;
import com.flyco.dialog.widget.base.BaseDialog;
import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;

import org.xutils.common.util.LogUtil;

public class PasswordDialog extends BaseDialog<PasswordDialog> {

    private Context mContext;
    private GridPasswordView passwordView;
    /**
     * Called with the password on completion; it is used without a null check, so it must be
     * non-null.
     */
    private OnInputCompleteListener listener;

    public PasswordDialog(Context context, OnInputCompleteListener listener) {
        super(context);
        this.listener = listener;
        mContext = context;
    }

    @Override
    public View onCreateView() {
        widthScale(0.75f);
        View v = View.inflate(mContext, R.layout.dialog_withdraw_password, null);
        passwordView = (GridPasswordView) v.findViewById(R.id.password_view);
        passwordView.setPasswordType(PasswordType.NUMBER);
        // onInputFinish fires once the grid is full, so this path needs no length check.
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                LogUtil.e("onTextChanged");
            }

            @Override
            public void onInputFinish(String psw) {
                LogUtil.e("onInputFinish");
                dismiss();
                listener.onComplete(passwordView.getPassWord());
            }
        });
        // Enter is handled on key down only and consumed there; other keys pass through to the
        // view.
        passwordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtil.e("on key : "+keyCode);
                boolean flag = false;
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction()== KeyEvent.ACTION_DOWN){
                    flag=true;
                    // With fewer than six characters, the dialog stays open and a toast asks for
                    // six digits.
                    if(passwordView.getPassWord().length() < 6){
                        Toast.makeText(mContext,"请输入六位密码",Toast.LENGTH_SHORT).show();
                    }else{
                        dismiss();
                        listener.onComplete(passwordView.getPassWord());
                    }
                }
                return flag;
            }
        });
        return v;
    }

    @Override
    public void setUiBeforShow() {

    }

    public interface OnInputCompleteListener {

        void onComplete(String password);
    }
}
