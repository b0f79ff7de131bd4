package com.bralario.iot.shared.messages.printing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;

import java.util.List;

/**
 * Printing configuration reply listing packaging codes and whether user defined fields are set up.
 */
public class PrintingConfigurationResponse implements Message {
	/**
	 * The accessors are isComplete() and setComplete(), so Jackson's default naming exposes this
	 * as "complete".
	 */
	private boolean isComplete;
	/**
	 * Null until set. This class does not create an empty list.
	 */
	private List<PackagingCodeMetaData> packagingCodeList;
	// A registered ID for the the sending and receiving system
	private String receivingSystem;
	private String sendingSystem;
	/**
	 * Defaults to false when never set or when absent from the JSON.
	 */
	private boolean userDefinedFieldsConfigured;
	
	/**
	 * There is no setter, so Jackson writes this field directly through the annotation.
	 */
	@JsonProperty private MessageType messageType = MessageType.PRINTING_CONFIGURATION_RESPONSE;
	
	public MessageType getMessageType() {
		return this.messageType;
	}

	/**
	 * @return the packagingCodeList
	 */
	public List<PackagingCodeMetaData> getPackagingCodeList() {
		return packagingCodeList;
	}
	
	/**
	 * @return the receivingSystem
	 */
	public String getReceivingSystem() {
		return receivingSystem;
	}

	/**
	 * @return the sendingSystem
	 */
	public String getSendingSystem() {
		return sendingSystem;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public boolean isUserDefinedFieldsConfigured() {
		return userDefinedFieldsConfigured;
	}

	/**
	 * @param isComplete the isComplete to set
	 */
	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	/**
	 * @param packagingCodeList the packagingCodeList to set
	 */
	public void setPackagingCodeList(List<PackagingCodeMetaData> packagingCodeList) {
		this.packagingCodeList = packagingCodeList;
	}

	/**
	 * @param receivingSystem the receivingSystem to set
	 */
	public void setReceivingSystem(String receivingSystem) {
		this.receivingSystem = receivingSystem;
	}

	/**
	 * @param sendingSystem the sendingSystem to set
	 */
	public void setSendingSystem(String sendingSystem) {
		this.sendingSystem = sendingSystem;
	}
	
	/**
	 * @param userDefinedFieldsConfigured the userDefinedFieldsConfigured to set
	 */
	public void setUserDefinedFieldsConfigured(boolean userDefinedFieldsConfigured) {
		this.userDefinedFieldsConfigured = userDefinedFieldsConfigured;
	}
	
}
