/* Replacement for the zxl DropDownMenu library (not served): written from the app's callers. */
package com.zxl.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A row of tabs above a content view. Tapping a tab drops its panel down over the content (with
 * a dimmed mask below it; tapping the mask closes it). A tab's "type_value" decides its panel: a
 * String[] gives a list whose picked entry becomes the tab's text and goes to the
 * OnDefultMenuSelectListener; a View is shown as is, and opening it calls SwitchMenu.click
 * (the list tabs then show their own titles again).
 */
public class DropDownMenu extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFFFF801A;

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View mask;
    private final FrameLayout panel;

    private final List<String> titles = new ArrayList<String>();
    private final List<TextView> tabs = new ArrayList<TextView>();
    private final List<View> panels = new ArrayList<View>();
    /** true for the tabs whose panel is a list (not a custom view). */
    private final List<Boolean> listTabs = new ArrayList<Boolean>();
    private int openIndex = -1;
    private OnDefultMenuSelectListener menuSelectListener;
    private SwitchMenu switchMenu;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        container = new FrameLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mask = new View(context);
        mask.setBackgroundColor(0x88000000);
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        panel = new FrameLayout(context);
        panel.setBackgroundColor(Color.WHITE);
        panel.setVisibility(GONE);
    }

    /**
     * tabTexts: one title per tab. viewDatas: per tab, "type_value" is a String[] (a list) or a
     * View (a custom panel). contentView fills the space under the tabs.
     */
    public void setDropDownMenu(List<String> tabTexts, List<HashMap<String, Object>> viewDatas, View contentView) {
        closeMenu();
        tabBar.removeAllViews();
        container.removeAllViews();
        titles.clear();
        tabs.clear();
        panels.clear();
        listTabs.clear();

        Context context = getContext();
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            titles.add(tabTexts.get(i));
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(COLOR_NORMAL);
            tab.setSingleLine(true);
            tab.setMinHeight(dp(44));
            tab.setText(tabTexts.get(i) + " ▾");
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            tabs.add(tab);

            Object value = i < viewDatas.size() ? viewDatas.get(i).get("type_value") : null;
            listTabs.add(!(value instanceof View));
            panels.add(value instanceof View ? detach((View) value) : buildList(index, value));
        }

        if (contentView != null) {
            container.addView(detach(contentView), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private View buildList(final int index, Object value) {
        final List<String> entries = new ArrayList<String>();
        if (value instanceof String[]) {
            entries.addAll(Arrays.asList((String[]) value));
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = entries.get(position);
                tabs.get(index).setText(text + " ▾");
                closeMenu();
                if (menuSelectListener != null) {
                    menuSelectListener.onSelectDefaultMenu(index, position, text);
                }
            }
        });
        return list;
    }

    private void onTabClick(int index) {
        if (openIndex == index) {
            closeMenu();
            return;
        }
        panel.removeAllViews();
        panel.addView(panels.get(index), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        openIndex = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
        if (!listTabs.get(index)) {
            for (int i = 0; i < tabs.size(); i++) {
                if (listTabs.get(i)) {
                    tabs.get(i).setText(titles.get(i) + " ▾");
                }
            }
            if (switchMenu != null) {
                switchMenu.click(index);
            }
        }
    }

    public void addMenuSelectListener(OnDefultMenuSelectListener listener) {
        this.menuSelectListener = listener;
    }

    public void setSwitchMenu(SwitchMenu switchMenu) {
        this.switchMenu = switchMenu;
    }

    public boolean isShowing() {
        return openIndex >= 0;
    }

    public void closeMenu() {
        openIndex = -1;
        panel.removeAllViews();
        panel.setVisibility(GONE);
        mask.setVisibility(GONE);
        for (TextView tab : tabs) {
            tab.setTextColor(COLOR_NORMAL);
        }
    }

    private static View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Told the tab index, the picked row and its text when a list entry is picked. */
    public interface OnDefultMenuSelectListener {
        void onSelectDefaultMenu(int index, int pos, String clickstr);
    }

    /** Told the tab index when a tab with a custom view is opened. */
    public interface SwitchMenu {
        void click(int i);
    }
}
