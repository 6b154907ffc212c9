package com.veltadex.onigiri.update;

import com.google.gson.annotations.SerializedName;

/**
 * The newest release of the app as the update service describes it. version and leastVersion are
 * version codes: below leastVersion the update is forced.
 */
public class UpdateInfo {

    @SerializedName("version")
    private int version;

    @SerializedName("least_version")
    private int leastVersion;

    @SerializedName("version_name")
    private String versionName;

    @SerializedName("desc")
    private String desc;

    @SerializedName("apk_url")
    private String apkUrl;

    private transient boolean force;

    public int getVersion() {
        return version;
    }

    public int getLeastVersion() {
        return leastVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDesc() {
        return desc;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
