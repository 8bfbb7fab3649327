/*
 * Scales and fades each pager page by its distance from the centre, moves its scale pivot toward
 * the centre, and raises the nearest page above its neighbours.
 */
package com.sollerio.greencar.view.gallery;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * viewPager 透明度渐变效果设置
 */
public class GalleryTransformer implements ViewPager.PageTransformer{

    @Override
    public void transformPage(View page, float position) {
        //应用依据position属性计算出来的alpha值
        float scaleFactor = .56f;
        // Position 0 gives 1, position ±1 gives 0.44, and the same value sets both size and alpha.
        float scale = 1 - scaleFactor * Math.abs(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(scale);


        float pageMargin = 0.75f;
        float pivotX = (1 - position - (position > 0 ? 1 : -1) * pageMargin) * page.getWidth() * scaleFactor;
        page.setPivotX(pivotX);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            page.setElevation(position > -0.25 && position < 0.25 ? 1.0f : 0.0f);
        }
    }
}
