/*
 * DeviceInfo body plus a translator field, sent to user/getFreeTranswords to fetch a
 * UserWordQuota.
 */
package app.user.model;

public class FreeTranswordQuery extends DeviceInfo {
    private String translator;

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }
}
