/*
 * Jackson-mapped request sent when a container is scanned for a status event. It carries the
 * container type, the SemContainer being scanned, the EventType, an undo flag, the supply type, a
 * verification reason, a possession flag and a transaction number. The message type defaults to
 * SEM_CONTAINER_SCAN_REQUEST and is protected so that subclasses can replace it in their
 * constructors.
 */
package com.bralario.iot.shared.messages.sem;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.ContainerType;

public class SemContainerScanRequest implements Message {

	@JsonProperty
	protected MessageType messageType = MessageType.SEM_CONTAINER_SCAN_REQUEST;

	@JsonProperty
	private ContainerType containerType;

	@JsonProperty
	private boolean isUndo;

	@JsonProperty
	private SemContainer semContainer;

	/**
	 * Held as the enum, unlike SemStatusUpdateDoneRequest, which keeps its event type as a String.
	 */
	@JsonProperty
	private EventType eventType;

	@JsonProperty
	private String supplyType;
	
	@JsonProperty
	private String verificationReason;
	
	@JsonProperty
	private boolean ctrlPossessAtt;

	@JsonProperty
	private String transactionNumber;	

	public ContainerType getContainerType() {
		return containerType;
	}

	public boolean getCtrlPossessAtt() {
		return ctrlPossessAtt;
	}
	
	public EventType getEventType() {
		return eventType;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public SemContainer getSemContainer() {
		return semContainer;
	}

	public String getSupplyType() {
		return supplyType;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public String getVerificationReason() {
		return verificationReason;
	}

	public boolean isUndo() {
		return isUndo;
	}

	public void setContainerType(ContainerType containerType) {
		this.containerType = containerType;
	}

	public void setCtrlPossessAtt(boolean ctrlPossessAtt) {
		this.ctrlPossessAtt = ctrlPossessAtt;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public void setSemContainer(SemContainer semContainer) {
		// Stores the given reference directly, so later changes to that container show up in this
		// request.
		this.semContainer = semContainer;
	}

	public void setSupplyType(String supplyType) {
		this.supplyType = supplyType;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public void setUndo(boolean isUndo) {
		this.isUndo = isUndo;
	}

	public void setVerificationReason(String verificationReason) {
		this.verificationReason = verificationReason;
	}

}
