package app.user.model;

/**
 * Body for OrderApi.generateAlipayOrderCode: the device fields plus the goods id.
 */
public class OrderRequest extends DeviceInfo {
    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
