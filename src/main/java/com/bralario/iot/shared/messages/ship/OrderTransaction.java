/*
 * Plain holder pairing an order identifier and order type with a date, all kept as strings.
 */
package com.bralario.iot.shared.messages.ship;

public class OrderTransaction {
	
	/**
	 * Stored as a free-form string, with no date format checked or parsed here.
	 */
	private String date;

	private String orderIdentifier;

	private String orderType;

	public OrderTransaction() {
	}

	/**
	 * The argument order is identifier, type, date, which differs from the field declaration
	 * order.
	 */
	public OrderTransaction(String orderIdentifier, String orderType, String date) {
		this.orderIdentifier = orderIdentifier;
		this.orderType = orderType;
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public String getOrderIdentifier() {
		return orderIdentifier;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setOrderIdentifier(String orderIdentifier) {
		this.orderIdentifier = orderIdentifier;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

}
