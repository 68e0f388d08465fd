/*
 * Request body for an SMS code request holding type, area code, phone, timezone and device id,
 * built either empty and filled by setters or through the four-argument constructor.
 */
package com.velrinor.common.network.request;

/**
 * Unlike the other request bodies, this one does not extend DeviceInfo.
 */
public class SMSVercodeRequestBody {

	private String areaCode;
	/**
	 * With no DeviceInfo parent, the device id lives here and must be set explicitly with
	 * setDeviceId.
	 */
	private String deviceId;
	private String phone;
	private String timezone;
	private String type;

	public SMSVercodeRequestBody() {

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
	 * Sets type, area code, phone and timezone, in that parameter order, but not the device id,
	 * which stays null until setDeviceId is called.
	 */
	public SMSVercodeRequestBody(String type, String areaCode, String phone, String timezone) {
		this.type = type;
		this.areaCode = areaCode;
		this.phone = phone;
		this.timezone = timezone;
	}
}
