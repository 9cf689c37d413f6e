/*
 * Holds registration details and device data as fourteen string fields for Gson to turn into JSON.
 * Each field starts as "", so one that is never set is written as an empty string rather than left
 * out. Serializable lets the whole object travel through Java serialization. Every getter and
 * setter reads or writes its field directly, with no checks or conversion.
 */
package com.q3.mygalaxyupgrade.registration.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterationData implements Serializable {


    /**
     * Each JSON key is fixed by its annotation and matches the field name exactly, so renaming a
     * Java field leaves the key the server sees unchanged, while editing an annotation changes the
     * key.
     */
    @SerializedName("FirstName")
    private String FirstName = "";
    @SerializedName("LastName")
    private String LastName = "";
    @SerializedName("Gender")
    private String Gender = "";
    @SerializedName("Email")
    private String Email = "";
    /**
     * Stored as a free-form string; no date format is parsed or checked here.
     */
    @SerializedName("DOB")
    private String DOB = "";
    @SerializedName("IMEI")
    private String IMEI = "";
    @SerializedName("DeviceBrand")
    private String DeviceBrand = "";
    @SerializedName("Model")
    private String Model = "";
    /**
     * Latitude and Longitude are strings, not numbers, so any text the caller sets is sent as-is;
     * a caller must format the coordinates itself.
     */
    @SerializedName("Latitude")
    private String Latitude = "";
    @SerializedName("Longitude")
    private String Longitude = "";
    @SerializedName("Mobile")
    private String Mobile = "";
    @SerializedName("DeviceToken")
    private String DeviceToken = "";
    /**
     * Holds the whole image as one base64 string, so this field can make the object and its JSON
     * far larger than all the other fields together.
     */
    @SerializedName("ImageBase64")
    private String ImageBase64 = "";
    @SerializedName("Android_ID")
    private String Android_ID = "";

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getDOB() {
        return DOB;
    }

    /**
     * Setters accept null and store it; a null then replaces the "" default, and Gson's default
     * settings leave that key out of the JSON.
     */
    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getDeviceBrand() {
        return DeviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        DeviceBrand = deviceBrand;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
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

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public String getImageBase64() {
        return ImageBase64;
    }

    public void setImageBase64(String imageBase64) {
        ImageBase64 = imageBase64;
    }

    public String getAndroid_ID() {
        return Android_ID;
    }

    public void setAndroid_ID(String android_ID) {
        Android_ID = android_ID;
    }

    /**
     * Joins all fourteen fields in declaration order, including the full ImageBase64 value, so the
     * string grows with the image size.
     */
    @Override public String toString() {
        return "RegisterationData{" +
                "FirstName='" + FirstName + '\'' +
                ", LastName='" + LastName + '\'' +
                ", Gender='" + Gender + '\'' +
                ", Email='" + Email + '\'' +
                ", DOB='" + DOB + '\'' +
                ", IMEI='" + IMEI + '\'' +
                ", DeviceBrand='" + DeviceBrand + '\'' +
                ", Model='" + Model + '\'' +
                ", Latitude='" + Latitude + '\'' +
                ", Longitude='" + Longitude + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", DeviceToken='" + DeviceToken + '\'' +
                ", ImageBase64='" + ImageBase64 + '\'' +
                ", Android_ID='" + Android_ID + '\'' +
                '}';
    }
}
