/*
 * Carries a print result as a message: a list of filled master data elements, a mixed flag and a
 * retry limit, with the message type fixed to PRINT_RESPONSE.
 */
package com.bralario.iot.shared.messages.printing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

public class PrintResponse implements Message {
	private boolean isMixed;
	private List<MasterDataElement> masterDataElementList;
	/**
	 * Plain int, so it reads 0 until setMaxRetry is called.
	 */
	private int maxRetry;
	@JsonProperty
	private MessageType messageType = MessageType.PRINT_RESPONSE;

	public List<MasterDataElement> getMasterDataElementList() {
		// Returns the stored list itself, or null when setMasterDataElementList was never called.
		return masterDataElementList;
	}

	public int getMaxRetry() {
		return maxRetry;
	}
	
	public MessageType getMessageType() {
		return this.messageType;
	}

	public boolean isMixed() {
		return isMixed;
	}

	public void setMasterDataElementList(List<MasterDataElement> masterDataElementList) {
		this.masterDataElementList = masterDataElementList;
	}

	public void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}
	
	public void setMixed(boolean isMixed) {
		this.isMixed = isMixed;
	}

}
