/*
 * Abstract activity base with a shared title bar: a click on the right-side layout calls an
 * overridable hook that finishes the screen by default, and helpers set the title text and the
 * right-side images. Each helper does nothing when its view id is not in the subclass's layout.
 */
package com.sollerio.greencar.activity.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.greencar.R;

import org.xutils.view.annotation.Event;

public abstract class BaseActivitySimpleHeader extends BaseActivity {

    /**
     * xUtils binds clicks on right_layout to this private method, which sends them to
     * onTitleRightClick so subclasses can override the behaviour.
     */
    @Event(R.id.right_layout)
    private void onBackClick(View view) {
        onTitleRightClick();
    }

    protected void onTitleRightClick() {
        finish();
    }

    protected void setTitle(String string) {
        View view = findViewById(R.id.base_title);
        if (view != null) {
            TextView textView = (TextView) view;
            textView.setText(string);
        }
    }

    protected void setTitleByResid(int resid) {
        View view = findViewById(R.id.base_title);
        if (view != null) {
            TextView textView = (TextView) view;
            textView.setText(resid);
        }
    }

    protected void setRightImage(int resId) {
        View view = findViewById(R.id.image_right);
        if (view != null) {
            ImageView imageView = (ImageView) view;
            // Sets the background, not the image source, so any src set in the layout is drawn on
            // top of it.
            imageView.setBackgroundResource(resId);
        }
    }

    protected void setRightDotImage(int resId) {
        View view = findViewById(R.id.red_dot);
        if (view != null) {
            ImageView imageView = (ImageView) view;
            imageView.setBackgroundResource(resId);
        }
    }

    protected View getRightLayout() {
        return findViewById(R.id.right_layout);
    }

}
