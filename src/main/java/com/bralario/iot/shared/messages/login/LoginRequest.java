/*
 * The login request message a device sends, with every field marked for JSON. The constructor
 * takes the encoded credentials and the current version and clears the Playstore flag. The
 * activation code is left null unless setActivationCode is called. messageType starts as
 * LOGIN_REQUEST, so a new instance already carries its type.
 */
package com.bralario.iot.shared.messages.login;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

/**
 * This class is used to provide JSON representation for the Iot Login request
 * message.
 */
public class LoginRequest implements Message {
	@JsonProperty
	private MessageType messageType = MessageType.LOGIN_REQUEST;
	@JsonProperty
	private String basicCredentialsEncodedString;
	/**
	 * Not set by the constructor; stays null until setActivationCode is called.
	 */
	@JsonProperty
	private String activationCode;
	@JsonProperty
	private String currentVersion;
	/**
	 * Stored as a primitive, while the getter boxes it to Boolean and the setter unboxes its
	 * Boolean argument, so passing null to setPlaystoreApk throws NullPointerException.
	 */
	@JsonProperty
	private boolean isPlaystoreApk;

	public LoginRequest(String basicCredentialsEncodedString, String currentVersion) {
		this.basicCredentialsEncodedString = basicCredentialsEncodedString;
		this.currentVersion = currentVersion;
		// Explicitly false, the same value a primitive boolean field has by default.
		this.isPlaystoreApk = false;
	}
	
	public String getActivationCode() {
		return activationCode;
	}
	
	public String getBasicCredentialsEncodedString() {
		return basicCredentialsEncodedString;
	}
	
	public String getCurrentVersion() {
		return currentVersion;
	}
	
	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public Boolean getPlaystoreApk() {
		return isPlaystoreApk;
	}
	
	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}
	
	public void setBasicCredentialsEncodedString(String basicCredentialsEncodedString) {
		this.basicCredentialsEncodedString = basicCredentialsEncodedString;
	}
	
	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}
	
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setPlaystoreApk(Boolean playstoreApk) {
		isPlaystoreApk = playstoreApk;
	}
}
