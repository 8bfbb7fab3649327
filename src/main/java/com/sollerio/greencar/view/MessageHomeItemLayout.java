/*
 * List-style row for a message home screen. It inflates message_home_item_layout into itself, then
 * fills its icon, badge, title, data and content views from an ItemData. Rows are built with the
 * chainable ItemData, for example new ItemData(res, title).setNum(3).setContent(text), and passed
 * to setItemData. The data can be replaced at any time by calling setItemData again.
 */
package com.sollerio.greencar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.squareup.picasso.Picasso;

public class MessageHomeItemLayout extends LinearLayout {

    /**
     * Last data shown; stays null until setItemData is called.
     */
    private ItemData itemData;

    public MessageHomeItemLayout(Context context) {
        this(context, null);
    }

    public MessageHomeItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageHomeItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.message_home_item_layout, this);
        initView(this);
    }

    private void initView(MessageHomeItemLayout messageHomeItemLayout) {
    }

    public ItemData getItemData() {
        return itemData;
    }

    /**
     * Looks the child views up again on each call and reloads the icon through Picasso from a
     * drawable resource id. A null itemData throws NullPointerException.
     */
    public void setItemData(ItemData itemData) {
        this.itemData = itemData;
        ImageView iv = (ImageView) findViewById(R.id.message_home_item_iv);
        TextView num = (TextView) findViewById(R.id.message_home_item_num);
        TextView title = (TextView) findViewById(R.id.message_home_item_title);
        TextView data = (TextView) findViewById(R.id.message_home_item_data);
        TextView content = (TextView) findViewById(R.id.message_home_item_content);

        Picasso.with(getContext()).load(itemData.getIvDrawableRes()).into(iv);
        // The badge is capped at two characters: num 12 shows "9+", num 3 shows "3", and 0 or any
        // negative count hides the badge.
        if (itemData.getNum() > 9) {
            num.setVisibility(VISIBLE);
            num.setText("9+");
        } else if (itemData.getNum() > 0) {
            num.setVisibility(VISIBLE);
            num.setText(itemData.getNum() + "");
        } else {
            num.setVisibility(GONE);
        }
        title.setText(itemData.getTitle());
        data.setText(itemData.getData());
        content.setText(itemData.getContent());
    }


    /**
     * Holder for one row. The icon resource and title are required by the constructor, and the
     * other fields are set through chainable setters that return this. num defaults to 0, so the
     * badge stays hidden unless setNum is called with a positive value.
     */
    public static class ItemData {

        private int ivDrawableRes;
        private String title;
        private int num;
        private String data;
        private String content;

        public ItemData(int ivDrawableRes, String title) {
            this.ivDrawableRes = ivDrawableRes;
            this.title = title;
        }

        public ItemData setNum(int num) {
            this.num = num;
            return this;
        }

        public ItemData setData(String data) {
            this.data = data;
            return this;
        }

        public ItemData setContent(String content) {
            this.content = content;
            return this;
        }

        public int getIvDrawableRes() {
            return ivDrawableRes;
        }

        public int getNum() {
            return num;
        }

        public String getTitle() {
            return title;
        }

        public String getData() {
            return data;
        }

        public String getContent() {
            return content;
        }
    }
}
