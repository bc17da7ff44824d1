/*
 * Holds the configuration the server returns: server, splash and logo URLs, splash time bounds,
 * several content version strings, and a pid. It also nests an AppVersion and a PatchInfo. The
 * class has no logic; its public fields can be read or written directly or through the getters and
 * setters.
 */
package com.dm.asura.qcxdr.model;

/**
 * ServerConf
 */
public class ServerConf {

    /**
     * The constant key "ServerConf" is also returned by the static getServerConf; it is not a
     * field of any instance.
     */
    public static final String SERVER_CONF = "ServerConf";

    public String serverUrl;

    public String splashUrl;

    public String logoUrl;

    public String channel_version;

    /**
     * spBTime and spETime are kept as strings, so any time parsing happens wherever they are read.
     */
    public String spBTime;

    public String spETime;

    /**
     * appVersion is a reference to an AppVersion object, so an app reading this configuration
     * reads version info for all three platforms from it.
     */
    public AppVersion appVersion;

    public String category_version;

    public String brand_version;

    public String skin_version;

    public String advertis_version;

    public String pid;

    /**
     * patchInfo holds a PatchInfo object as an ordinary field; nothing here stores it in the
     * PatchInfo table.
     */
    public PatchInfo patchInfo;

    public PatchInfo getPatchInfo() {
        return patchInfo;
    }

    public void setPatchInfo(PatchInfo patchInfo) {
        this.patchInfo = patchInfo;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getChannel_version() {
        return channel_version;
    }

    public void setChannel_version(String channel_version) {
        this.channel_version = channel_version;
    }

    /**
     * Static, so it needs no instance and always returns SERVER_CONF.
     */
    public static String getServerConf() {
        return SERVER_CONF;
    }

    public String getSpBTime() {
        return spBTime;
    }

    public void setSpBTime(String spBTime) {
        this.spBTime = spBTime;
    }

    public String getSpETime() {
        return spETime;
    }

    public void setSpETime(String spETime) {
        this.spETime = spETime;
    }

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public String getCategory_version() {
        return category_version;
    }

    public void setCategory_version(String category_version) {
        this.category_version = category_version;
    }

    public String getBrand_version() {
        return brand_version;
    }

    public void setBrand_version(String brand_version) {
        this.brand_version = brand_version;
    }

    public String getSkin_version() {
        return skin_version;
    }

    public void setSkin_version(String skin_version) {
        this.skin_version = skin_version;
    }

    public String getAdvertis_version() {
        return advertis_version;
    }

    public void setAdvertis_version(String advertis_version) {
        this.advertis_version = advertis_version;
    }
}
