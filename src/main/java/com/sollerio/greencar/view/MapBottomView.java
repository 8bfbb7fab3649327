/*
 * Bottom panel shown over a map. Every constructor inflates map_bottom_half into this layout. The
 * navigation image's click handler is supplied by the caller.
 */
package com.sollerio.greencar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollerio.greencar.R;

public class MapBottomView extends RelativeLayout {

    private ImageView btn_navigation;

    public MapBottomView(Context context) {
        super(context);
        init(context);
    }

    public MapBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }



    /**
     * Inflating with this as root attaches the layout's views directly, which is why findViewById
     * on this finds the navigation button.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.map_bottom_half, this);
        btn_navigation = (ImageView) findViewById(R.id.btn_navigation);
    }

    /**
     * Works at any time after construction, because init has already run; each call replaces the
     * previous listener.
     */
    public void setNavigationClick(OnClickListener onClickListener) {
        btn_navigation.setOnClickListener(onClickListener);
    }

}
