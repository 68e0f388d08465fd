/*
 * Request body for user/requestSMSVercode. Like EmailVercodeRequest, it does not extend DeviceInfo
 * and carries only its own five fields.
 */
package app.user.model;

public class SmsVercodeRequest {
    private String deviceId;
    private String type;
    /**
     * The phone number travels in two parts, areaCode and phone, and each is set separately.
     */
    private String areaCode;
    private String phone;
    private String timezone;

    public SmsVercodeRequest() {
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPhone() {
        return phone;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getType() {
        return type;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * deviceId is not a parameter here and stays null until setDeviceId is called; the no-argument
     * constructor leaves every field null.
     */
    public SmsVercodeRequest(String type, String areaCode, String phone, String timezone) {
        this.type = type;
        this.areaCode = areaCode;
        this.phone = phone;
        this.timezone = timezone;
    }

}
