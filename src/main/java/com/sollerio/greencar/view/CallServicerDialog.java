/*
 * Asks the user whether to call a phone number. A text line is filled in by one of two setters, a
 * cancel control closes the dialog, and the confirm action is supplied by the caller. The setters
 * return the dialog so they can be chained before show().
 */
package com.sollerio.greencar.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollerio.greencar.R;

public class CallServicerDialog extends Dialog {
	private TextView confirm_tv;
	private TextView desc_tv;

	@SuppressLint("InflateParams")
	public CallServicerDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_call_servicer, null);
		confirm_tv = (TextView) view.findViewById(R.id.confirm_tv);
		desc_tv = (TextView) view.findViewById(R.id.desc_tv);
		// Cancel is wired here to dismiss only. The confirm control does nothing until
		// setOnConfirmClick is called.
		view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
	}

	/**
	 * 设置电话号码
	 */
	public CallServicerDialog setPhone(String phone){
		// This overwrites the description. setGrapPhone writes the same field, so whichever is
		// called last wins. A null phone is joined as the text "null".
		desc_tv.setText("拨打电话:"+phone);
		return this;
	}

	/**
	 * 设置电话号码
	 */
	public CallServicerDialog setGrapPhone(String phone){
		// Same field as setPhone, with a fixed suffix added after the number.
		desc_tv.setText("拨打电话:"+phone+"报名线下实操");
		return this;
	}

	public void setOnConfirmClick(View.OnClickListener onClickListener) {
		confirm_tv.setOnClickListener(onClickListener);
	}
}
