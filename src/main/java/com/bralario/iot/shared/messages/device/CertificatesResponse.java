/*
 * A Message of type CERTIFICATES_RESPONSE that holds, as plain strings, an activation code,
 * endpoint URLs, root authority text, a certificate, a private key, a region and the device
 * identifier. Every field is null until its setter runs. No value is checked or parsed, and
 * messageType has no setter.
 */
package com.bralario.iot.shared.messages.device;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

public class CertificatesResponse implements Message {

	private String activationCode;
	private String atsUrl;
	private String awsEnvironmentUrl;
	private String awsRootCertAuth;
	/**
	 * Stored exactly as given, with no check that the text is well-formed PEM.
	 */
	private String certificatePem;
	private String credentialsUrl;
	private String deviceIdentifier;
	private MessageType messageType;
	/**
	 * Held and returned as a plain string. The class has no toString override, so printing the
	 * object shows only the class name and hash, not this value.
	 */
	private String privateKey;
	private String region;

	public CertificatesResponse() {
		this.messageType = MessageType.CERTIFICATES_RESPONSE;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public String getAtsUrl() {
		return atsUrl;
	}

	public String getAwsEnvironmentUrl() {
		return awsEnvironmentUrl;
	}

	public String getAwsRootCertAuth() {
		return awsRootCertAuth;
	}

	public String getCertificatePem() {
		return certificatePem;
	}

	public String getCredentialsUrl() {
		return credentialsUrl;
	}

	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public String getRegion() {
		return region;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public void setAtsUrl(String atsUrl) {
		this.atsUrl = atsUrl;
	}

	public void setAwsEnvironmentUrl(String awsEnvironmentUrl) {
		this.awsEnvironmentUrl = awsEnvironmentUrl;
	}

	public void setAwsRootCertAuth(String awsRootCertAuth) {
		this.awsRootCertAuth = awsRootCertAuth;
	}

	public void setCertificatePem(String certificatePem) {
		this.certificatePem = certificatePem;
	}

	public void setCredentialsUrl(String credentialsUrl) {
		this.credentialsUrl = credentialsUrl;
	}

	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public void setRegion(String region) {
		this.region = region;
	}

}
