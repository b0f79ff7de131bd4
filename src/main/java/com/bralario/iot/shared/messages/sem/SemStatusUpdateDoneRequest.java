/*
 * Done request for a status update. It adds an event type, an undo flag and a supply type to the
 * inherited bulk event id and transaction id, and it switches the message type to
 * SEM_STATUS_UPDATE_DONE_REQUEST.
 */
package com.bralario.iot.shared.messages.sem;

import com.bralario.iot.shared.messages.MessageType;

public class SemStatusUpdateDoneRequest extends SemDoneRequest {
	/**
	 * A String, not EventType; EventType.getEventTypeFromName returns null for any text that is
	 * not a resource name.
	 */
	private String eventType;
	private boolean isUndo;
	private String supplyType;

	public SemStatusUpdateDoneRequest() {
		messageType = MessageType.SEM_STATUS_UPDATE_DONE_REQUEST;
	}

	public String getEventType() {
		return eventType;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public String getSupplyType() {
		return supplyType;
	}

	public boolean isUndo() {
		return isUndo;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setSupplyType(String supplyType) {
		this.supplyType = supplyType;
	}

	public void setUndo(boolean isUndo) {
		this.isUndo = isUndo;
	}

}
