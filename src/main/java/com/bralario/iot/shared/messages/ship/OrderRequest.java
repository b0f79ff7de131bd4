package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.Identifier;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * Message requesting an order to be pulled from an IO
 */
public class OrderRequest implements Message {

	/**
	 * The message type
	 */
	private MessageType messageType = MessageType.ORDER_REQUEST;

	/**
	 * The delivery number of the order
	 */
	private String deliveryNumber;

	/**
	 * The identifier of the business being pull from
	 */
	private Identifier fromBusinessIdentifier;

	/**
	 * The identifier of the location being pulled from
	 */
	private Identifier fromLocationIdentifier;

	/**
	 * No constructor is declared, so every field stays null until a setter runs.
	 */
	public String getDeliveryNumber() {
		return deliveryNumber;
	}

	public Identifier getFromBusinessIdentifier() {
		return fromBusinessIdentifier;
	}

	public Identifier getFromLocationIdentifier() {
		return fromLocationIdentifier;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public void setDeliveryNumber(String deliveryNumber) {
		this.deliveryNumber = deliveryNumber;
	}

	public void setFromBusinessIdentifier(Identifier fromBusinessIdentifier) {
		this.fromBusinessIdentifier = fromBusinessIdentifier;
	}

	/**
	 * Builds a new Identifier on every call, replacing any earlier business identifier.
	 */
	public void setFromBusinessIdentifier(String type, String value) {
		this.fromBusinessIdentifier = new Identifier(type, value);
	}

	public void setFromLocationIdentifier(Identifier fromLocationIdentifier) {
		this.fromLocationIdentifier = fromLocationIdentifier;
	}

	/**
	 * Builds a new Identifier on every call, replacing any earlier location identifier.
	 */
	public void setFromLocationIdentifier(String type, String value) {
		this.fromLocationIdentifier = new Identifier(type, value);
	}

}
