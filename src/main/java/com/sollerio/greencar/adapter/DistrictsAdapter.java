/*
 * Binds each district entry to a row that shows only its name, and hides the status image carried
 * by the same row layout as the city list.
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

public class DistrictsAdapter  extends MyBaseAdapter<AllCitiesBean.DistrictsBean> {

    public DistrictsAdapter(Context context, int layoutId, List<AllCitiesBean.DistrictsBean> dataList) {
        super(context, layoutId, dataList);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, AllCitiesBean.DistrictsBean districtBean) {
        viewHolder.setTextView(R.id.item_name,districtBean.getName());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        // GONE drops the image's space as well, unlike INVISIBLE, so no gap is left beside the
        // name.
        status_iv.setVisibility(View.GONE);
    }
}
