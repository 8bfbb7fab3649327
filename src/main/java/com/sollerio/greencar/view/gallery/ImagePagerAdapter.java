/*
 * Builds one pager page per equipment entry: it inflates the item layout, loads the image with
 * Picasso when a URL is present, and fills in the name and type fields. Each page view is its own
 * key. instantiateItem adds and returns it, isViewFromObject matches it by identity, and
 * destroyItem removes it.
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
import com.sollerio.greencar.bean.OrderInfoBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private List<OrderInfoBean.DataBean.EquipmentBean> equipment = new ArrayList<>();

    public ImagePagerAdapter(List<OrderInfoBean.DataBean.EquipmentBean> equipments) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not seen here; a null argument throws.
        equipment.addAll(equipments);
    }

    public List<OrderInfoBean.DataBean.EquipmentBean> getEquipment() {
        return equipment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.map_viewpager_item, null);
        TextView text_brand = (TextView) view.findViewById(R.id.text_brand);
        TextView text_type = (TextView) view.findViewById(R.id.text_type);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_img);
        OrderInfoBean.DataBean.EquipmentBean item = equipment.get(position);
        // When the URL is empty, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(item.getImage())) {
            Picasso.with(container.getContext()).load(item.getImage()).into(imageView);
        }
        text_brand.setText(item.getName());
        text_type.setText(item.getType_name());

        container.addView(view, 0);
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
