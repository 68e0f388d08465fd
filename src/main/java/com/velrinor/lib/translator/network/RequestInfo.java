/*
 * Request envelope made of a type string and a fastjson JSONObject of named arguments, parsed from
 * and written back to JSON with fastjson. Both putArg forms return this, so calls can chain.
 */
package com.velrinor.lib.translator.network;

public class RequestInfo {

	public static final String TAG = RequestInfo.class.getSimpleName();

	private String type;
	/**
	 * Starts empty so that putArg and getArg work without setArgs. Setting it to null makes them
	 * throw NullPointerException.
	 */
	private com.alibaba.fastjson.JSONObject args = new com.alibaba.fastjson.JSONObject();

	public static RequestInfo toRequestInfo(String requestInfoStr) {
		return com.alibaba.fastjson.JSON.parseObject(requestInfoStr, RequestInfo.class);
	}

	public Object getArg(String key) {
		return args.get(key);
	}

	public com.alibaba.fastjson.JSONObject getArgs() {
		return args;
	}

	public String getType() {
		return type;
	}

	public RequestInfo putArg(String key, Object value) {
		args.put(key, value);
		return this;
	}

	public RequestInfo putArg(Object object) {
		// Keys the value by its class's simple name, so a String is stored under "String", and a
		// second argument of the same class replaces the first.
		args.put(object.getClass().getSimpleName(), object);
		return this;
	}

	public void setArgs(com.alibaba.fastjson.JSONObject args) {
		this.args = args;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Serializes type and args to the JSON form that toRequestInfo parses back.
		return com.alibaba.fastjson.JSON.toJSONString(this);
	}
}
