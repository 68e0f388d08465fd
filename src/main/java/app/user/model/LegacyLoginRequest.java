/*
 * Request body for user/checkUserExist, pairing a loginType and loginName with the DeviceInfo
 * fields.
 */
package app.user.model;

public class LegacyLoginRequest extends DeviceInfo {
    private String loginType;
    private String loginName;

    public LegacyLoginRequest() {
    }

    /**
     * The overrides read and write the same public deviceId field as DeviceInfo, so they behave
     * exactly like the inherited accessors.
     */
    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginType() {
        return loginType;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * This constructor leaves deviceId null; the three-argument one sets it directly.
     */
    public LegacyLoginRequest(String loginType, String loginName) {
        this.loginType = loginType;
        this.loginName = loginName;
    }

    public LegacyLoginRequest(String deviceId, String loginType, String loginName) {
        this.deviceId = deviceId;
        this.loginType = loginType;
        this.loginName = loginName;
    }

}
