/*
 * Scan response for a product being reserialized. It adds the product's filter value and packaging
 * code, plus flags telling whether shipping elements and user-defined fields are configured.
 */
package com.bralario.iot.shared.messages.managecontainers;

import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;

public class ReserializeProductScanResponse extends ContainerScanResponse {
	private String filterValue;
	private boolean isShippingElementsConfigured;
	private boolean isUserDefinedFieldsConfigured;
	private String packagingCode;

	public ReserializeProductScanResponse() {
		// The implicit superclass constructor runs first, so this assignment overrides any type it
		// set.
		messageType = MessageType.RESERIALIZE_PRODUCT_SCAN_RESPONSE;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public String getPackagingCode() {
		return packagingCode;
	}

	/**
	 * Follows the isX getter pattern, so bean-style mapping names the property
	 * shippingElementsConfigured. Both flags default to false.
	 */
	public boolean isShippingElementsConfigured() {
		return isShippingElementsConfigured;
	}

	public boolean isUserDefinedFieldsConfigured() {
		return isUserDefinedFieldsConfigured;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public void setPackagingCode(String packagingCode) {
		this.packagingCode = packagingCode;
	}

	public void setShippingElementsConfigured(boolean isShippingElementsConfigured) {
		this.isShippingElementsConfigured = isShippingElementsConfigured;
	}

	public void setUserDefinedFieldsConfigured(boolean isUserDefinedFieldsConfigured) {
		this.isUserDefinedFieldsConfigured = isUserDefinedFieldsConfigured;
	}

}
