/*
 * Fills each helper list row with the item's title and intro text. It uses the quick adapter's
 * convert hook, which the library calls each time a row is bound to an item.
 */
package com.sollerio.greencar.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.SmartHelperBean;

import java.util.List;

public class SmartHelperAdapter extends BaseQuickAdapter<SmartHelperBean.DataBean.ParamBean.ListBean, BaseViewHolder> {

    public SmartHelperAdapter(int layoutResId, List<SmartHelperBean.DataBean.ParamBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmartHelperBean.DataBean.ParamBean.ListBean item) {
        helper.setText(R.id.title_tv, item.getTitle());
        helper.setText(R.id.desc_tv, item.getIntro());
    }
}
