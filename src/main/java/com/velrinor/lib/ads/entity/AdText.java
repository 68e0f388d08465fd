/*
 * Holds one text ad configuration: comma-separated texts and urls, a display interval, a
 * random-order flag, an availability flag, a weight, a provider, a shower and a creation time.
 * AdShow.toAdShow reads texts, urls, intervalTime and isRandom from it.
 */
package com.velrinor.lib.ads.entity;

public class AdText {

	private long createTime;
	/**
	 * Becomes the showTimelength of every AdShow built from this record.
	 */
	private long intervalTime;
	private boolean isAvailable;
	private boolean isRandom;
	private String provider;
	private String shower;
	/**
	 * These are comma-separated lists paired by position. urls may be shorter, in which case
	 * AdShow uses the first url for the extra texts.
	 */
	private String texts;
	private String urls;
	private int weight;

	public long getCreateTime() {
		return createTime;
	}

	public long getIntervalTime() {
		return intervalTime;
	}

	public String getProvider() {
		return provider;
	}

	public String getShower() {
		return shower;
	}

	public String getTexts() {
		return texts;
	}

	public String getUrls() {
		return urls;
	}

	public int getWeight() {
		return weight;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public boolean isRandom() {
		return isRandom;
	}

	/**
	 * The boolean setters drop the is prefix, so with the getters isAvailable and isRandom the
	 * bean properties are available and random.
	 */
	public void setAvailable(boolean available) {
		isAvailable = available;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setRandom(boolean random) {
		isRandom = random;
	}

	public void setShower(String shower) {
		this.shower = shower;
	}

	public void setTexts(String texts) {
		this.texts = texts;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
