/*
 * Parcelable profile entry with the same three fields and parcel order as
 * com.cmcc.server.model.SimInfo. writeToParcel writes ICCID, active flag and IMSI, and the Parcel
 * constructor, via CREATOR, reads them back in that order for MultiSimDeviceInfo's list.
 */
package com.evlevio.multisimservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One profile on the watch; the IMSI is given only for the active one.
 */
public class SimInfo implements Parcelable {
    private String ICCID;
    private boolean active;
    private String IMSI;

    public SimInfo() {
    }

    protected SimInfo(Parcel in) {
        ICCID = in.readString();
        // The flag travels as an int, 1 for true and 0 for false; any non-zero value counts as
        // active.
        active = in.readInt() != 0;
        IMSI = in.readString();
    }

    public static final Creator<SimInfo> CREATOR = new Creator<SimInfo>() {
        @Override
        public SimInfo createFromParcel(Parcel in) {
            return new SimInfo(in);
        }

        @Override
        public SimInfo[] newArray(int size) {
            return new SimInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ICCID);
        // Must stay paired with the readInt in the constructor; a different width or order would
        // shift the IMSI read after it.
        dest.writeInt(active ? 1 : 0);
        dest.writeString(IMSI);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getICCID() {
        return ICCID;
    }

    public void setICCID(String ICCID) {
        this.ICCID = ICCID;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getIMSI() {
        return IMSI;
    }

    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }
}
