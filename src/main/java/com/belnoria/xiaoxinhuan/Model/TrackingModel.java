/*
 * Holds one device's tracking snapshot: position, speed, course, stop and status codes,
 * timestamps, battery and icon, with a plain getter and setter for each field. Coordinates, speed
 * and battery are strings, so callers parse them themselves. Int codes start at -1 and strings at
 * "", except Latitude and Longitude, which start at fixed values.
 */
package com.belnoria.xiaoxinhuan.Model;

public class TrackingModel {
    public int DeviceId = -1;
    public String DeviceName = "";
    /**
     * Because Latitude and Longitude start non-empty, an unfilled model reports that point instead
     * of an empty string.
     */
    public String Latitude = "39.896570";
    public String Longitude = "116.407727";
    /**
     * OLat and OLng are kept separately from Latitude and Longitude. Both start empty, and nothing
     * here derives one pair from the other.
     */
    public String OLat = "";
    public String OLng = "";
    /**
     * ShowSpeed and Speed are independent strings, and setting one does not update the other. The
     * same holds for ShowDataType and DataType, and for ShowBattery and Battery.
     */
    public String ShowSpeed = "";
    public String Speed = "";
    public String Course = "";
    /**
     * IsStop, Status, ShowDataType, DataType and ShowBattery all use -1 as their unset value.
     */
    public int IsStop = -1;
    public String Acc = "";
    //设备状态
    public int Status = -1;
    public String DeviceUtcDate = "";
    public String LastCommunication = "";
    public int ShowDataType = -1;
    public int DataType = -1;
    public int ShowBattery = -1;
    public String Battery = "";
    public String Icon = "";
    public String Distance = "";

    /**
     * The accessors read and write the public fields directly with no checks, so a null passed to
     * a setter is stored as is.
     */
    public int getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(int deviceId) {
        DeviceId = deviceId;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getOLat() {
        return OLat;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; the other setters avoid
     * this by starting the parameter name with a lowercase letter.
     */
    public void setOLat(String OLat) {
        this.OLat = OLat;
    }

    public String getOLng() {
        return OLng;
    }

    public void setOLng(String OLng) {
        this.OLng = OLng;
    }

    public String getShowSpeed() {
        return ShowSpeed;
    }

    public void setShowSpeed(String showSpeed) {
        ShowSpeed = showSpeed;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public String getCourse() {
        return Course;
    }

    public void setCourse(String course) {
        Course = course;
    }

    public int getIsStop() {
        return IsStop;
    }

    public void setIsStop(int isStop) {
        IsStop = isStop;
    }

    public String getAcc() {
        return Acc;
    }

    public void setAcc(String acc) {
        Acc = acc;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getDeviceUtcDate() {
        return DeviceUtcDate;
    }

    public void setDeviceUtcDate(String deviceUtcDate) {
        DeviceUtcDate = deviceUtcDate;
    }

    public String getLastCommunication() {
        return LastCommunication;
    }

    public void setLastCommunication(String lastCommunication) {
        LastCommunication = lastCommunication;
    }

    public int getShowDataType() {
        return ShowDataType;
    }

    public void setShowDataType(int showDataType) {
        ShowDataType = showDataType;
    }

    public int getDataType() {
        return DataType;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    public int getShowBattery() {
        return ShowBattery;
    }

    public void setShowBattery(int showBattery) {
        ShowBattery = showBattery;
    }

    public String getBattery() {
        return Battery;
    }

    public void setBattery(String battery) {
        Battery = battery;
    }


    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }
}
