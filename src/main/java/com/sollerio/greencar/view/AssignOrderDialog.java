/*
 * Pops up when an order is assigned and shows its time, fee, start address and end address. The
 * layout is inflated, its views are looked up and set as content, and then the window width is
 * fixed. Callers fill the text fields with setData and attach the detail button's action with
 * setOnConfirmClick. Nothing in this class dismisses the dialog.
 */
package com.sollerio.greencar.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.AsignOrderBean;
import com.sollerio.greencar.utils.DisplayUtil;

/**
 * 订单被指派弹出框
 */

public class AssignOrderDialog extends Dialog{
	private Button detail_btn;
	private TextView start_time;
	private TextView total_feel;
	private TextView start_address;
	private TextView end_address;

	@SuppressLint("InflateParams")
	public AssignOrderDialog(Context context) {
		super(context, R.style.MyDialogStyle);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_assign_order, null);

		detail_btn = (Button) view.findViewById(R.id.detail_btn);
		start_time = (TextView) view.findViewById(R.id.start_time);
		total_feel = (TextView) view.findViewById(R.id.total_feel);
		start_address = (TextView) view.findViewById(R.id.start_address);
		end_address = (TextView) view.findViewById(R.id.end_address);

		setContentView(view);
		// This runs after setContentView, so that the width change applies to the window the
		// content now fills.
		setDialogWidth(context);
	}

	/**
	 * Sets the window width to 85% of the value DisplayUtil reports. For a width of 1080 px, 1080
	 * × 0.85 = 918 px, and the cast drops any fraction.
	 */
	private void setDialogWidth(Context context) {
		Window dialogWindow = this.getWindow();
		// getWindow can return null, and in that case the width is left as the style sets it.
		if (null != dialogWindow) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			int windowWidth = DisplayUtil.getWindowWidth(context);
			lp.width = (int) (windowWidth * 0.85); // 宽度
			dialogWindow.setAttributes(lp);
		}
	}

	public void setOnConfirmClick(View.OnClickListener onClickListener) {
		detail_btn.setOnClickListener(onClickListener);
	}

	/**
	 * When the bean is null, all four fields keep whatever text they showed before.
	 */
	public void setData(AsignOrderBean asignOrderBean) {
		if (null != asignOrderBean){
			start_time.setText(asignOrderBean.getAssignTime());
			total_feel.setText(asignOrderBean.getTotalFee());
			start_address.setText(asignOrderBean.getStartAddr());
			end_address.setText(asignOrderBean.getEndAddr());
		}
	}
}
