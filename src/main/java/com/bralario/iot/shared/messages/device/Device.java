/*
 * Describes one device as strings that Jackson maps field by field: names and identifiers, company
 * and location references, make, model, type, status values, port and timestamp. Apart from
 * accessors, only two methods hold logic. getDeviceAdditionalInformation never returns null, and
 * isInitialized reports whether a name or unique identifier is present. Instances appear as the
 * sample in DeviceSearchCriteria and as the elements of DeviceSearchResponse.
 */
package com.bralario.iot.shared.messages.device;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang.StringUtils;

public class Device {

	@JsonProperty
	private String MACAddress;
	@JsonProperty
	private String action;
	@JsonProperty
	private String activationCode;
	/**
	 * Kept as text, not a boolean, so whatever string arrives is stored unchanged and never
	 * converted to true or false.
	 */
	@JsonProperty
	private String active;
	@JsonProperty
	private String companyExternalId;
	@JsonProperty
	private String companyGuid;
	@JsonProperty
	private String countryCode;
	@JsonProperty
	private DeviceAdditionalInformation deviceAdditionalInformation;
	@JsonProperty
	private String deviceMake;
	@JsonProperty
	private String deviceModel;
	@JsonProperty
	private String deviceName;
	@JsonProperty
	private String deviceType;
	@JsonProperty
	private String deviceUniqueIdentifier;
	@JsonProperty
	private String environment;
	@JsonProperty
	private String installationStatus;
	@JsonProperty
	private String lastModifiedBy;
	@JsonProperty
	private String locationGuid;
	@JsonProperty
	private String locationId;
	@JsonProperty
	private String locationName;
	@JsonProperty
	private String locationType;
	/**
	 * A string with no numeric or range check. Callers that need a number must parse it and handle
	 * failure themselves.
	 */
	@JsonProperty
	private String port;
	@JsonProperty
	private String serialNumberEventManager;
	/**
	 * Stored as raw text. No format is parsed or enforced here.
	 */
	@JsonProperty
	private String timestamp;

	public String getAction() {
		return action;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public String getActive() {
		return active;
	}

	public String getCompanyExternalId() {
		return companyExternalId;
	}

	public String getCompanyGuid() {
		return companyGuid;
	}

	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * Falls back to a new empty instance on every call while the field is null. Edits to that
	 * instance are not kept on the device, so use setDeviceAdditionalInformation to store details.
	 */
	public DeviceAdditionalInformation getDeviceAdditionalInformation() {
		return deviceAdditionalInformation != null ? deviceAdditionalInformation : new DeviceAdditionalInformation();
	}

	public String getDeviceMake() {
		return deviceMake;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDeviceUniqueIdentifier() {
		return deviceUniqueIdentifier;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getInstallationStatus() {
		return installationStatus;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public String getLocationGuid() {
		return locationGuid;
	}

	public String getLocationId() {
		return locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getLocationType() {
		return locationType;
	}

	public String getMACAddress() {
		return MACAddress;
	}

	public String getPort() {
		return port;
	}

	public String getSerialNumberEventManager() {
		return serialNumberEventManager;
	}

	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * True when either deviceName or deviceUniqueIdentifier is non-empty. StringUtils.isEmpty
	 * counts both null and "" as empty, but not whitespace. Examples: name null with identifier ""
	 * gives false; name " " gives true; identifier "x" gives true.
	 */
	public boolean isInitialized() {
		return !StringUtils.isEmpty(deviceName) || !StringUtils.isEmpty(deviceUniqueIdentifier);
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public void setCompanyExternalId(String companyExternalId) {
		this.companyExternalId = companyExternalId;
	}

	public void setCompanyGuid(String companyGuid) {
		this.companyGuid = companyGuid;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setDeviceAdditionalInformation(DeviceAdditionalInformation deviceAdditionalInformation) {
		this.deviceAdditionalInformation = deviceAdditionalInformation;
	}

	public void setDeviceMake(String deviceMake) {
		this.deviceMake = deviceMake;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceUniqueIdentifier(String deviceUniqueIdentifier) {
		this.deviceUniqueIdentifier = deviceUniqueIdentifier;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setInstallationStatus(String installationStatus) {
		this.installationStatus = installationStatus;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public void setLocationGuid(String locationGuid) {
		this.locationGuid = locationGuid;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	/**
	 * Stored as given, with no check of address format or case.
	 */
	public void setMACAddress(String MACAddress) {
		this.MACAddress = MACAddress;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setSerialNumberEventManager(String serialNumberEventManager) {
		this.serialNumberEventManager = serialNumberEventManager;
	}

	/**
	 * Like the other setters, this stores the value without trimming or validation.
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
