/*
 * Request body for user/login: login type, name, verification code and an optional password on top
 * of the DeviceInfo fields.
 */
package app.user.model;

public class LoginCredentials extends DeviceInfo {
    private String loginType;
    private String loginName;

    /**
     * loginPwd is assigned only by the five-argument constructor. The class has no getter or
     * setter for it, and the other constructors leave it null.
     */
    private String loginPwd;

    private String vercode;

    public LoginCredentials() {
    }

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

    public String getVercode() {
        return vercode;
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

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }

    /**
     * Example: new LoginCredentials(id, type, name, code) sets deviceId, loginType, loginName and
     * vercode and leaves loginPwd null.
     */
    public LoginCredentials(String deviceId, String loginType, String loginName, String vercode) {
        this.deviceId = deviceId;
        this.loginType = loginType;
        this.loginName = loginName;
        this.vercode = vercode;
    }

    public LoginCredentials(String deviceId, String loginType, String loginName, String vercode, String loginPwd) {
        this.deviceId = deviceId;
        this.loginType = loginType;
        this.loginName = loginName;
        this.vercode = vercode;
        this.loginPwd = loginPwd;
    }

}
