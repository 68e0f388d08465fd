/*
 * Holds a user's word quota for one translator: the free words available, the monthly free words,
 * the time words were given, and the user id, all as public fields with matching getters and
 * setters.
 */
package com.velrinor.common.data.entity;

/**
 * Nothing sets defaults, so a new instance has zero counts and a zero time, and a null translator
 * and userId until they are filled in.
 */
public class UserWordQuota {
    /**
     * 可用的免费字数
     */
    public long    freeWords;
    /**
     * 每月赠送的字符
     */
    public long freeMonthlyWords;
    /**
     * 翻译厂商
     */
    public String translator;
    /**
     * 赠送字符的时间
     */
    public long giveWordsTime;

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

    /**
     * 用户ID
     */
    public String userId;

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
