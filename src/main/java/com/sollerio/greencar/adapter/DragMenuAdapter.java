/*
 * Binds each string of the list to the title view of one drawer-row layout. BaseQuickAdapter calls
 * convert once for each row it displays.
 */
package com.sollerio.greencar.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;

import java.util.List;

/**
 * Rows of the main screen's drawer menu, one title each.
 */
public class DragMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DragMenuAdapter(List<String> data) {
        super(R.layout.item_drag_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.drag_item_title, item);
    }
}
