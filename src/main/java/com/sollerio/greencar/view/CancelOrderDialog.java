/*
 * Confirms an order cancellation with a description, a confirm button and a cancel button. Cancel
 * dismisses by default. Callers supply the confirm action, can replace the cancel action, and can
 * change the description and the cancel label through setText.
 */
package com.sollerio.greencar.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollerio.greencar.R;

/**
 * 撤销订单的Dialog
 */
public class CancelOrderDialog extends Dialog {
	private Button confirm_tv;
	private Button cancel_tv;
	private TextView desc_tv;

	@SuppressLint("InflateParams")
	public CancelOrderDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_cancel_order, null);
		confirm_tv = (Button) view.findViewById(R.id.confirm_tv);
		cancel_tv = (Button) view.findViewById(R.id.cancel_tv);
		desc_tv = (TextView) view.findViewById(R.id.desc_tv);
		// This default dismiss listener is on the same button as cancel_tv. Calling
		// setOnCancelClick replaces it, and the dialog then no longer closes unless the new
		// listener calls dismiss.
		view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
	}

	public void setOnConfirmClick(View.OnClickListener onClickListener) {
		confirm_tv.setOnClickListener(onClickListener);
	}

	public void setOnCancelClick(View.OnClickListener onClickListener) {
		cancel_tv.setOnClickListener(onClickListener);
	}

	/**
	 * The label goes on the cancel button, not the confirm button. The confirm button keeps the
	 * text from the layout.
	 */
	public void setText(String desc, String btnStr){
		cancel_tv.setText(btnStr);
		desc_tv.setText(desc);
	}
}
