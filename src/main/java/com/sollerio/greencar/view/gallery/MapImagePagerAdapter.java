/*
 * Builds pager pages for map equipment entries from a private copy of the given list. Each page
 * shows the image when its URL is non-empty, the brand name and the type name.
 */
package com.sollerio.greencar.view.gallery;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.MapBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MapImagePagerAdapter extends PagerAdapter {
    private List<MapBean.DataBean.ParamBean.ListBean.EquipmentBean> equipment = new ArrayList<>();

    public MapImagePagerAdapter(List<MapBean.DataBean.ParamBean.ListBean.EquipmentBean> equipment) {
        // Because the list is copied, later changes to the caller's list never reach the pager; a
        // null argument throws.
        this.equipment.addAll(equipment);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.map_viewpager_item,null);
        TextView text_brand = (TextView) view.findViewById(R.id.text_brand);
        TextView text_type = (TextView) view.findViewById(R.id.text_type);
        //载具图片
        ImageView imageView = (ImageView) view.findViewById(R.id.item_img);

        // The index comes from the pager, which asks only for positions below getCount.
        MapBean.DataBean.ParamBean.ListBean.EquipmentBean item = equipment.get(position);
        if (!TextUtils.isEmpty(item.getImage())) {
            Picasso.with(container.getContext()).load(item.getImage()).into(imageView);
        }
        // Shows the brand name, where the other adapters show the entry's name.
        text_brand.setText(item.getBrand_name());
        text_type.setText( item.getType_name());

        // The returned view is also the page key that isViewFromObject checks and destroyItem
        // removes.
        container.addView(view,0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return equipment.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
