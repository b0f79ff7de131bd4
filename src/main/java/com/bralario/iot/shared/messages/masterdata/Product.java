/*
 * A Serializable holder for one product line: product identifier, lot, expiry, quantity, an
 * lsuIdentifier, target markets, item codes and a packaging item code type. The overloaded
 * constructors each set a growing set of fields and leave the rest null, or zero for quantity.
 * packagingItemCodeType can only be set through its setter. Lists are stored as passed, by
 * reference, so changes made later by the caller show through the getters.
 */
package com.bralario.iot.shared.messages.masterdata;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

  /**
   * A fixed serial version keeps serialized forms compatible across recompiles, as long as the
   * field layout stays compatible.
   */
  private static final long serialVersionUID = 1L;
  private String productIdentifier;
  private String lot;
  /**
   * Expiry is kept as text, and nothing here parses it or checks its format.
   */
  private String expiry;
  /**
   * A primitive int, so it is 0 when not set, never null, and negative values are not rejected.
   */
  private int quantity;
  private String lsuIdentifier;
  private List<String> targetMarkets;
  private List<ItemCode> itemCodes;
  private String packagingItemCodeType;

  public Product() {
  }

  /**
   * lsuIdentifier, targetMarkets, itemCodes and packagingItemCodeType stay null.
   */
  public Product(String productIdentifier, String lot, String expiry, int quantity) {
  	this.productIdentifier = productIdentifier;
	this.lot = lot;
	this.expiry = expiry;
	this.quantity = quantity;
  }
  
  /**
   * Here lsuIdentifier is the second argument, while in the four-argument constructor lot is
   * second. All of these are Strings, so putting them in the wrong order compiles without error.
   */
  public Product(String productIdentifier, String lsuIdentifier, String lot, String expiry, int quantity) {
	  	this.productIdentifier = productIdentifier;
	  	this.lsuIdentifier = lsuIdentifier;
		this.lot = lot;
		this.expiry = expiry;
		this.quantity = quantity;
  }

  /**
   * Same as the five-argument form, plus targetMarkets, which is stored without copying; itemCodes
   * stays null.
   */
  public Product(String productIdentifier, String lsuIdentifier, String lot, String expiry,
      int quantity, List<String> targetMarkets) {
    this.productIdentifier = productIdentifier;
    this.lsuIdentifier = lsuIdentifier;
    this.lot = lot;
    this.expiry = expiry;
    this.quantity = quantity;
    this.targetMarkets = targetMarkets;
  }

  /**
   * The fullest constructor; only packagingItemCodeType is left for its setter.
   */
  public Product(String productIdentifier, String lsuIdentifier, String lot, String expiry,
      int quantity, List<String> targetMarkets, List<ItemCode> itemCodes) {
    this.productIdentifier = productIdentifier;
    this.lsuIdentifier = lsuIdentifier;
    this.lot = lot;
    this.expiry = expiry;
    this.quantity = quantity;
    this.targetMarkets = targetMarkets;
    this.itemCodes = itemCodes;
  }

  public String getExpiry() {
    return expiry;
  }

  public List<ItemCode> getItemCodes() {
    return itemCodes;
  }

  public String getLot() {
    return lot;
  }

  public String getLsuIdentifier() {
    return lsuIdentifier;
  }

  public String getPackagingItemCodeType() {
    return packagingItemCodeType;
  }

  public String getProductIdentifier() {
    return productIdentifier;
  }

  public int getQuantity() {
    return quantity;
  }

  public List<String> getTargetMarkets() {
    return targetMarkets;
  }

  public void setExpiry(String expiry) {
    this.expiry = expiry;
  }

  public void setItemCodes(List<ItemCode> itemCodes) {
    this.itemCodes = itemCodes;
  }

  public void setLot(String lot) {
    this.lot = lot;
  }

  public void setLsuIdentifier(String lsuIdentifier) {
    this.lsuIdentifier = lsuIdentifier;
  }

  public void setPackagingItemCodeType(String packagingItemCodeType) {
    this.packagingItemCodeType = packagingItemCodeType;
  }

  public void setProductIdentifier(String productIdentifier) {
    this.productIdentifier = productIdentifier;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public void setTargetMarkets(List<String> targetMarkets) {
    this.targetMarkets = targetMarkets;
  }

}
