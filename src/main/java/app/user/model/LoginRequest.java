/*
 * Request body for user/checkPwdExist. It has the same fields and constructors as
 * LegacyLoginRequest but is a separate type.
 */
package app.user.model;

public class LoginRequest extends DeviceInfo {
    private String loginType;
    private String loginName;

    public LoginRequest() {
    }

    /**
     * These overrides only repeat the inherited access to the public deviceId field.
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
     * This constructor leaves deviceId null unless setDeviceId is called later or the
     * three-argument constructor is used instead.
     */
    public LoginRequest(String loginType, String loginName) {
        this.loginType = loginType;
        this.loginName = loginName;
    }

    public LoginRequest(String deviceId, String loginType, String loginName) {
        this.deviceId = deviceId;
        this.loginType = loginType;
        this.loginName = loginName;
    }

}
