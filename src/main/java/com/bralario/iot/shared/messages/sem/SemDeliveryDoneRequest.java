/*
 * Request that marks a delivery as done, carrying the delivery id, the delivery number and the
 * supply type; its message type is always SEM_DELIVERY_DONE_REQUEST.
 */
package com.bralario.iot.shared.messages.sem;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

public class SemDeliveryDoneRequest implements Message{
	
	@JsonProperty
	private String deliveryId;
	
	@JsonProperty
	private String deliveryNumber;
	
	@JsonProperty
	private String supplyType;

	/**
	 * Unlike the other fields, this one has no annotation and no setter; it is read only through
	 * getMessageType.
	 */
	private MessageType messageType = MessageType.SEM_DELIVERY_DONE_REQUEST;
	
	public String getDeliveryId() {
		return deliveryId;
	}

	public String getDeliveryNumber() {
		return deliveryNumber;
	}

	@Override
	public MessageType getMessageType() {
		return this.messageType;
	}

	public String getSupplyType() {
		return supplyType;
	}

	public void setDeliveryId(String requestId) {
		this.deliveryId = requestId;
	}

	public void setDeliveryNumber(String deliveryNumber) {
		this.deliveryNumber = deliveryNumber;
	}

	public void setSupplyType(String supplyType) {
		this.supplyType = supplyType;
	}

}
