package app.user.model;

/**
 * Body for UserApi.setLoginPwd: the device fields, the account, the verification code it received
 * and the password to set. Both login fragments send it (phone and e-mail accounts).
 */
public class PhoneLoginRequest extends DeviceInfo {
    private String loginType;
    private String loginName;
    private String vercode;
    private String loginPwd;

    public PhoneLoginRequest(String loginType, String loginName, String vercode, String loginPwd) {
        this.loginType = loginType;
        this.loginName = loginName;
        this.vercode = vercode;
        this.loginPwd = loginPwd;
    }
}
