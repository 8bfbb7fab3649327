/*
 * Holds the same order-list items as the all-orders adapter, in a BaseQuickAdapter with a
 * caller-chosen row layout. Its convert binds no fields, so rows show the layout as inflated.
 */
package com.sollerio.greencar.adapter.order;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.bean.InfoBean;

import java.util.List;

public class CancelOrderAdapter extends BaseQuickAdapter<InfoBean.DataBean.ListBean, BaseViewHolder> {

    private Context context;

    /**
     * Returns this adapter untouched, for use in a call chain.
     */
    public CancelOrderAdapter setStatus() {
        return this;
    }

    public CancelOrderAdapter(Context context, int layoutResId, List<InfoBean.DataBean.ListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoBean.DataBean.ListBean item) {
    }
}
