/*
 * Generic response wrapper carrying a typed body with a status code, message, extras, remark and
 * return time. isSuccess is derived from the code alone, and getResult and getError can look keys
 * up only when the body is an org.json JSONObject.
 */
package com.velrinor.lib.lerinet.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultInfo<T> {

	public static final String FLAG_FAILED = "failed";
	public static final String FLAG_SUCCESS = "success";
	public static final String KEY_ERROR = "error";

	private final int CODE_SUCCESS = 200;
	private final int CODE_FAILED = 500;

	private T body;
	private int code;
	private String extras;
	private String message;
	private String remark;
	private long returnTime;
	private boolean success;

	public T getBody() {
		return body;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The value under the error key is cast to String, so a non-string value there, including
	 * JSONObject.NULL, throws ClassCastException.
	 */
	public String getError() {
		return (String) getResult(KEY_ERROR);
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

	/**
	 * Returns null when the body is null or is any type other than an org.json JSONObject. get
	 * throws for an absent key rather than returning null.
	 */
	public Object getResult(String key) {
		if (body == null) {
			return null;
		}

		if (body instanceof JSONObject) {
			try {
				return ((JSONObject) body).get(key);
			} catch (JSONException e) {
				// a missing key yields null
			}
		}
		return null;
	}

	public long getReturnTime() {
		return returnTime;
	}

	/**
	 * Only code 200 counts as success: 500, any other code, or an unset 0 all read false.
	 */
	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public void setBody(T body) {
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
}
