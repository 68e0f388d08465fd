/*
 * Plain settings bean for one ad configuration, filled through setters and read through getters
 * with no checks. AdShowItem.toAdShow turns it into display items: the comma-separated texts and
 * urls pair up by position, intervalTime becomes each item's showTimelength, and isRandom decides
 * whether the items are mixed.
 */
package ad.model;

public class AdConfig {
    private long createTime;
    private long intervalTime;

    /**
     * Boolean fields keep an is prefix while their setters drop it (setAvailable, setRandom).
     */
    private boolean isAvailable;
    private boolean isRandom;

    private String provider;
    private String shower;
    /**
     * Comma-separated; toAdShow makes one item per piece.
     */
    private String texts;
    /**
     * Comma-separated like texts; a text past the last url reuses the first url.
     */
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
