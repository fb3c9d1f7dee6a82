/*
 * Mutable holder the game fills and passes to IPay.pay. GooglePlaySDK sends the product id to Play
 * billing and copies the id and name into the PayResult.
 */
package com.ck.sdk;

/**
 * What the game pays for; price in its smallest unit.
 */
public class PayParams {
    private String productId;
    private String productName;
    /**
     * An int in the smallest unit, so 499 means 4.99 in a two-decimal currency; the largest value
     * it holds is 2147483647.
     */
    private int price;
    private String orderID;
    private String currency;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
