/*
 * Stores a translation record as a Realm object and converts it to and from the plain
 * TranslateRecord through set() and toTranslateRecord(), copying all seven fields. It is also
 * Parcelable: writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in that same order.
 */
package com.velrinor.apptranslator.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrinor.lib.translator.entity.TranslateRecord;

import io.realm.RealmObject;

public class RealmTranslateRecord extends RealmObject implements Parcelable {

    private long createTime;

    private String packageName;

    private String fromLang;

    private String toLang;

    private String srcText;

    private String transText;

    private String translator;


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

    /**
     * Overwrites all seven fields with the record's values through the setters, nulls included.
     */
    public void set(TranslateRecord record) {
        setCreateTime(record.getCreateTime());
        setPackageName(record.getPackageName());
        setFromLang(record.getFromLang());
        setToLang(record.getToLang());
        setSrcText(record.getSrcText());
        setTransText(record.getTransText());
        setTranslator(record.getTranslator());
    }

    public void setCreateTime(long time) {
        this.createTime = time;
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
        // The output is labelled TranslateRecord rather than with this class's name.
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

    /**
     * Builds a new plain record from the getters; later changes to that record do not affect this
     * object.
     */
    public TranslateRecord toTranslateRecord() {
        TranslateRecord record = new TranslateRecord();
        record.setCreateTime(this.getCreateTime());
        record.setFromLang(this.getFromLang());
        record.setPackageName(this.getPackageName());
        record.setSrcText(this.getSrcText());
        record.setToLang(this.getToLang());
        record.setTranslator(this.getTranslator());
        record.setTransText(this.getTransText());
        return record;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor; a new field has to go in the same
     * position in both, or the later fields read shifted values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createTime);
        dest.writeString(this.packageName);
        dest.writeString(this.fromLang);
        dest.writeString(this.toLang);
        dest.writeString(this.srcText);
        dest.writeString(this.transText);
        dest.writeString(this.translator);
    }

    /**
     * Realm requires a public no-argument constructor to create instances.
     */
    public RealmTranslateRecord() {
    }

    /**
     * Creates an unmanaged object filled from record; it is persisted only once it is handed to
     * Realm.
     */
    public RealmTranslateRecord(TranslateRecord record) {
        set(record);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; strings written as null read back as
     * null.
     */
    protected RealmTranslateRecord(Parcel in) {
        this.createTime = in.readLong();
        this.packageName = in.readString();
        this.fromLang = in.readString();
        this.toLang = in.readString();
        this.srcText = in.readString();
        this.transText = in.readString();
        this.translator = in.readString();
    }

    /**
     * Parcel readers use this to rebuild instances; each result is a new unmanaged object.
     */
    public static final Parcelable.Creator<RealmTranslateRecord> CREATOR = new Parcelable.Creator<RealmTranslateRecord>() {
        @Override
        public RealmTranslateRecord createFromParcel(Parcel source) {
            return new RealmTranslateRecord(source);
        }

        @Override
        public RealmTranslateRecord[] newArray(int size) {
            return new RealmTranslateRecord[size];
        }
    };
}
