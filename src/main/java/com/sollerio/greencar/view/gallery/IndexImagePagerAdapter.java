/*
 * Builds pager pages for order equipment entries, each showing the image, the name and a labelled
 * type. Every page is keyed by its own view, which is added to the container on create and removed
 * on destroy.
 */
package com.sollerio.greencar.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.OrderListBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页 载具订单viewpager适配器
 */
public class IndexImagePagerAdapter extends PagerAdapter {
    private List<OrderListBean.DataBean.ListBean.EquipmentBean> mEquipmentBeanList;
    private  Context mContext;

    public IndexImagePagerAdapter(Context context,List<OrderListBean.DataBean.ListBean.EquipmentBean> beanList) {
        // Keeps the caller's list itself rather than a copy, so changes to it show up once the
        // pager is notified; a null list yields zero pages through getCount.
        mEquipmentBeanList = beanList;
        mContext=context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.map_viewpager_item,null);
        ImageView item_img = (ImageView) view.findViewById(R.id.item_img);
        TextView text_brand = (TextView) view.findViewById(R.id.text_brand);
        TextView text_type = (TextView) view.findViewById(R.id.text_type);

        if (!TextUtils.isEmpty(mEquipmentBeanList.get(position).getImage())) {
            // Uses the stored context rather than the container's. It decodes with RGB_565, which
            // takes two bytes per pixel instead of the four of ARGB_8888 and has no alpha channel.
            Picasso.with(mContext)
                    .load(mEquipmentBeanList.get(position).getImage())
                    .config(Bitmap.Config.RGB_565)
                    .into(item_img);
        }

        text_brand.setText(mEquipmentBeanList.get(position).getName());
        // Prefixes the type name with a fixed label, which the other gallery adapters do not do.
        text_type.setText("类型："+mEquipmentBeanList.get(position).getType_name());

        container.addView(view,0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mEquipmentBeanList == null ? 0 : mEquipmentBeanList .size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
