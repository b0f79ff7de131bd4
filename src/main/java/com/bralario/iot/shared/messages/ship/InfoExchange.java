package com.bralario.iot.shared.messages.ship;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Response from a Delivery message
 */
public class InfoExchange implements Message {
	
	/**
	 * The message type
	 */
	private MessageType messageType = MessageType.INFO_EXCHANGE;
	
	/**
	 * The unique identifier
	 */
	public String id;

	/**
	 * The disposition of the info exchange
	 */
	public Disposition disposition;

	/**
	 * Any pipeline exceptions that may have occurred
	 */
	public List<PipelineError> errors = new ArrayList<>();

	/**
	 * Leaves id and disposition null. errors starts as an empty list.
	 */
	public InfoExchange() {
	}

	public Disposition getDisposition() {
		return disposition;
	}

	/**
	 * Returns the live list, never null unless setErrors was given null.
	 */
	public List<PipelineError> getErrors() {
		return errors;
	}

	public String getId() {
		return id;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public void setDisposition(Disposition disposition) {
		this.disposition = disposition;
	}

	public void setErrors(List<PipelineError> errors) {
		this.errors = errors;
	}

	public void setId(String id) {
		this.id = id;
	}

}
