/*
 * Message that carries the packaging tree under one SSCC as a list of top-level nodes, each of
 * which may nest children. Its type is fixed to SERIAL_NUMBER_HIERARCHY by the constructor.
 */
package com.bralario.iot.shared.messages.som;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

/**
 * Defines the Serial Number Hierarchy object
 */
public class SerialNumberHierarchy implements Message {

	private List<SerialNumberHierarchyInformation> hierarchy;
	
	private MessageType messageType;
	
	private String sscc;
	
	public SerialNumberHierarchy() {
		this.messageType = MessageType.SERIAL_NUMBER_HIERARCHY;
	}

	public List<SerialNumberHierarchyInformation> getHierarchy() {
		return hierarchy;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public String getSscc() {
		return sscc;
	}

	public void setHierarchy(List<SerialNumberHierarchyInformation> hierarchy) {
		this.hierarchy = hierarchy;
	}

	public void setSscc(String sscc) {
		this.sscc = sscc;
	}
}
