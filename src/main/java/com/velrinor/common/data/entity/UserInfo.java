/*
 * Holds a logged-in user's session data: a numeric type, token, key, proindate, user id, login
 * type, login name, login time and user name. The class is Parcelable, and writeToParcel and the
 * Parcel constructor walk the same nine fields in the same order. Four fields are public and also
 * have getters and setters, so they can be changed without going through the setters.
 */
package com.velrinor.common.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

    /**
     * type, token, key and proindate are public, so any code can read or assign them directly as
     * well as through the accessors.
     */
    public int type;
    public String token;
    public String key;
    public long proindate;

    private String userId;
    private String loginType;
    private String loginName;
    private long loginTime;

    private String userName;

    public UserInfo() {
    }

    public String getKey() {
        return this.key;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public long getLoginTime() {
        return this.loginTime;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public long getProindate() {
        return this.proindate;
    }

    public String getToken() {
        return this.token;
    }

    public int getType() {
        return this.type;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setProindate(long proindate) {
        this.proindate = proindate;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is type, token, key, proindate, userId, loginType, loginName, loginTime,
        // userName; the Parcel constructor must read them in this order.
        dest.writeInt(this.type);
        dest.writeString(this.token);
        dest.writeString(this.key);
        dest.writeLong(this.proindate);
        dest.writeString(this.userId);
        dest.writeString(this.loginType);
        dest.writeString(this.loginName);
        dest.writeLong(this.loginTime);
        dest.writeString(this.userName);
    }

    protected UserInfo(Parcel in) {
        // Mirrors writeToParcel; reading a long where an int was written would shift every value
        // that follows.
        this.type = in.readInt();
        this.token = in.readString();
        this.key = in.readString();
        this.proindate = in.readLong();
        this.userId = in.readString();
        this.loginType = in.readString();
        this.loginName = in.readString();
        this.loginTime = in.readLong();
        this.userName = in.readString();
    }

    /**
     * Android rebuilds UserInfo from a Parcel through this CREATOR; newArray returns an array
     * filled with nulls.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
