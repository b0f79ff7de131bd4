/*
 * Mutable message holding a container ID, a formatted tag and a list of child container IDs. Its
 * type is fixed at BULK_AGGREGATE_REQUEST because there is no setter, so only a subclass can
 * change it.
 */
package com.bralario.iot.shared.messages.managecontainers;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

public class BulkScanRequest implements Message {
	List<String> childContainers;
	String containerId;
	private String formattedTag;
	protected MessageType messageType = MessageType.BULK_AGGREGATE_REQUEST;
	
	public List<String> getChildContainers() {
		return childContainers;
	}
	
	public String getContainerId() {
		return containerId;
	}
	
	public String getFormattedTag() {
		return formattedTag;
	}

	@Override
	public MessageType getMessageType() {
		return this.messageType;
	}
	
	/**
	 * Stores the caller's list reference as given, so later changes to that list show up through
	 * getChildContainers.
	 */
	public void setChildContainers(List<String> childContainers) {
		this.childContainers = childContainers;
	}	

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}
	
	public void setFormattedTag(String formattedTag) {
		this.formattedTag = formattedTag;
	}
}
