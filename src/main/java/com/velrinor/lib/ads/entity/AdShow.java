/*
 * Describes one ad to show, with image, text, target URL and a display time, and builds lists of
 * them from AdText records. toAdShow turns each record's comma-separated texts and urls into one
 * entry per text, may shuffle that record's entries, and appends them in argument order. set
 * copies all four fields, and both the copy constructor and the shuffle swap rely on it.
 */
package com.velrinor.lib.ads.entity;

import java.util.ArrayList;
import java.util.Random;

public class AdShow {

	private String img;
	private String text;
	private long showTimelength;	// 文本广告展示时间

	private String url;

	public AdShow() {

	}

	public AdShow(AdShow adShow) {
		set(adShow);
	}

	public AdShow(String img, String text, String url, long showTimelength) {
		this.img = img;
		this.text = text;
		this.url = url;
		this.showTimelength = showTimelength;
	}

	public static ArrayList<AdShow> toAdShow(AdText... adTexts) {
		ArrayList<AdShow> results = new ArrayList <>();
		for (AdText adText : adTexts) {
			try {
				ArrayList<AdShow> arrayList = new ArrayList <>();
				String text = adText.getTexts();
				String url = adText.getUrls();
				if (text != null && url != null) {
					// Texts and urls are paired by index, and a text past the end of urls falls
					// back to the first url: texts "a,b,c" with urls "x,y" give a-x, b-y, c-x. A
					// record whose texts or urls is null adds nothing.
					final String[] texts = text.split(",");
					final String[] urls = url.split(",");
					for (int i = 0; i < texts.length; i ++) {
						// Each entry built here has an empty image and takes the record's
						// intervalTime as its display time.
						AdShow adShow = new AdShow("", texts[i], (urls.length <= i ? urls[0] : urls[i]), adText.getIntervalTime());
						arrayList.add(adShow);	// 加入展示列表
					}
					if (adText.isRandom()) {	// 如果显示顺序为随机
						AdShow temp = new AdShow();
						// Each pass swaps the contents of two randomly picked entries through
						// temp, one pass per entry and at most 100. The same objects stay in their
						// slots and only their values move.
						for (int i = 0; i < arrayList.size() && i < 100; i++) {
							// 随机打乱顺序
							AdShow r1 = arrayList.get(new Random().nextInt(arrayList.size()));
							AdShow r2 = arrayList.get(new Random().nextInt(arrayList.size()));
							temp.set(r1);
							r1.set(r2);
							r2.set(temp);
						}
					}
					results.addAll(arrayList);
				}
			} catch (Exception e) {
				// A failure on one record, such as a null element in adTexts, is printed and
				// skipped. Nothing from that record is added, because addAll runs last.
				e.printStackTrace();
			}
		}
		return results;
	}

	public String getImg() {
		return img;
	}

	public long getShowTimelength() {
		return showTimelength;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

	public void set(AdShow adShow) {
		this.showTimelength = adShow.showTimelength;
		this.img = adShow.img;
		this.text = adShow.text;
		this.url = adShow.url;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setShowTimelength(long showTimelength) {
		this.showTimelength = showTimelength;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
