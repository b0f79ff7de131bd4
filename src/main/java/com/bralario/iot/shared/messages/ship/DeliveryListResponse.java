/*
 * Message answering a delivery list request, with its type fixed at DELIVERY_LIST_RESPONSE. It
 * carries the deliveries and a flag saying whether new deliveries may be created.
 */
package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

/**
 * A response which will include the list of deliveries and whether the
 * creation of deliveries is allowed.
 */
public class DeliveryListResponse implements Message {
	/**
	 * The message type
	 */
	private MessageType messageType = MessageType.DELIVERY_LIST_RESPONSE;

	private List<Delivery> deliveryList;

	/**
	 * Defaults to false, so creation stays disallowed unless setAllowCreationOfDeliveies is
	 * called.
	 */
	private boolean isAllowCreationOfDeliveies;

	public DeliveryListResponse() {
	}

	/**
	 * Keeps the caller's list reference as is, without copying it.
	 */
	public DeliveryListResponse(List<Delivery> deliveryList) {
		this.deliveryList = deliveryList;
	}

	public List<Delivery> getDeliveryList() {
		return deliveryList;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public boolean isAllowCreationOfDeliveies() {
		return isAllowCreationOfDeliveies;
	}

	public void setAllowCreationOfDeliveies(boolean isAllowCreationOfDeliveies) {
		this.isAllowCreationOfDeliveies = isAllowCreationOfDeliveies;
	}

	public void setDeliveryList(List<Delivery> deliveryList) {
		this.deliveryList = deliveryList;
	}

}
