/*
 * Response envelope parsed from JSON with fastjson, keeping its body as a raw JSON string that is
 * decoded only on demand. toResultInfo returns null for empty input or a parse failure, getBody
 * maps the body to a given class with fastjson, and getResult reads one key with org.json.
 */
package com.velrinor.lib.translator.network;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultInfo {

	public static final String FLAG_FAILED = "failed";
	public static final String FLAG_SUCCESS = "success";
	public static final String KEY_ERROR = "error";

	private final int CODE_SUCCESS = 200;
	private final int CODE_FAILED = 500;

	private String body;
	private int code;
	private String extras;
	private String message;
	private String remark;
	private long returnTime;
	private boolean isSuccess;

	public static ResultInfo toResultInfo(String resultInfoStr) {
		if (TextUtils.isEmpty(resultInfoStr))
			return null;

		ResultInfo resultInfo = null;
		try {
			resultInfo = com.alibaba.fastjson.JSON.parseObject(resultInfoStr, ResultInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	/**
	 * Parses the body again on each call and, unlike toResultInfo, lets any parse error reach the
	 * caller.
	 */
	public <T> T getBody(Class<T> clazz) {
		return com.alibaba.fastjson.JSON.parseObject(body, clazz);
	}

	public int getCode() {
		return code;
	}

	public String getExtras() {
		return extras;
	}

	public String getMessage() {
		return message;
	}

	public String getRemark() {
		return remark;
	}

	public Object getResult(String key) {
		if (body == null) {
			return null;
		}

		try {
			// Builds a fresh org.json object on each call. A body that is not a JSON object, or a
			// missing key, throws JSONException, which is printed and turns into null.
			return new JSONObject(body).get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public long getReturnTime() {
		return returnTime;
	}

	/**
	 * Returns the stored flag, which nothing here ties to code, so a response with code 200 whose
	 * flag was never set reads false.
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setReturnTime(long returnTime) {
		this.returnTime = returnTime;
	}

	public void setSuccess(boolean success) {
		isSuccess = success;
	}
}
