/*
 * Record for one entry with icon, pkage, des and title. Each field is bound by @SerializedName to
 * the JSON key of the same name.
 */
package com.dorvemex.english.pronunciation.p;

import com.google.gson.annotations.SerializedName;

public class MoreAppEntity {
    @SerializedName("icon")
    private String icon;
    @SerializedName("pkage")
    private String pkage;
    @SerializedName("des")
    private String des;
    @SerializedName("title")
    private String title;

    /**
     * No-argument constructor that Gson can use; every field stays null until set.
     */
    public MoreAppEntity(){

    }
    public MoreAppEntity(String icon, String pkage, String des, String title) {
        this.icon = icon;
        this.pkage = pkage;
        this.des = des;
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public String getIcon() {
        return icon;
    }

    public String getPkage() {
        return pkage;
    }

    public String getTitle() {
        return title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPkage(String pkage) {
        this.pkage = pkage;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
