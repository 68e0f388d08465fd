/*
 * Keeps a translation record that Realm can store and that can be passed in a Parcel, with seven
 * fields: creation time, package name, source and target language, source text, translated text
 * and translator name. Values come in from the library's record class of the same simple name
 * through the copy constructor or set(), and go back out through toTranslateRecord().
 * writeToParcel and the Parcel constructor handle the same fields in one fixed order.
 */
package com.velrinor.xposed.apptranslator.entity;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

public class TranslateRecord extends RealmObject implements Parcelable {

    private long createTime;
    private String packageName;
    private String fromLang;
    private String toLang;
    private String srcText;
    private String transText;
    private String translator;

    /**
     * Realm builds stored objects through a public no-argument constructor, so this one must stay
     * even though it is empty.
     */
    public TranslateRecord() {

    }

    /**
     * Delegates to set(), so the given record must be non-null, and all seven values are taken
     * from it.
     */
    public TranslateRecord(com.velrinor.lib.translator.entity.TranslateRecord record) {
        set(record);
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

    /**
     * Overwrites every field, including with null values from the source record; a null record
     * throws NullPointerException on the first getter call.
     */
    public void set(com.velrinor.lib.translator.entity.TranslateRecord record) {
        this.createTime = record.getCreateTime();
        this.packageName = record.getPackageName();
        this.fromLang = record.getFromLang();
        this.toLang = record.getToLang();
        this.srcText = record.getSrcText();
        this.transText = record.getTransText();
        this.translator = record.getTranslator();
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
     * Does the reverse of set(): it fills a fresh library record with the same seven values, so
     * set(r.toTranslateRecord()) leaves r's field values unchanged.
     */
    public com.velrinor.lib.translator.entity.TranslateRecord toTranslateRecord(){

        com.velrinor.lib.translator.entity.TranslateRecord record =
                new com.velrinor.lib.translator.entity.TranslateRecord();

        record.setCreateTime(this.createTime);
        record.setFromLang(this.fromLang);
        record.setPackageName(this.packageName);
        record.setSrcText(this.srcText);
        record.setToLang(this.toLang);
        record.setTranslator(this.translator);
        record.setTransText(this.transText);

        return record;
    }

    @Override
    public int describeContents() {
        // Zero because only a long and strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (the long, then packageName, fromLang, toLang, srcText, transText,
        // translator) must match the Parcel constructor exactly; swapping two writes would put
        // each value into the other's field when read back.
        dest.writeLong(this.createTime);
        dest.writeString(this.packageName);
        dest.writeString(this.fromLang);
        dest.writeString(this.toLang);
        dest.writeString(this.srcText);
        dest.writeString(this.transText);
        dest.writeString(this.translator);
    }

    /**
     * Reads in the same order writeToParcel wrote; a null string written there is read back as
     * null.
     */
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
     * Android looks up this static field by name to rebuild instances from a Parcel; the instances
     * come from TranslateRecordCreator.
     */
    public static final Parcelable.Creator<TranslateRecord> CREATOR = new TranslateRecordCreator();

}
