/*
 * Carries one message's id, title, content, time, image URL and order id, and copies them through
 * a Parcel: writeToParcel writes the six values in field order, and the Parcel constructor, called
 * by CREATOR.createFromParcel, reads them back in the same order.
 */
package com.sollerio.greencar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of a list. It is passed to MessageDetailActivity under the "data" key, so it is
 * Parcelable. orderId is set on order messages only.
 */
public class MessageListBean implements Parcelable {

    private int id;
    private String title;
    private String content;
    private String time;
    private String image_url;
    /**
     * An int, so a message without an order id holds 0 rather than null.
     */
    private int orderId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getOrderId() {
        return orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings are interleaved here, so each read must use the same type at the same
        // position, or every value after it comes back misaligned.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeString(this.image_url);
        dest.writeInt(this.orderId);
    }

    public MessageListBean() {
    }

    protected MessageListBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.time = in.readString();
        this.image_url = in.readString();
        this.orderId = in.readInt();
    }

    public static final Creator<MessageListBean> CREATOR = new Creator<MessageListBean>() {
        @Override
        public MessageListBean createFromParcel(Parcel source) {
            return new MessageListBean(source);
        }

        @Override
        public MessageListBean[] newArray(int size) {
            return new MessageListBean[size];
        }
    };
}
