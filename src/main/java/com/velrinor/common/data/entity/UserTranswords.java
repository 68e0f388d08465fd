/*
 * Holds one user's free word allowance for a translator, keyed by user id: the monthly free
 * amount, the amount currently available and the time of the last grant.
 */
package com.velrinor.common.data.entity;

public class UserTranswords {

	/**
	 * All fields are public as well as wrapped by getters and setters, so code may write them
	 * directly and bypass the setters.
	 */
	public long freeMonthlyWords;	// 每月免费词数
	public long freeWords;	// （可用）免费词数
	public long giveWordsTime;	// 上次赠送词数时间
	public String translator;
	public String userId;

	public long getFreeMonthlyWords() {
		return freeMonthlyWords;
	}

	public long getFreeWords() {
		return freeWords;
	}

	public long getGiveWordsTime() {
		return giveWordsTime;
	}

	public String getTranslator() {
		return translator;
	}

	public String getUserId() {
		return userId;
	}

	public void setFreeMonthlyWords(long freeMonthlyWords) {
		this.freeMonthlyWords = freeMonthlyWords;
	}

	public void setFreeWords(long freeWords) {
		this.freeWords = freeWords;
	}

	public void setGiveWordsTime(long giveWordsTime) {
		this.giveWordsTime = giveWordsTime;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
