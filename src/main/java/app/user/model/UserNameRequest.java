package app.user.model;

/**
 * Body for UserApi.setUserName: the device fields (with the signed-in user's id and token) and
 * the new user name.
 */
public class UserNameRequest extends DeviceInfo {
    private String newUserName;

    public void setNewUserName(String newUserName) {
        this.newUserName = newUserName;
    }
}
