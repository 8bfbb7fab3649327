/*
 * Full-screen photo pager. getBundleExtras reads the address array and the local flag, and
 * initViewsAndEvents builds an adapter that creates one ImageView for each page as the ViewPager
 * asks for it. A page listener keeps the "n/total" counter in step with the visible page. Each
 * page's ImageView is both the view added to the container and the key the pager keeps for that
 * page.
 */
package com.sollerio.greencar.activity.order;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

/**
 * Shows photos full size, one page each: "urls" holds their addresses, which are local file paths
 * when "isLocal" is true and web addresses otherwise. Tapping a photo closes the screen.
 */
public class ImageDetailActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.image_vp)
    ViewPager image_vp;
    @ViewInject(R.id.image_index_tv)
    TextView image_index_tv;

    private String[] urls;
    private boolean isLocal;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_image_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // May be null when the extra is missing. initViewsAndEvents replaces a null with an empty
        // array, so every later read of urls.length is non-null.
        urls = extras.getStringArray("urls");
        isLocal = extras.getBoolean("isLocal", false);
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("查看图片");
        // Lets getCount and showIndex read urls.length even with no extra, giving zero pages and a
        // blank counter.
        if (urls == null) {
            urls = new String[0];
        }
        image_vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison matches a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageDetailActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (isLocal) {
                    // A retaken photo keeps its path, so local files are never served from memory.
                    Picasso.with(ImageDetailActivity.this).load(new File(urls[position]))
                            .memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
                } else {
                    // Web images go through Picasso's default caching.
                    Picasso.with(ImageDetailActivity.this).load(urls[position]).into(imageView);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The adapter must attach the view here; the ViewPager shows only what
                // instantiateItem adds to the container.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added when the pager drops a page.
                container.removeView((View) object);
            }
        });
        image_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // onPageSelected does not report the first page shown, so the counter is set once here.
        showIndex(0);
    }

    private void showIndex(int position) {
        // Position is zero-based, so the third of five photos shows "3/5". With no photos the
        // counter is left empty.
        image_index_tv.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
    }
}
