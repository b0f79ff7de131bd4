/*
 * Carries the product list as a message whose type the no-argument constructor fixes to
 * PRODUCT_DETAILS_RESPONSE. With no setters, Jackson reads and writes both fields directly through
 * their JsonProperty annotations.
 */
package com.bralario.iot.shared.messages.details;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.Product;

import java.util.List;

/**
 * Response listing the products of a container. productList stays null until set.
 */
public class ProductDetailsResponse implements Message {

	@JsonProperty
	private List<Product> productList;
	@JsonProperty
	private MessageType messageType;

	public ProductDetailsResponse() {
		this.messageType = MessageType.PRODUCT_DETAILS_RESPONSE;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<Product> getProductList() {
		return productList;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

}
