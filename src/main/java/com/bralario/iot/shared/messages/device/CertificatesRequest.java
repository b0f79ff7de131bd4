/*
 * A Message of type CERTIFICATES_REQUEST carrying a device identifier, optional extra device
 * details and three flags. None of its fields are annotated, so any mapping goes through the
 * public accessors. messageType has no setter.
 */
package com.bralario.iot.shared.messages.device;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

public class CertificatesRequest implements Message {

	private DeviceAdditionalInformation deviceAdditionalInformation;
	private String deviceIdentifier;
	/**
	 * The boolean fields keep an "is" prefix, while their getters and setters drop it, as in
	 * isProxyApk and setProxyApk.
	 */
	private boolean isProxyApk;
	private boolean isUDIDEnabled;
	private MessageType messageType;
	private boolean isPlayStoreApk;

	public CertificatesRequest() {
		this.messageType = MessageType.CERTIFICATES_REQUEST;
		// Boolean.FALSE is unboxed to false, the same value the field would hold by default.
		this.isPlayStoreApk = Boolean.FALSE;
	}

	/**
	 * Never returns null. When no details are set it returns a new empty instance each call, which
	 * the request does not keep. Changes made to that instance are lost unless passed back through
	 * setDeviceAdditionalInformation.
	 */
	public DeviceAdditionalInformation getDeviceAdditionalInformation() {
		return deviceAdditionalInformation != null ? deviceAdditionalInformation : new DeviceAdditionalInformation();
	}

	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public boolean isPlayStoreApk() {
		return isPlayStoreApk;
	}

	public boolean isProxyApk() {
		return isProxyApk;
	}

	public boolean isUDIDEnabled() {
		return isUDIDEnabled;
	}

	public void setDeviceAdditionalInformation(DeviceAdditionalInformation deviceDetails) {
		this.deviceAdditionalInformation = deviceDetails;
	}

	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}

	public void setPlayStoreApk(boolean isPlayStoreApk) {
		this.isPlayStoreApk = isPlayStoreApk;
	}

	public void setProxyApk(boolean isProxyApk) {
		this.isProxyApk = isProxyApk;
	}

	public void setUDIDEnabled(boolean isUDIDEnabled) {
		this.isUDIDEnabled = isUDIDEnabled;
	}

}
