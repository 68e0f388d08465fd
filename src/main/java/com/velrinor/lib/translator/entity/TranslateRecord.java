/*
 * Holds one translation record as a mutable bean that Android can pass between processes as a
 * Parcel: a creation time, a package name, source and target languages, source and translated
 * text, and a translator name. writeToParcel writes the seven fields in a fixed order, and the
 * Parcel constructor reads them back in that same order, so the two must always change together.
 * CREATOR is what Android calls to rebuild records, or arrays of them, on the receiving side.
 */
package com.velrinor.lib.translator.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TranslateRecord implements Parcelable {
    private long createTime;
    private String packageName;
    private String fromLang;
    private String toLang;
    private String srcText;
    private String transText;
    private String translator;

    /**
     * Leaves every String field null and createTime zero until the setters fill them in.
     */
    public TranslateRecord() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFromLang() {
        return fromLang;
    }


    public String getPackageName() {
        return packageName;
    }

    public String getSrcText() {
        return srcText;
    }

    public String getToLang() {
        return toLang;
    }

    public String getTransText() {
        return transText;
    }

    public String getTranslator() {
        return translator;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    public void setFromLang(String fromLang) {
        this.fromLang = fromLang;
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

    public void setTransText(String transText) {
        this.transText = transText;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    @Override
    public String toString() {
        // String concatenation prints any null field as the word null, so this never throws on an
        // unfilled record.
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
        // Zero declares that the record carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor must read the same types in
        // the same order, or every later field is read from the wrong position.
        dest.writeLong(this.createTime);
        dest.writeString(this.packageName);
        dest.writeString(this.fromLang);
        dest.writeString(this.toLang);
        dest.writeString(this.srcText);
        dest.writeString(this.transText);
        dest.writeString(this.translator);
    }

    protected TranslateRecord(Parcel in) {
        this.createTime = in.readLong();
        this.packageName = in.readString();
        this.fromLang = in.readString();
        this.toLang = in.readString();
        this.srcText = in.readString();
        this.transText = in.readString();
        this.translator = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels a TranslateRecord.
     */
    public static final Parcelable.Creator<TranslateRecord> CREATOR = new Parcelable.Creator<TranslateRecord>() {
        @Override
        public TranslateRecord createFromParcel(Parcel source) {
            return new TranslateRecord(source);
        }

        @Override
        public TranslateRecord[] newArray(int size) {
            return new TranslateRecord[size];
        }
    };
}
