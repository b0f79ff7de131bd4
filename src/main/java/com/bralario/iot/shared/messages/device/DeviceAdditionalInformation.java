/*
 * Holds hardware and operating-system descriptors of a device as ten strings, all mapped by
 * Jackson and all null until set. Device and CertificatesRequest embed it, and both return an
 * empty instance when none was set. toString builds a readable dump of every field.
 */
package com.bralario.iot.shared.messages.device;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceAdditionalInformation {

	/**
	 * The field name starts with capitals, and its setter parameter is spelled sDKVersion.
	 */
	@JsonProperty
	private String SDKVersion;
	@JsonProperty
	private String actualDeviceMake;
	@JsonProperty
	private String actualDeviceModel;
	@JsonProperty
	private String androidVersion;
	@JsonProperty
	private String brand;
	@JsonProperty
	private String device;
	@JsonProperty
	private String hardware;
	@JsonProperty
	private String manufacturer;
	@JsonProperty
	private String product;
	@JsonProperty
	private String securityPatch;

	public String getActualDeviceMake() {
		return actualDeviceMake;
	}

	public String getActualDeviceModel() {
		return actualDeviceModel;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public String getBrand() {
		return brand;
	}

	public String getDevice() {
		return device;
	}

	public String getHardware() {
		return hardware;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getProduct() {
		return product;
	}

	public String getSDKVersion() {
		return SDKVersion;
	}

	public String getSecurityPatch() {
		return securityPatch;
	}

	public void setActualDeviceMake(String actualDeviceMake) {
		this.actualDeviceMake = actualDeviceMake;
	}

	public void setActualDeviceModel(String actualDeviceModel) {
		this.actualDeviceModel = actualDeviceModel;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setSDKVersion(String sDKVersion) {
		// The assignment needs no "this." because the parameter name sDKVersion differs in case
		// from the field SDKVersion.
		SDKVersion = sDKVersion;
	}

	public void setSecurityPatch(String securityPatch) {
		this.securityPatch = securityPatch;
	}

	/**
	 * Lists all ten fields in a fixed order that differs from the declaration order, each value
	 * wrapped in single quotes. A null appends as the text null, and quotes inside values are not
	 * escaped. Example: with only brand set to b1, the result starts
	 * DeviceAdditionalInformation{brand='b1', device='null', and continues in the same way through
	 * androidVersion='null'}.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DeviceAdditionalInformation{");
		sb.append("brand='").append(brand).append('\'');
		sb.append(", device='").append(device).append('\'');
		sb.append(", hardware='").append(hardware).append('\'');
		sb.append(", manufacturer='").append(manufacturer).append('\'');
		sb.append(", actualDeviceModel='").append(actualDeviceModel).append('\'');
		sb.append(", actualDeviceMake='").append(actualDeviceMake).append('\'');
		sb.append(", product='").append(product).append('\'');
		sb.append(", securityPatch='").append(securityPatch).append('\'');
		sb.append(", SDKVersion='").append(SDKVersion).append('\'');
		sb.append(", androidVersion='").append(androidVersion).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
