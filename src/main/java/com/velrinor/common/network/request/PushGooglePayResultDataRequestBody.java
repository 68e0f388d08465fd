/*
 * Request body that extends DeviceInfo with a purchase result: the purchase data and its signature
 * as strings, plus an integer response code.
 */
package com.velrinor.common.network.request;

import app.user.model.DeviceInfo;

public class PushGooglePayResultDataRequestBody extends DeviceInfo {

	private String dataSignature;
	private String purchaseData;
	/**
	 * The response code is a primitive int, so it reads 0 until set, rather than null like the
	 * string fields.
	 */
	private int responseCode;

	public String getDataSignature() {
		return dataSignature;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setDataSignature(String dataSignature) {
		this.dataSignature = dataSignature;
	}

	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
