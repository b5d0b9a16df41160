/*
 * Carries the watch's identity and profile list across a Binder call as a Parcelable.
 * writeToParcel writes the seven fields in a fixed order and the Parcel constructor, reached
 * through CREATOR, reads them back in that order. It has the same fields and parcel order as
 * com.cmcc.server.model.MultiSimDeviceInfo, so bytes written by one read correctly as the other.
 * Accessors only store and return fields.
 */
package com.evlevio.multisimservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The watch's identity and its profiles, handed to the operator app. resultCode: 1 success,
 * 0 incomplete, -1 refused by the user, -2 no watch connected.
 */
public class MultiSimDeviceInfo implements Parcelable {
    private int resultCode;
    private String deviceIMEI;
    private String deviceSerialNumber;
    private String EID;
    private String productName;
    private int deviceType;
    private List<SimInfo> simInfoList;

    public MultiSimDeviceInfo() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; a Parcel has no field names, so a swapped
     * or missing read shifts every later field.
     */
    protected MultiSimDeviceInfo(Parcel in) {
        resultCode = in.readInt();
        deviceIMEI = in.readString();
        deviceSerialNumber = in.readString();
        EID = in.readString();
        productName = in.readString();
        deviceType = in.readInt();
        // Null when a null list was written, else a new ArrayList whose entries SimInfo.CREATOR
        // builds.
        simInfoList = in.createTypedArrayList(SimInfo.CREATOR);
    }

    public static final Creator<MultiSimDeviceInfo> CREATOR = new Creator<MultiSimDeviceInfo>() {
        @Override
        public MultiSimDeviceInfo createFromParcel(Parcel in) {
            return new MultiSimDeviceInfo(in);
        }

        @Override
        public MultiSimDeviceInfo[] newArray(int size) {
            return new MultiSimDeviceInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(deviceIMEI);
        dest.writeString(deviceSerialNumber);
        dest.writeString(EID);
        dest.writeString(productName);
        dest.writeInt(deviceType);
        // A null list is written as a count of -1, which createTypedArrayList turns back into
        // null.
        dest.writeTypedList(simInfoList);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDeviceIMEI() {
        return deviceIMEI;
    }

    public void setDeviceIMEI(String deviceIMEI) {
        this.deviceIMEI = deviceIMEI;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public String getEID() {
        return EID;
    }

    public void setEID(String EID) {
        this.EID = EID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public List<SimInfo> getSimInfoList() {
        return simInfoList;
    }

    public void setSimInfoList(List<SimInfo> simInfoList) {
        this.simInfoList = simInfoList;
    }
}
