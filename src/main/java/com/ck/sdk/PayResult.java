/*
 * What onPayResult gives the game. GooglePlaySDK fills it from the purchase's PayParams, not from
 * the id that Play returns.
 */
package com.ck.sdk;

public class PayResult {
    private String productID;
    private String productName;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
