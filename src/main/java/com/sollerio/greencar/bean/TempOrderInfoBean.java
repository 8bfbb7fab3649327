package com.sollerio.greencar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place of one order, handed to the map screen under the extra "info" so the map centres on
 * it. Its keys are those of MapBean.DataBean.ParamBean.ListBean.
 */
public class TempOrderInfoBean implements Parcelable {

    /**
     * Numeric text, e.g. "31.2304".
     */
    private String lat;
    private String lng;

    public TempOrderInfoBean(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    protected TempOrderInfoBean(Parcel in) {
        lat = in.readString();
        lng = in.readString();
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lat);
        dest.writeString(lng);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TempOrderInfoBean> CREATOR = new Creator<TempOrderInfoBean>() {
        @Override
        public TempOrderInfoBean createFromParcel(Parcel in) {
            return new TempOrderInfoBean(in);
        }

        @Override
        public TempOrderInfoBean[] newArray(int size) {
            return new TempOrderInfoBean[size];
        }
    };
}
