/*
 * Banner image loader that draws AdsBean.ParamBean items with Picasso; any other path type leaves
 * the ImageView untouched.
 */
package com.sollerio.greencar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.AdsBean;
import com.drabenia.customlibrary.utils.ScreenUtils;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class AdsGlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof AdsBean.ParamBean) {
            final AdsBean.ParamBean ad = (AdsBean.ParamBean) path;
            // The banner placeholder shows while loading and on failure. RGB_565 uses half the
            // memory per pixel of ARGB_8888 but drops alpha. The image is resized to the full
            // screen width by 182 dp.
            Picasso.with(context)
                    .load(ad.getImage())
                    .placeholder(R.mipmap.car_banner)
                    .error(R.mipmap.car_banner)
                    .config(Bitmap.Config.RGB_565)
                    .resize(ScreenUtils.getScreenWidth(context),ScreenUtils.dp2px(context,182))
                    .into(imageView);
        }
    }
}
