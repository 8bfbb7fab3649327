/*
 * Dropdown of three filter rows, each with a check mark, shown under a given view while the host
 * Activity's window is dimmed. The owner builds it once, sets a listener and picks the checked row
 * before each show. Tapping a row reports 0, 1 or 2 to the listener and dismisses the popup, and
 * its dismiss handler restores full window opacity.
 */
package com.sollerio.greencar.activity.mine.wallet;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sollerio.greencar.R;

public class MoneyDetailPopWindow implements View.OnClickListener {


    /**
     * Check marks for rows 0, 1 and 2; setCheckedPosition with 0 to 2 leaves exactly one of them
     * visible.
     */
    private ImageView imageView0;
    private ImageView imageView1;
    private ImageView imageView2;

    /**
     * Must be an Activity, because backgroundAlpha casts it to reach the window.
     */
    private Context mContext;

    public MoneyDetailPopWindow(Context c) {
        mContext = c;
        onCreatePopupView();
    }

    private PopupWindow popupWindow;

    OnClickListener clickListener;

    public interface OnClickListener {
        void click(int position);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows only the mark for the given position and hides the other two; a value outside 0 to 2
     * leaves the marks as they were. It returns this so show can be chained.
     */
    public MoneyDetailPopWindow setCheckedPosition(int position) {
        switch (position) {
            case 0:
                imageView0.setVisibility(View.VISIBLE);
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                break;
            case 1:
                imageView0.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                break;
            case 2:
                imageView0.setVisibility(View.GONE);
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    /**
     * Starts with row 0 checked; the popup's width matches its parent and its height wraps the
     * three rows.
     */
    public void onCreatePopupView() {
        View contentView = View.inflate(mContext, R.layout.pop_money_detail, null);
        imageView0 = (ImageView) contentView.findViewById(R.id.imageView);
        imageView1 = (ImageView) contentView.findViewById(R.id.imageView2);
        imageView2 = (ImageView) contentView.findViewById(R.id.imageView3);
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);

        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Any dismissal restores alpha 1, undoing the 0.6 dim set in show.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        //点击item事件
        contentView.findViewById(R.id.layout1).setOnClickListener(this);
        contentView.findViewById(R.id.layout2).setOnClickListener(this);
        contentView.findViewById(R.id.layout3).setOnClickListener(this);
    }

    public void show(View parent) {
        popupWindow.showAsDropDown(parent);
        // Dims the whole host window to 60 percent opacity while the popup is open.
        backgroundAlpha(0.6f);

    }

    public void backgroundAlpha(float bgAlpha) {
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }


    /**
     * clickListener must be set before the popup is shown, because every row tap calls it; the
     * listener runs before the dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout1:
                clickListener.click(0);
                break;
            case R.id.layout2:
                clickListener.click(1);
                break;
            case R.id.layout3:
                clickListener.click(2);
                break;
        }
        popupWindow.dismiss();
    }

}
