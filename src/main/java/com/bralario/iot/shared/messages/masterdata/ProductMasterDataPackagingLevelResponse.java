/*
 * A Message carrying a ContainerScanRequest whose messageType is fixed to
 * PRODUCT_MASTER_DATA_PACKAGING_LEVEL_RESPONSE by both constructors. It has no setter for the type
 * and no packagingLevel field, so the only data it carries is the scan request.
 */
package com.bralario.iot.shared.messages.masterdata;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.scan.ContainerScanRequest;

public class ProductMasterDataPackagingLevelResponse implements Message {
	
	private MessageType messageType;
	private ContainerScanRequest containerScanRequest;
	
	/**
	 * Leaves containerScanRequest null until setContainerScanRequest is called.
	 */
	public ProductMasterDataPackagingLevelResponse() {
		messageType = MessageType.PRODUCT_MASTER_DATA_PACKAGING_LEVEL_RESPONSE;
	}
	
	public ProductMasterDataPackagingLevelResponse(ContainerScanRequest scanRequest) {
		containerScanRequest = scanRequest;
		messageType = MessageType.PRODUCT_MASTER_DATA_PACKAGING_LEVEL_RESPONSE;
	}

	public ContainerScanRequest getContainerScanRequest() {
		return containerScanRequest;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public void setContainerScanRequest(ContainerScanRequest containerScanRequest) {
		this.containerScanRequest = containerScanRequest;
	}
}
