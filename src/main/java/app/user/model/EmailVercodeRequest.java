/*
 * Request body for user/requestEmailVercode. It stands alone instead of extending DeviceInfo, so
 * it carries only these four fields.
 */
package app.user.model;

public class EmailVercodeRequest {
    private String deviceId;
    private String type;
    private String emailAddress;
    private String timezone;

    /**
     * The no-argument constructor leaves all four fields null, to be filled through the setters.
     */
    public EmailVercodeRequest() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getType() {
        return type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * This constructor leaves deviceId null, so callers that need it sent must call setDeviceId
     * after construction.
     */
    public EmailVercodeRequest(String type, String emailAddress, String timezone) {
        this.type = type;
        this.emailAddress = emailAddress;
        this.timezone = timezone;
    }

}
