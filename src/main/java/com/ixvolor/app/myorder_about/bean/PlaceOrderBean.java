/*
 * Wraps one order code so it can travel inside an Intent as a Parcelable. writeToParcel writes
 * only orderCode, and the Parcel constructor reads only that value. Any new field must therefore
 * be written and read in the same order in both places.
 */
package com.ixvolor.app.myorder_about.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order made by placing an order; handed to PaySuccessActivity in an Intent.
 */
public class PlaceOrderBean implements Parcelable {
    private String orderCode;

    public static final Parcelable.Creator<PlaceOrderBean> CREATOR = new Parcelable.Creator<PlaceOrderBean>() {
        @Override
        public PlaceOrderBean createFromParcel(Parcel source) {
            return new PlaceOrderBean(source);
        }

        @Override
        public PlaceOrderBean[] newArray(int size) {
            return new PlaceOrderBean[size];
        }
    };

    public PlaceOrderBean() {
    }

    protected PlaceOrderBean(Parcel in) {
        this.orderCode = in.readString();
    }

    public String getOrderCode() {
        return orderCode;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so it reports no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderCode);
    }
}
