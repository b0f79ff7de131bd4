/*
 * Request data for creating a temporary container: an ID, a company prefix, the first container's
 * identifier, and the packaging unit of measure with its integration name. The type starts as
 * TEMPORARY_CONTAINER_REQUEST from the field initializer and can be replaced through
 * setMessageType.
 */
package com.bralario.iot.shared.messages.managecontainers;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * The request from PAM to popup to create a new temporary container
 *
 */
public class TemporaryContainerRequest implements Message {
	private String companyPrefix;
	private String firstContainerIdentifier;	
	private String id;
	private String packagingUom;
	private String packagingUomIntegrationName;	
	/**
	 * Protected and set at declaration, so the value is in place before this class's constructor
	 * body or any subclass constructor body runs.
	 */
	protected MessageType messageType = MessageType.TEMPORARY_CONTAINER_REQUEST;

	public String getCompanyPrefix() {
		return companyPrefix;
	}

	public String getFirstContainerIdentifier() {
		return firstContainerIdentifier;
	}
	
	public String getId() {
		return id;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public String getPackagingUom() {
		return packagingUom;
	}

	public String getPackagingUomIntegrationName() {
		return packagingUomIntegrationName;
	}

	/**
	 * Always false, since a request carries no scan outcome.
	 */
	@Override
	public boolean isSuccessfulScan() {
		return false;
	}

	public void setCompanyPrefix(String companyPrefix) {
		this.companyPrefix = companyPrefix;
	}

	public void setFirstContainerIdentifier(String firstContainerIdentifier) {
		this.firstContainerIdentifier = firstContainerIdentifier;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setPackagingUom(String packagingUom) {
		this.packagingUom = packagingUom;
	}

	public void setPackagingUomIntegrationName(String packagingUomIntegrationName) {
		this.packagingUomIntegrationName = packagingUomIntegrationName;
	}
}
