package com.bralario.iot.shared.messages.managecontainers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;

/**
 * Request from PAM to popup to scan a label containing a child container to be
 * added to a parent temporary container
 *
 */
public class ChildContainerScanRequest extends ContainerScanRequest {

	/**
	 * Annotated so Jackson reads and writes the private field directly, not only through the
	 * accessors.
	 */
	@JsonProperty
	private String activeParentIdentifier;
	private boolean allowRegistration;

	/**
	 * Replaces the message type set by ContainerScanRequest. Registration starts disabled and
	 * stays off unless a caller enables it.
	 */
	public ChildContainerScanRequest() {
		this.messageType = MessageType.CHILD_CONTAINER_SCAN_REQUEST;
		this.allowRegistration = false;
	}

	/**
	 * @return the activeParentIdentifier
	 */
	public String getActiveParentIdentifier() {
		return activeParentIdentifier;
	}
	
	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	/**
	 * @return the allowRegistration
	 */
	public boolean isAllowRegistration() {
		return allowRegistration;
	}

	/**
	 * @param activeParentIdentifier the activeParentIdentifier to set
	 */
	public void setActiveParentIdentifier(String activeParentIdentifier) {
		this.activeParentIdentifier = activeParentIdentifier;
	}

	/**
	 * @param allowRegistration the allowRegistration to set
	 */
	public void setAllowRegistration(boolean allowRegistration) {
		this.allowRegistration = allowRegistration;
	}		
}
