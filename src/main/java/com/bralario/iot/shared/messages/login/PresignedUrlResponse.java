/*
 * Response message that carries one presigned URL. The constructor fixes messageType to
 * PRESIGNED_URL_RESPONSE, and no setter exists to change it later.
 */
package com.bralario.iot.shared.messages.login;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * This class is used to provide JSON representation for the presigned url
 * request response.
 * 
 */
public class PresignedUrlResponse implements Message {
	@JsonProperty
	private String presignedUrl;
	/**
	 * Set only in the constructor; unlike presignedUrl, this field has no JsonProperty annotation.
	 */
	private MessageType messageType;
	
	public PresignedUrlResponse(String presignedUrl) {
		this.presignedUrl = presignedUrl;
		this.messageType = MessageType.PRESIGNED_URL_RESPONSE;
	}
	
	@Override
	public MessageType getMessageType() {
		return messageType;
	}
	
	public String getPresignedUrl() {
		return presignedUrl;
	}
	
	public void setPresignedUrl(String presignedUrl) {
		this.presignedUrl = presignedUrl;
	}
	
}
