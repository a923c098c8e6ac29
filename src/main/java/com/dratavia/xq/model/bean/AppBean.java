/*
 * Holds one app of the store's list. Gson fills it by field name, and the JSON key package is
 * mapped onto packageX. The status and progress fields are not in the list and are set later.
 */
package com.dratavia.xq.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An app of the store's list and its row's state.
 */
public class AppBean {

    private String name;
    private String icon;
    private String apk_url;
    @SerializedName("package")
    private String packageX;
    private int versionCode;
    /**
     * A string resource id such as R.string.download, used as the row's label.
     */
    private int status;
    /**
     * Fraction of the apk written so far: bytes done over total bytes.
     */
    private float progress;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getApk_url() {
        return apk_url;
    }

    public String getPackageX() {
        return packageX;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
