/*
 * Binds each city entry to a row that shows only its name, and hides the status image that the
 * shared picker layout contains.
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

public class CityAdapter extends MyBaseAdapter<AllCitiesBean.CitiesBean> {

    public CityAdapter(Context context, int layoutId, List<AllCitiesBean.CitiesBean> dataList) {
        super(context, layoutId, dataList);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, AllCitiesBean.CitiesBean cityBean) {
        viewHolder.setTextView(R.id.item_name,cityBean.getName());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        // GONE removes the image and its space, so the name is the row's only content.
        status_iv.setVisibility(View.GONE);
    }
}
