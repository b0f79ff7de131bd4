/*
 * Result of one temporary-container scan, holding an ID, a company prefix and a packaging unit of
 * measure, plus the parent GTIN, the resulting container object and a success flag. The
 * constructor sets the type to TEMPORARY_CONTAINER_RESPONSE, and setMessageType can replace it.
 */
package com.bralario.iot.shared.messages.managecontainers;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.som.SomContainer;

/**
 * The response from the popup to a request from the PAM to create a temporary
 * container as many times as scans are seen in the popup
 *
 */
public class TemporaryContainerResponse implements Message {
	private String companyPrefix;
	private String id;
	private MessageType messageType;
	private String packagingUom;
	private String parentGtin;
	/**
	 * Null until set, even when successfulScan is true, because the two setters are independent.
	 */
	private SomContainer somContainer;
	/**
	 * Defaults to false, so a response whose setter was never called reads as a failed scan.
	 */
	private boolean successfulScan;

	public TemporaryContainerResponse() {
		this.messageType = MessageType.TEMPORARY_CONTAINER_RESPONSE;
	}

	public String getCompanyPrefix() {
		return companyPrefix;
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

	public String getParentGtin() {
		return parentGtin;
	}

	public SomContainer getSomContainer() {
		return somContainer;
	}

	/**
	 * Unlike the request types, this returns the stored flag rather than a constant.
	 */
	@Override
	public boolean isSuccessfulScan() {
		return successfulScan;
	}

	public void setCompanyPrefix(String companyPrefix) {
		this.companyPrefix = companyPrefix;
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

	public void setParentGtin(String parentGtin) {
		this.parentGtin = parentGtin;
	}

	public void setSomContainer(SomContainer somContainer) {
		this.somContainer = somContainer;
	}

	public void setSuccessfulScan(boolean successfulScan) {
		this.successfulScan = successfulScan;
	}
}
