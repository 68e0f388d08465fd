/*
 * Holds one installed app's display name, icon and package metadata together with two translation
 * usage counts, as a mutable bean with no logic beyond getters and setters.
 */
package com.velrinor.common.data.entity;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class AppInfo {

    private Drawable icon;
    private String name;
    /**
     * Only the four-argument constructor or setPackageName sets this; the three-argument
     * constructor leaves it null, and getPackageName does not fall back to packageInfo.
     */
    private String packageName;
    private PackageInfo packageInfo;

    /**
     * The -1 default stays until a setter is called, so callers can tell an unset count from a
     * real count of zero.
     */
    private long transRecordCount   = -1;   // 翻译记录数量
    private int transRecordLangCount= -1;   // 使用翻译的语对数量

    public AppInfo(String name, Drawable icon, PackageInfo packageInfo) {
        this.name = name;
        this.icon = icon;
        this.packageInfo = packageInfo;
    }

    public AppInfo(String name, String packageName, Drawable icon, PackageInfo packageInfo) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.packageInfo = packageInfo;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTransRecordCount() {
        return transRecordCount;
    }

    public int getTransRecordLangCount() {
        return transRecordLangCount;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTransRecordCount(long transRecordCount) {
        this.transRecordCount = transRecordCount;
    }

    public void setTransRecordLangCount(int transRecordLangCount) {
        this.transRecordLangCount = transRecordLangCount;
    }

    @Override
    public String toString() {
        // Returns name unchanged, so anything that renders the object as text shows the app name,
        // or "null" if the name is null.
        return name;
    }
}
