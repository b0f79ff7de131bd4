package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.printing.PrintRequest;

/**
 * A message to ask the backend to print a label for a delivery
 */
public class DeliveryPrintRequest extends PrintRequest {

	/**
	 * The html id of the delivery of this delivery
	 */
	private String deliveryId;

	/**
	 * The delivery number of this shipment
	 */
	private String deliveryNumber;

	/**
	 * Default constructor
	 */
	public DeliveryPrintRequest() {
		// Replaces the message type inherited from PrintRequest, so this request reports
		// DELIVERY_PRINT_REQUEST.
		messageType = MessageType.DELIVERY_PRINT_REQUEST;
	}

	public String getDeliveryId() {
		return deliveryId;
	}

	public String getDeliveryNumber() {
		return deliveryNumber;
	}

	public void setDeliveryId(String deliveryId) {
		this.deliveryId = deliveryId;
	}

	public void setDeliveryNumber(String deliveryNumber) {
		this.deliveryNumber = deliveryNumber;
	}

}
