/*
 * Request body for exchanging a reward, adding a reward amount, key, type and translator string to
 * whatever DeviceInfo carries.
 */
package com.velrinor.common.network.request;

import androidx.annotation.Nullable;

import app.user.model.DeviceInfo;

public class ExchangeRewardRequestBody extends DeviceInfo {

	/**
	 * The amount is a boxed Integer and its setter is marked Nullable, so null is an accepted
	 * value and is stored as is, while the string setters carry no annotation.
	 */
	private Integer rewardAmount;
	private String rewardKey;
	private String rewardType;
	private String translator;

	public Integer getRewardAmount() {
		return rewardAmount;
	}

	public String getRewardKey() {
		return rewardKey;
	}

	public String getRewardType() {
		return rewardType;
	}

	public String getTranslator() {
		return translator;
	}

	public void setRewardAmount(@Nullable Integer rewardAmount) {
		this.rewardAmount = rewardAmount;
	}

	public void setRewardKey(String rewardKey) {
		this.rewardKey = rewardKey;
	}

	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}
}
