/* Replacement for FlycoDialog (not served): written from the app's callers. */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu sheet at the bottom of the screen: an optional title, one row per item, and a cancel
 * button below. It slides up over innerAnimDuration ms when shown.
 */
public class ActionSheetDialog extends BaseDialog<ActionSheetDialog> {

    private final List<DialogMenuItem> items = new ArrayList<DialogMenuItem>();
    private boolean titleShow = true;
    /**
     * No setter in this stub changes the title, so a shown title always reads this default; the
     * library's sheet offers title(String) to set it.
     */
    private String title = "提示";
    private String cancelText = "取消";
    private long innerAnimDuration = 250;
    /**
     * This starts as null, so rows appear without animation unless a caller supplies a controller;
     * the library's sheet has its own default row animation.
     */
    private LayoutAnimationController layoutAnimation;
    private OnOperItemClickL onOperItemClickL;

    private LinearLayout root;
    private TextView titleView;
    private View titleDivider;
    private ListView listView;
    private TextView cancelView;

    /** animateView is not used: the sheet animates itself. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        for (String item : items) {
            this.items.add(new DialogMenuItem(item, 0));
        }
        init();
    }

    /** animateView is not used: the sheet animates itself. */
    public ActionSheetDialog(Context context, ArrayList<DialogMenuItem> items, View animateView) {
        super(context);
        this.items.addAll(items);
        init();
    }

    private void init() {
        widthScale(1f);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        this.titleShow = isTitleShow;
        return this;
    }

    public ActionSheetDialog cancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ActionSheetDialog innerAnimDuration(long duration) {
        this.innerAnimDuration = duration;
        return this;
    }

    /** Animation of the rows as they appear; null for none. */
    public ActionSheetDialog layoutAnimation(LayoutAnimationController controller) {
        this.layoutAnimation = controller;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL l) {
        this.onOperItemClickL = l;
    }

    @Override
    public View onCreateView() {
        Context context = getContext();
        int pad = dp(8);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundDrawable(rounded());
        root.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF8F8F8F);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setPadding(pad, dp(12), pad, dp(12));
        sheet.addView(titleView);
        titleDivider = new View(context);
        titleDivider.setBackgroundColor(0xFFDDDDDD);
        sheet.addView(titleDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        listView = new ListView(context);
        listView.setDivider(new ColorDrawable(0xFFDDDDDD));
        listView.setDividerHeight(1);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        sheet.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView = new TextView(context);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextColor(0xFF44A2FF);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        cancelView.setBackgroundDrawable(rounded());
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed at once, with no slide-down; the library's bottom sheet
                // animates out before it dismisses.
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = pad;
        root.addView(cancelView, cancelParams);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        titleView.setText(title);
        titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        titleDivider.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        cancelView.setText(cancelText);
        listView.setLayoutAnimation(layoutAnimation);
        TranslateAnimation slideUp = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slideUp.setDuration(innerAnimDuration);
        root.startAnimation(slideUp);
    }

    private GradientDrawable rounded() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.WHITE);
        d.setCornerRadius(dp(6));
        return d;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(getContext());
                row.setGravity(Gravity.CENTER);
                row.setTextColor(0xFF303030);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                row.setMinHeight(dp(48));
                row.setCompoundDrawablePadding(dp(8));
            }
            DialogMenuItem item = items.get(position);
            row.setText(item.operName);
            row.setCompoundDrawablesWithIntrinsicBounds(item.resId, 0, 0, 0);
            return row;
        }
    }
}
