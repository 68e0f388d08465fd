/*
 * Holds an order record of three strings (a goods id, an order code and a pay URL), read and
 * written through plain getters and setters with no checks.
 */
package com.velrinor.common.data.entity;

public class AlipayOrderCode {

	private String goodsId;
	private String orderCode;
	private String payUrl;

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
