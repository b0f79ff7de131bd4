package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.printing.PrintersResponse;

/**
 * A message to store printer data available to print a delivery's label.
 *
 */
public class DeliveryPrintersResponse extends PrintersResponse {

	/**
	 * Used to determine if delivery is complete, if so, printing
	 * should not be allowed.
	 */
	private boolean deliveryComplete;

	/**
	 * Default constructor.
	 */
	public DeliveryPrintersResponse() {
		// Replaces the inherited message type so this response reports DELIVERY_PRINTERS_RESPONSE.
		messageType = MessageType.DELIVERY_PRINTERS_RESPONSE;
	}

	/**
	 * Gets if the delivery is complete.
	 *
	 * @return If the delivery is complete and therefor should not be printed
	 */
	public boolean isDeliveryComplete() {
		return deliveryComplete;
	}

	/**
	 * Sets if the parent delivery is complete. If it is complete then we
	 * shouldn't allow printing.
	 *
	 * @param deliveryComplete The completion status of the parent delivery
	 */
	public void setDeliveryComplete(boolean deliveryComplete) {
		// Defaults to false, so printing stays allowed unless a caller marks the delivery
		// complete.
		this.deliveryComplete = deliveryComplete;
	}

}
