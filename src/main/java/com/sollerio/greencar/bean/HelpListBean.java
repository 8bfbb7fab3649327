/*
 * Holds the id and title of one help entry and moves them between components through a Parcel:
 * writeToParcel writes id then title, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.sollerio.greencar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One help entry of Feedback/index. It is passed to HelpDetailActivity under the "data" key, so it
 * is Parcelable.
 */
public class HelpListBean implements Parcelable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor, so a new field has to be
        // added at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.title);
    }

    public HelpListBean() {
    }

    protected HelpListBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
    }

    public static final Creator<HelpListBean> CREATOR = new Creator<HelpListBean>() {
        @Override
        public HelpListBean createFromParcel(Parcel source) {
            return new HelpListBean(source);
        }

        @Override
        public HelpListBean[] newArray(int size) {
            return new HelpListBean[size];
        }
    };
}
