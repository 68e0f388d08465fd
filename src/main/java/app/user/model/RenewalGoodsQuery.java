/*
 * DeviceInfo body plus a translator field, sent to goods/getRenewalGoodsList to fetch products.
 */
package app.user.model;

public class RenewalGoodsQuery extends DeviceInfo {
    private String translator;

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

}
