/*
 * Request body that extends DeviceInfo with one translator string, the same shape as
 * FreeTranswordsRequestBody.
 */
package com.velrinor.common.network.request;

import app.user.model.DeviceInfo;

public class GoodsWordsListRequestBody extends DeviceInfo {

	private String translator;

	public String getTranslator() {
		return translator;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}
}
