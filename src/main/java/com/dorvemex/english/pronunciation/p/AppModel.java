/*
 * Mutable holder for an app version and an ads version, each with titles or a link under the
 * suffixes EN and VN/VI, plus a server link and a notified flag, all behind plain getters and
 * setters.
 */
package com.dorvemex.english.pronunciation.p;

public class AppModel {
    /**
     * Fields are package-private, so code in package p can read and write them without the
     * accessors.
     */
    int appVersion;
    String adsLinkEN;
    String adsTitleEN;
    String adsLinkVN;
    String adsTitleVI;
    String appVersionTitleEN;
    String appVersionTitleVI;
    int adsVersion;
    String serverLink;
    /**
     * Defaults to false until setNotified is called.
     */
    boolean notified;

    public String getAdsLinkEN() {
        return adsLinkEN;
    }

    /**
     * The link uses the suffix VN while the titles use VI. Callers must match these names exactly.
     */
    public String getAdsLinkVN() {
        return adsLinkVN;
    }

    public String getAdsTitleEN() {
        return adsTitleEN;
    }

    public String getAdsTitleVI() {
        return adsTitleVI;
    }

    /**
     * The int fields default to 0 until set.
     */
    public int getAdsVersion() {
        return adsVersion;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getAppVersionTitleEN() {
        return appVersionTitleEN;
    }

    public String getAppVersionTitleVI() {
        return appVersionTitleVI;
    }

    public String getServerLink() {
        return serverLink;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setAdsLinkEN(String adsLinkEN) {
        this.adsLinkEN = adsLinkEN;
    }

    public void setAdsLinkVN(String adsLinkVN) {
        this.adsLinkVN = adsLinkVN;
    }

    public void setAdsTitleEN(String adsTitleEN) {
        this.adsTitleEN = adsTitleEN;
    }

    public void setAdsTitleVI(String adsTitleVI) {
        this.adsTitleVI = adsTitleVI;
    }

    public void setAdsVersion(int adsVersion) {
        this.adsVersion = adsVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionTitleEN(String appVersionTitleEN) {
        this.appVersionTitleEN = appVersionTitleEN;
    }

    public void setAppVersionTitleVI(String appVersionTitleVI) {
        this.appVersionTitleVI = appVersionTitleVI;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setServerLink(String serverLink) {
        this.serverLink = serverLink;
    }
}
