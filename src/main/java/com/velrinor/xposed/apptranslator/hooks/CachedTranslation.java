/*
 * Holds one cached translation with the same seven fields and the same Parcel layout as
 * TranslateRecord, so both write and read the same sequence of values. TranslateClient fills one
 * for each successful translation and keys it by source text and target language. Its toString
 * output also serves as the entry's weight in that client's byte-sized cache.
 */
package com.velrinor.xposed.apptranslator.hooks;

import android.os.Parcel;
import android.os.Parcelable;

public class CachedTranslation implements Parcelable {
    private long createTime;
    private String packageName;
    private String fromLang;
    private String toLang;
    private String srcText;
    private String transText;
    /**
     * No setter exists for translator, so it stays null unless a Parcel supplies it.
     */
    private String translator;


    public String getTransText() {
        return transText;
    }

    public void setFromLang(String fromLang) {
        this.fromLang = fromLang;
    }

    public void setTransText(String transText) {
        this.transText = transText;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public void setToLang(String toLang) {
        this.toLang = toLang;
    }


    @Override
    public String toString() {
        // TranslateClient's sizeOf counts the bytes of this string, so adding or lengthening
        // fields here makes each cached entry weigh more and lets fewer entries fit.
        return "TranslateRecord{" +
                "createTime=" + createTime +
                ", packageName='" + packageName + '\'' +
                ", fromLang='" + fromLang + '\'' +
                ", toLang='" + toLang + '\'' +
                ", srcText='" + srcText + '\'' +
                ", transText='" + transText + '\'' +
                ", translator='" + translator + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below: one long, then six strings.
        dest.writeLong(this.createTime);
        dest.writeString(this.packageName);
        dest.writeString(this.fromLang);
        dest.writeString(this.toLang);
        dest.writeString(this.srcText);
        dest.writeString(this.transText);
        dest.writeString(this.translator);
    }

    /**
     * TranslateClient uses this constructor and then fills the instance field by field through the
     * setters.
     */
    public CachedTranslation() {
    }

    protected CachedTranslation(Parcel in) {
        this.createTime = in.readLong();
        this.packageName = in.readString();
        this.fromLang = in.readString();
        this.toLang = in.readString();
        this.srcText = in.readString();
        this.transText = in.readString();
        this.translator = in.readString();
    }

    public static final Creator<CachedTranslation> CREATOR = new Creator<CachedTranslation>() {
        @Override
        public CachedTranslation createFromParcel(Parcel source) {
            return new CachedTranslation(source);
        }

        @Override
        public CachedTranslation[] newArray(int size) {
            return new CachedTranslation[size];
        }
    };
}
