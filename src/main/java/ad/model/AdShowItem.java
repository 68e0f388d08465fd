/*
 * Holds one ad entry to show (image, text, link url and display duration), plus a factory that
 * expands AdConfig objects into such entries. The copy constructor and set copy all four fields
 * from another item, and toAdShow uses set to exchange contents between items in place. toString
 * gives only the text.
 */
package ad.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Random;

public class AdShowItem {
    private long showTimelength;
    private String img;
    private String text;
    private String url;

    public AdShowItem() {
    }

    public AdShowItem(String img, String text, String url, long showTimelength) {
        this.img = img;
        this.text = text;
        this.url = url;
        this.showTimelength = showTimelength;
    }

    public AdShowItem(AdShowItem item) {
        set(item);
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

    public void set(AdShowItem adShowItem) {
        this.img = adShowItem.img;
        this.showTimelength = adShowItem.showTimelength;
        this.text = adShowItem.text;
        this.url = adShowItem.url;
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

    @Override
    @NonNull
    public String toString() {
        return text;
    }

    /**
     *  配置转展示条目
     * */
    public static ArrayList<AdShowItem> toAdShow(AdConfig... data) {
        // Collects items from every config in argument order; a config that throws adds nothing,
        // since its items join the result only at the end of its try block.
        ArrayList<AdShowItem> adShowItems = new ArrayList<>();
        for (AdConfig adConfig : data) {
            try {
                ArrayList<AdShowItem> adShowGroups = new ArrayList<>();
                String texts = adConfig.getTexts();
                String urls = adConfig.getUrls();
                if (data != null && urls != null) {
                    String[] textArr = texts.split(",");
                    String[] urlArr = urls.split(",");
                    for (int i = 0; i < textArr.length; i++) {
                        // The url is picked by position, falling back to the first url when the
                        // url list is shorter: texts "a,b,c" with urls "u1,u2" give c the url u1.
                        // The image is left empty.
                        AdShowItem item = new AdShowItem("", textArr[i], urlArr.length <= i ? urlArr[0] : urlArr[i], adConfig.getIntervalTime());
                        adShowGroups.add(item);
                    }
                    //  简单的随机
                    if (adConfig.isRandom()) {
                        AdShowItem tempItem = new AdShowItem();
                        // Makes min(size, 100) swaps of two randomly chosen items, and the same
                        // item may be picked twice, leaving it unchanged. Items swap field values,
                        // not list positions.
                        for (int i = 0; i < adShowGroups.size() && i < 100; i++) {
                            AdShowItem nextItem = adShowGroups.get(new Random().nextInt(adShowGroups.size()));
                            AdShowItem nextItem2 = adShowGroups.get(new Random().nextInt(adShowGroups.size()));
                            tempItem.set(nextItem);
                            nextItem.set(nextItem2);
                            nextItem2.set(tempItem);
                        }
                    }
                    adShowItems.addAll(adShowGroups);
                }
            } catch (Exception e) {
                // The stack trace is printed and the loop goes on with the next config.
                e.printStackTrace();
            }
        }
        return adShowItems;
    }
}
