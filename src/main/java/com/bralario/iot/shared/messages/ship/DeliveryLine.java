/*
 * Serializable row for the delivery screen's list, holding one product's lot, expiry and its
 * scanned and expected counts. It also carries the owning delivery, its own id, a material number
 * and a serialized flag. Every field is read and written through plain getters and setters.
 */
package com.bralario.iot.shared.messages.ship;

import java.io.Serializable;

/**
 * A line for the delivery screen's list view
 */
public class DeliveryLine implements Serializable {

	/**
	 * The fixed serialVersionUID of 1 means Java serialization still treats old and new forms as
	 * compatible after fields change, unless this value is bumped.
	 */
	private static final long serialVersionUID = 1L;

	private String deliveryId;

	private String id;

	private String internalMaterialNumber;

	private boolean serialized;

	private String product;

	private String lot;

	private String expiry;

	/**
	 * Scanned and expected quantities are independent ints, and nothing here keeps scanned within
	 * expected or non-negative.
	 */
	private int scannedQty;

	private int expectedQty;

	public DeliveryLine() {
	}

	/**
	 * Sets only the display fields, so deliveryId, id and internalMaterialNumber stay null and
	 * serialized stays false until their setters are called.
	 */
	public DeliveryLine(String product, String lot, String expiry, int scannedQty, int expectedQty) { //NOPMD
		this.product = product;
		this.lot = lot;
		this.expiry = expiry;
		this.scannedQty = scannedQty;
		this.expectedQty = expectedQty;
	}

	public String getDeliveryId() {
		return deliveryId;
	}

	public int getExpectedQty() {
		return expectedQty;
	}

	public String getExpiry() {
		return expiry;
	}

	public String getId() {
		return id;
	}

	public String getInternalMaterialNumber() {
		return internalMaterialNumber;
	}

	public String getLot() {
		return lot;
	}

	public String getProduct() {
		return product;
	}

	public int getScannedQty() {
		return scannedQty;
	}

	public boolean isSerialized() {
		return serialized;
	}

	public void setDeliveryId(String deliveryId) {
		this.deliveryId = deliveryId;
	}

	public void setExpectedQty(int expectedQty) {
		this.expectedQty = expectedQty;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInternalMaterialNumber(String internalMaterialNumber) {
		this.internalMaterialNumber = internalMaterialNumber;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setScannedQty(int scannedQty) {
		this.scannedQty = scannedQty;
	}

	public void setSerialized(boolean serialized) {
		this.serialized = serialized;
	}

}
