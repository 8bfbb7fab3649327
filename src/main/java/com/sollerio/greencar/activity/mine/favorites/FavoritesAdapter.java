/*
 * Binds each saved article to a row showing its title, time and an optional image loaded with
 * Picasso. It also registers the delete icon and the row body as child-click targets, which
 * FavoritesActivity tells apart by view id.
 */
package com.sollerio.greencar.activity.mine.favorites;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.MyCollectBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavoritesAdapter extends BaseQuickAdapter<MyCollectBean, BaseViewHolder>{

    public FavoritesAdapter(int layoutResId, ArrayList<MyCollectBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCollectBean item) {
        helper.setText(R.id.favorites_title, item.getTitle());
        ImageView iv = helper.getView(R.id.favorites_image);
        if (!TextUtils.isEmpty(item.getImage())) {
            // The image is scaled down to fit within 115 by 90 while keeping its aspect ratio; an
            // empty image URL skips loading.
            Picasso.with(mContext).load(item.getImage()).resize(115, 90).centerInside().into(iv);
        }
        helper.setText(R.id.favorites_date_text, item.getTime());
        helper.addOnClickListener(R.id.favorites_del_icon).addOnClickListener(R.id.ll_item);
    }

}
