/*
 * Common request body extended by FreeTranswordQuery, GooglePayResult, LegacyLoginRequest,
 * LoginCredentials, LoginRequest, RenewalGoodsQuery and RewardExchangeInfo, so each of them sends
 * these device, app-version, locale and session fields alongside its own. State is held only
 * through plain getters and setters. No field is filled automatically, so the caller must set each
 * one before the body is sent.
 */
package app.user.model;

/**
 * Base request body carrying device and app information.
 */
public class DeviceInfo {
    /**
     * deviceId and userId are public, unlike the rest, which lets subclasses such as LoginRequest
     * read and assign deviceId directly in their constructors and overrides.
     */
    public String deviceId;
    public String userId;
    private String packageName;
    private String timezone;
    private String language;
    private String versionName;
    private String versionCode;
    private String deviceModel;
    /**
     * deviceSdkCode is a primitive int, so an unset value is 0 rather than null, unlike the String
     * fields.
     */
    private int deviceSdkCode;
    private String deviceSdkName;

    private String signature;

    private String flavor;
    private String token;
    /**
     * extras accepts any object; its shape in the request body depends on the converter used by
     * the Retrofit instance.
     */
    private Object extras;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getDeviceSdkCode() {
        return deviceSdkCode;
    }

    public String getDeviceSdkName() {
        return deviceSdkName;
    }

    public Object getExtras() {
        return extras;
    }

    public String getFlavor() {
        return flavor;
    }

    public String getLanguage() {
        return language;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignature() {
        return signature;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * The setters store values without checks, and null is accepted for every reference field.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceSdkCode(int deviceSdkCode) {
        this.deviceSdkCode = deviceSdkCode;
    }

    public void setDeviceSdkName(String deviceSdkName) {
        this.deviceSdkName = deviceSdkName;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
