/*
 * Request message asking for a presigned URL for a given apk type and version. The constructor
 * fixes the message type to PRESIGNED_URL_REQUEST, and no setter exists for it, so that value
 * cannot be changed afterward.
 */
package com.bralario.iot.shared.messages.login;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * This class is used to provide JSON representation for the presigned url
 * request message.
 * 
 */
public class PresignedUrlRequest implements Message {
	private String apkType;
	/**
	 * Not set by the constructor; stays null until setDeviceType is called.
	 */
	private String deviceType;
	private MessageType messageType;
	private String version;
	
	public PresignedUrlRequest(String apkType, String version) {
		this.apkType = apkType;
		this.version = version;
		this.messageType = MessageType.PRESIGNED_URL_REQUEST;
	}
	
	public String getApkType() {
		return apkType;
	}
	
	public String getDeviceType() {
		return deviceType;
	}
	
	@Override
	public MessageType getMessageType() {
		return messageType;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setApkType(String apkType) {
		this.apkType = apkType;
	}
	
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
}
