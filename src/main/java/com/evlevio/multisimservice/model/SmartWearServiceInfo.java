/*
 * Parcelable pair of package name and version name. writeToParcel writes the two strings in that
 * order, and the Parcel constructor, through CREATOR, reads them back in the same order.
 */
package com.evlevio.multisimservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names this service and its version to the operator app.
 */
public class SmartWearServiceInfo implements Parcelable {
    private String packageName;
    private String versionName;

    public SmartWearServiceInfo() {
    }

    protected SmartWearServiceInfo(Parcel in) {
        // The read order has to match writeToParcel; since both fields are strings, swapping these
        // lines would exchange the values without any error.
        packageName = in.readString();
        versionName = in.readString();
    }

    public static final Creator<SmartWearServiceInfo> CREATOR = new Creator<SmartWearServiceInfo>() {
        @Override
        public SmartWearServiceInfo createFromParcel(Parcel in) {
            return new SmartWearServiceInfo(in);
        }

        @Override
        public SmartWearServiceInfo[] newArray(int size) {
            return new SmartWearServiceInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed: Parcel writes a null marker, and readString gives null back.
        dest.writeString(packageName);
        dest.writeString(versionName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
