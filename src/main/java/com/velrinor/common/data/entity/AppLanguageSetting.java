/*
 * Stores one app's translation preferences: switches for translation overall and for manual,
 * automatic and strong translation, an auto mode number, the package it applies to, and the source
 * and target languages. Constructors that take no source language fill in "auto". The class is
 * Parcelable, and writeToParcel and the Parcel constructor must read and write the same fields in
 * the same order.
 */
package com.velrinor.common.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppLanguageSetting implements Parcelable {

    /**
     * These three switches default to true, so the no-argument and language-only constructors give
     * a fully enabled setting; isStrongTransEnabled defaults to false and autoTransMode to 0.
     */
    private boolean isEnabled = true;
    private boolean isManualTransEnabled = true;
    private boolean isAutoTransEnabled = true;

    private boolean isStrongTransEnabled; // 是否开启强力翻译

    private int autoTransMode = 0;

    private String packageName;
    private String fromLanguage;    // 翻译源语言
    private String toLanguage;      // 翻译目标语言

    public AppLanguageSetting() {
    }

    /**
     * Delegates with fromLanguage set to "auto"; all switches keep their field defaults.
     */
    public AppLanguageSetting(String packageName, String toLanguage) {
        this(packageName, "auto", toLanguage);
    }

    /**
     * Sets only the package and the language pair, leaving three switches true, strong translation
     * false and mode 0.
     */
    public AppLanguageSetting(String packageName, String fromLanguage, String toLanguage) {
        this.packageName = packageName;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
    }

    /**
     * Same as the full constructor, but with fromLanguage fixed to "auto".
     */
    public AppLanguageSetting(boolean isEnabled,
                              boolean isManualTransEnabled, boolean isAutoTransEnabled,
                              int autoTransMode, boolean isStrongTransEnabled,
                              String packageName, String toLanguage) {
        this(isEnabled, isManualTransEnabled, isAutoTransEnabled,
                autoTransMode, isStrongTransEnabled, packageName, "auto", toLanguage);
    }

    /**
     * The five leading arguments are positional booleans and an int, so swapping two of the
     * booleans at a call site still compiles.
     */
    public AppLanguageSetting(boolean isEnabled,
                              boolean isManualTransEnabled, boolean isAutoTransEnabled,
                              int autoTransMode, boolean isStrongTransEnabled,
                              String packageName, String fromLanguage, String toLanguage) {
        this.isEnabled = isEnabled;
        this.isManualTransEnabled = isManualTransEnabled;
        this.isAutoTransEnabled = isAutoTransEnabled;
        this.autoTransMode = autoTransMode;
        this.packageName = packageName;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        this.isStrongTransEnabled = isStrongTransEnabled;
    }

    public int getAutoTransMode() {
        return autoTransMode;
    }

    public String getFromLanguage() {
        return fromLanguage;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getToLanguage() {
        return toLanguage;
    }

    public boolean isAutoTransEnabled() {
        return isAutoTransEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isManualTransEnabled() {
        return isManualTransEnabled;
    }

    public boolean isStrongTransEnabled() {
        return isStrongTransEnabled;
    }

    public void setAutoTransEnabled(boolean autoTransEnabled) {
        isAutoTransEnabled = autoTransEnabled;
    }

    public void setAutoTransMode(int autoTransMode) {
        this.autoTransMode = autoTransMode;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public void setManualTransEnabled(boolean manualTransEnabled) {
        isManualTransEnabled = manualTransEnabled;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStrongTransEnabled(boolean strongTransEnabled) {
        isStrongTransEnabled = strongTransEnabled;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false, in the order: three
        // switches, package, from, to, mode, strong switch.
        dest.writeByte((byte) (this.isEnabled ? 1 : 0));
        dest.writeByte((byte) (this.isManualTransEnabled ? 1 : 0));
        dest.writeByte((byte) (this.isAutoTransEnabled ? 1 : 0));
        dest.writeString(this.packageName);
        dest.writeString(this.fromLanguage);
        dest.writeString(this.toLanguage);
        dest.writeInt(this.autoTransMode);
        // Strong translation comes last, so a new field must be added at the same position here
        // and in the Parcel constructor.
        dest.writeByte((byte) (this.isStrongTransEnabled ? 1 : 0));
    }

    protected AppLanguageSetting(Parcel in) {
        // Reads mirror writeToParcel exactly, since a Parcel carries no field names; any nonzero
        // byte reads as true.
        this.isEnabled = in.readByte() != 0;
        this.isManualTransEnabled = in.readByte() != 0;
        this.isAutoTransEnabled = in.readByte() != 0;
        this.packageName = in.readString();
        this.fromLanguage = in.readString();
        this.toLanguage = in.readString();
        this.autoTransMode = in.readInt();
        this.isStrongTransEnabled = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<AppLanguageSetting> CREATOR = new Parcelable.Creator<AppLanguageSetting>() {
        @Override
        public AppLanguageSetting createFromParcel(Parcel source) {
            return new AppLanguageSetting(source);
        }

        @Override
        public AppLanguageSetting[] newArray(int size) {
            return new AppLanguageSetting[size];
        }
    };
}
