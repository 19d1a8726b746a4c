/*
 * Mutable user profile covering account ids, linked Facebook and Google details, device and OS
 * details, and sync and purchase flags, each behind a getter and setter. Because it implements
 * Serializable, every field, the access token included, goes through Java serialization when an
 * instance is serialized. Most String fields stay null until set; the int and boolean fields
 * default to 0 and false.
 */
package com.dorvemex.english.pronunciation.p;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String UserID;
    private String UserName;
    private String FullName;
    private String FacebookID;
    private String GoogleID;
    private String Package;
    /**
     * Plain int; no named constants for its values are defined here.
     */
    private int ExternalType;
    /**
     * Stored as a plain String and serialized with the rest of the object.
     */
    private String ExternalAccessToken;
    private String PictureProfile;
    private String AvatarFaceURL;
    private String AvatarGoogleURL;
    private String GoogleMail;
    private String FacebookMail;
    private String GooglePhone;
    private String FacebookPhone;
    /**
     * Plain int with no named constants defined here.
     */
    private int Gender;
    private String ModifiedDate;
    /**
     * From Manufacture through Provider, the fields hold device and environment details as given
     * by the caller.
     */
    private String Manufacture;
    private String OSName;
    private String OSVersion;
    private int OSDevice;
    private String Country;
    private String AppName;
    private String Screen;
    private String Provider;
    /**
     * An int here, while Transaction stores its sync flag as a boolean.
     */
    private int IsSync;
    /**
     * Read through two getters, ISBUY() and isISBUY(), which return the same field.
     */
    private boolean ISBUY;

    /**
     * Same result as isISBUY().
     */
    public boolean ISBUY() {
        return ISBUY;
    }

    public String getAppName() {
        return AppName;
    }

    public String getAvatarFaceURL() {
        return AvatarFaceURL;
    }

    public String getAvatarGoogleURL() {
        return AvatarGoogleURL;
    }

    public String getCountry() {
        return Country;
    }

    public String getExternalAccessToken() {
        return ExternalAccessToken;
    }

    public int getExternalType() {
        return ExternalType;
    }

    public String getFacebookID() {
        return FacebookID;
    }

    public String getFacebookMail() {
        return FacebookMail;
    }

    public String getFacebookPhone() {
        return FacebookPhone;
    }

    public String getFullName() {
        return FullName;
    }

    public int getGender() {
        return Gender;
    }

    public String getGoogleID() {
        return GoogleID;
    }

    public String getGoogleMail() {
        return GoogleMail;
    }

    public String getGooglePhone() {
        return GooglePhone;
    }

    public int getIsSync() {
        return IsSync;
    }

    public String getManufacture() {
        return Manufacture;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public int getOSDevice() {
        return OSDevice;
    }

    public String getOSName() {
        return OSName;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public String getPackage() {
        return Package;
    }

    public String getPictureProfile() {
        return PictureProfile;
    }

    public String getProvider() {
        return Provider;
    }

    public String getScreen() {
        return Screen;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * Same result as ISBUY().
     */
    public boolean isISBUY() {
        return ISBUY;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public void setAvatarFaceURL(String avatarFaceURL) {
        AvatarFaceURL = avatarFaceURL;
    }

    public void setAvatarGoogleURL(String avatarGoogleURL) {
        AvatarGoogleURL = avatarGoogleURL;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setExternalAccessToken(String externalAccessToken) {
        ExternalAccessToken = externalAccessToken;
    }

    public void setExternalType(int externalType) {
        ExternalType = externalType;
    }

    public void setFacebookID(String facebookID) {
        FacebookID = facebookID;
    }

    public void setFacebookMail(String facebookMail) {
        FacebookMail = facebookMail;
    }

    public void setFacebookPhone(String facebookPhone) {
        FacebookPhone = facebookPhone;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public void setGoogleID(String googleID) {
        GoogleID = googleID;
    }

    public void setGoogleMail(String googleMail) {
        GoogleMail = googleMail;
    }

    public void setGooglePhone(String googlePhone) {
        GooglePhone = googlePhone;
    }

    public void setISBUY(boolean ISBUY) {
        this.ISBUY = ISBUY;
    }

    /**
     * Takes an int, matching the IsSync field.
     */
    public void setIsSync(int isSync) {
        IsSync = isSync;
    }

    public void setManufacture(String manufacture) {
        Manufacture = manufacture;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    /**
     * Uses this. because the parameter has the same name as the field.
     */
    public void setOSDevice(int OSDevice) {
        this.OSDevice = OSDevice;
    }

    public void setOSName(String OSName) {
        this.OSName = OSName;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    /**
     * The parameter is named aPackage because package is a Java keyword.
     */
    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    public void setPictureProfile(String pictureProfile) {
        PictureProfile = pictureProfile;
    }

    public void setProvider(String provider) {
        Provider = provider;
    }

    public void setScreen(String screen) {
        Screen = screen;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
