/*
 * Shows a finishing dialog with two buttons, confirm and can-not-fix. The caller supplies both
 * click actions and can relabel the second button. Nothing here dismisses the dialog on click, so
 * the caller's listeners decide when it closes.
 */
package com.sollerio.greencar.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sollerio.greencar.R;

public class FinishPagerDialog extends Dialog {
	private Button confirm_btn;
	private Button can_not_fix_btn;

	@SuppressLint("InflateParams")
	public FinishPagerDialog(Context context) {
		super(context, R.style.MyDialogStyle);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_finish_pager, null);

		can_not_fix_btn = (Button) view.findViewById(R.id.can_not_fix_btn);
		confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
		setContentView(view);
	}

	public void setOnConfirmClick(View.OnClickListener onClickListener) {
		confirm_btn.setOnClickListener(onClickListener);
	}

	/**
	 * Each call replaces the earlier listener on the can-not-fix button.
	 */
	public void setOnCannotFixClick(View.OnClickListener onClickListener) {
		can_not_fix_btn.setOnClickListener(onClickListener);
	}

	public void setCanNotFixBtnTxt(String text){
		// The label is set only when the button was found in the layout. Otherwise the call does
		// nothing.
		if (null != can_not_fix_btn){
			can_not_fix_btn.setText(text);
		}
	}

}
