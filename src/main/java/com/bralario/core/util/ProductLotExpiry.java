/*
 * Carries one product, lot and expiry line with its counted and expected quantities as plain
 * mutable strings; no field is parsed, checked or defaulted, so each getter returns null until its
 * setter runs.
 */
package com.bralario.core.util;

public class ProductLotExpiry {
    private String product;
    private String expiry;
    private String lot;
    private String quantity;
    /**
     * Kept as a string like quantity, so a numeric comparison of the two needs parsing first.
     */
    private String expectedQuantity;

    public String getExpectedQuantity() {
        return expectedQuantity;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getLot() {
        return lot;
    }

    public String getProduct() {
        return product;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setExpectedQuantity(String expectedQuantity) {
        this.expectedQuantity = expectedQuantity;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
