package com.velrinor.common.data.entity;

/**
 * A goods item of the words store, as GoodsApi returns it. originalPrice and recommend are null
 * when the item has none.
 */
public class Product {

    private String id;
    private String name;
    private String priceUnit;
    private Double price;
    private Double originalPrice;
    private String recommend;
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public Double getPrice() {
        return price;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getDescription() {
        return description;
    }
}
