/*
 * Holds one payment order as a goods id, an order code and a payment URL, in a mutable bean with
 * no validation whose fields all start null.
 */
package com.velrinor.common.data.entity;

public class PayOrder {

    private String goodsId;

    private String orderCode;

    private String payUrl;

    public PayOrder() {
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
