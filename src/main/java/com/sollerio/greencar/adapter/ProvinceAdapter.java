/*
 * Binds each province entry to a list row through the shared base adapter, showing only the
 * province name.
 */
package com.sollerio.greencar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.AllCitiesBean;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class ProvinceAdapter extends MyBaseAdapter<AllCitiesBean.ProvincesBean> {

    public ProvinceAdapter(Context mContext, int layoutId, List<AllCitiesBean.ProvincesBean> mData) {
        super(mContext, layoutId, mData);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, AllCitiesBean.ProvincesBean provinceBean) {
        viewHolder.setTextView(R.id.item_name, provinceBean.getName());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        // GONE rather than INVISIBLE frees the icon's space so the name fills the row; province
        // rows never show a selection mark.
        status_iv.setVisibility(View.GONE);
    }
}
