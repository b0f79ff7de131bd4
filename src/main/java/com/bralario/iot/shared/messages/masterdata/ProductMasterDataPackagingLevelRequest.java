/*
 * A Message carrying a ContainerScanRequest and an optional PackagingLevel. Both constructors fix
 * messageType to PRODUCT_MASTER_DATA_PACKAGING_LEVEL_REQUEST, and with no setter for it,
 * getMessageType always returns that value.
 */
package com.bralario.iot.shared.messages.masterdata;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.managecontainers.PackagingLevel;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;

public class ProductMasterDataPackagingLevelRequest implements Message {
	
	/**
	 * No constructor sets this; it stays null until setPackagingLevel is called.
	 */
	private PackagingLevel packagingLevel;
	private MessageType messageType;
	private ContainerScanRequest containerScanRequest;
	
	public ProductMasterDataPackagingLevelRequest() {
		messageType = MessageType.PRODUCT_MASTER_DATA_PACKAGING_LEVEL_REQUEST;
	}
	
	/**
	 * Stores the scan request as passed and leaves packagingLevel null.
	 */
	public ProductMasterDataPackagingLevelRequest(ContainerScanRequest scanRequest) {
		containerScanRequest = scanRequest;
		messageType = MessageType.PRODUCT_MASTER_DATA_PACKAGING_LEVEL_REQUEST;
	}

	public ContainerScanRequest getContainerScanRequest() {
		return containerScanRequest;
	}
	
	public MessageType getMessageType() {
		return messageType;
	}

	public PackagingLevel getPackagingLevel() {
		return packagingLevel;
	}

	public void setContainerScanRequest(ContainerScanRequest containerScanRequest) {
		this.containerScanRequest = containerScanRequest;
	}

	public void setPackagingLevel(PackagingLevel packagingLevel) {
		this.packagingLevel = packagingLevel;
	}
	
}
