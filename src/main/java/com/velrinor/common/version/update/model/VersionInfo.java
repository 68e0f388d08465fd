/*
 * Plain data holder for the result of a version check, returned wrapped in an ApiResult by
 * UpdateApi.checkApkUpdate; its public fields are exposed directly and through matching getters
 * and setters.
 */
package com.velrinor.common.version.update.model;

public class VersionInfo {
    public String apkUrl;
    public String btnCancel;
    public String btnInstall;
    public String btnUpdate;
    public int code;
    /**
     * Kept as an int rather than a boolean, so callers decide which values count as set;
     * isForceUpdate below follows the same pattern.
     */
    public int isAvailable;
    public int isForceUpdate;
    public String flavor;
    public String log;
    public String name;
    public String releaseTime;
    public String title;

    public String getApkUrl() {
        return apkUrl;
    }
    public String getBtnCancel() {
        return btnCancel;
    }
    public String getBtnInstall() {
        return btnInstall;
    }
    public String getBtnUpdate() {
        return btnUpdate;
    }
    public int getCode() {
        return code;
    }
    public String getFlavor() {
        return flavor;
    }
    public String getLog() {
        return log;
    }
    public String getName() {
        return name;
    }
    public String getReleaseTime() {
        return releaseTime;
    }
    public String getTitle() {
        return title;
    }
    /**
     * Returns the raw int rather than a boolean, despite the is prefix.
     */
    public int isAvailable() {
        return isAvailable;
    }
    public int isForceUpdate() {
        return isForceUpdate;
    }
    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
    /**
     * The setter name drops the is prefix but still writes the isAvailable field.
     */
    public void setAvailable(int available) {
        isAvailable = available;
    }
    public void setBtnCancel(String btnCancel) {
        this.btnCancel = btnCancel;
    }
    public void setBtnInstall(String btnInstall) {
        this.btnInstall = btnInstall;
    }
    public void setBtnUpdate(String btnUpdate) {
        this.btnUpdate = btnUpdate;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }
    /**
     * The setter name drops the is prefix but still writes the isForceUpdate field.
     */
    public void setForceUpdate(int forceUpdate) {
        isForceUpdate = forceUpdate;
    }
    public void setLog(String log) {
        this.log = log;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
