/*
 * Carries one goods entry: an id, a name, original and current prices in both CNY and USD, and a
 * translator string, all plain mutable values with no checks between them.
 */
package com.velrinor.common.data.entity;

public class GoodsWords {

	private String id;
	private String name;
	/**
	 * Prices are boxed Double, so any of them is null until set, and callers that unbox them must
	 * handle that.
	 */
	private Double originalPriceByCny;
	private Double originalPriceByUsd;
	private Double priceByCny;
	private Double priceByUsd;
	private String translator;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Double getOriginalPriceByCny() {
		return originalPriceByCny;
	}

	public Double getOriginalPriceByUsd() {
		return originalPriceByUsd;
	}

	public Double getPriceByCny() {
		return priceByCny;
	}

	public Double getPriceByUsd() {
		return priceByUsd;
	}

	public String getTranslator() {
		return translator;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOriginalPriceByCny(Double originalPriceByCny) {
		this.originalPriceByCny = originalPriceByCny;
	}

	public void setOriginalPriceByUsd(Double originalPriceByUsd) {
		this.originalPriceByUsd = originalPriceByUsd;
	}

	public void setPriceByCny(Double priceByCny) {
		this.priceByCny = priceByCny;
	}

	public void setPriceByUsd(Double priceByUsd) {
		this.priceByUsd = priceByUsd;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}

	/**
	 * Returns only the name, so the entry shows as its name wherever it is converted to text, and
	 * as null when no name is set.
	 */
	@Override
	public String toString() {
		return name;
	}
}
