package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerRequest;

/**
 * A message to ask the backend to print a temporary container code label for a
 * delivery.
 */
public class DeliveryTemporaryContainerRequest extends TemporaryContainerRequest {

	/**
	 * The html id of the delivery.
	 */
	private String deliveryId;

	/**
	 * The delivery number of this shipment.
	 */
	private String deliveryNumber;

	/**
	 * The io temporary container identifier to print.
	 */
	private String printedContainerIdentifier;

	/**
	 * The default constructor.
	 */
	public DeliveryTemporaryContainerRequest() {
		// Sets the inherited message type. getMessageType returns this field, so a subclass that
		// reassigns it changes the reported type.
		messageType = MessageType.DELIVERY_TEMPORARY_CONTAINER_REQUEST;
	}

	public String getDeliveryId() {
		return deliveryId;
	}

	public String getDeliveryNumber() {
		return deliveryNumber;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public String getPrintedContainerIdentifier() {
		return printedContainerIdentifier;
	}

	/**
	 * Always false: this request asks for a label print and never carries a scan result.
	 */
	@Override
	public boolean isSuccessfulScan() {
		return false;
	}

	public void setDeliveryId(String deliveryId) {
		this.deliveryId = deliveryId;
	}

	public void setDeliveryNumber(String deliveryNumber) {
		this.deliveryNumber = deliveryNumber;
	}
	
	public void setPrintedContainerIdentifier(String printedContainerIdentifier) {
		this.printedContainerIdentifier = printedContainerIdentifier;
	}

}
