package com.bralario.iot.shared.messages.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.managecontainers.PackagingLevel;
import com.bralario.iot.shared.messages.masterdata.ContainerType;

import java.util.List;

/**
 * Common base for transactions that register serial numbers with item, lot, location and packaging
 * data. Subclasses add type-specific fields.
 */
public class RegistrationTransaction extends Transaction {
	/**
	 * Company Prefix portion of the item identification.
	 */
	@JsonProperty
	private String companyPrefix;

	private ContainerType containerType;

	/**
	 * The CDC of the item commissioned.
	 */
	@JsonProperty
	private String countryDrugCode;

	/**
	 * The type of Country Drug Code.
	 */
	@JsonProperty
	private String countryDrugCodeType;

	/**
	 * Expiration of the item.
	 */
	@JsonProperty
	private String expiry;

	@JsonProperty
	private String itemCode;

	/**
	 * The type of Item Code.
	 */
	@JsonProperty
	private String itemCodeType;

	/**
	 * The item state of this serial number being commissioned.
	 */
	@JsonProperty
	private String itemState;

	/**
	 * The type of location this serial will be commissioned at.
	 */
	@JsonProperty
	private String locationType;

	/**
	 * The location where this serial number will be commissioned at.
	 */
	@JsonProperty
	private String locationValue;

	/**
	 * The lot of the item.
	 */
	@JsonProperty
	private String lot;

	/**
	 * The Packaging Level of the serial number.
	 */
	@JsonProperty
	private PackagingLevel packagingLevel;

	/**
	 * The list of serial numbers.
	 */
	@JsonProperty
	private List<String> serialNumbers;

	/**
	 * Not annotated. Its reader is wasProcessedSuccessful, which is not a bean getter name, so
	 * Jackson's default getter detection does not write this flag.
	 */
	private boolean processedSuccessful;

	/**
	 * The type is set through the inherited setter because Transaction declares no constructor
	 * taking it.
	 */
	public RegistrationTransaction(TransactionType transactionType) {
		setTransactionType(transactionType);
		// Every registration starts unprocessed until a caller reports success through
		// setProcessedSuccessful.
		processedSuccessful = false;
	}

	public String getCompanyPrefix() {
		return companyPrefix;
	}

	public ContainerType getContainerType() {
		return containerType;
	}

	public String getCountryDrugCode() {
		return countryDrugCode;
	}

	public String getCountryDrugCodeType() {
		return countryDrugCodeType;
	}

	public String getExpiry() {
		return expiry;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getItemCodeType() {
		return itemCodeType;
	}

	public String getItemState() {
		return itemState;
	}

	public String getLocationType() {
		return locationType;
	}

	public String getLocationValue() {
		return locationValue;
	}

	public String getLot() {
		return lot;
	}

	public PackagingLevel getPackagingLevel() {
		return packagingLevel;
	}

	public List<String> getSerialNumbers() {
		return serialNumbers;
	}

	public void setCompanyPrefix(String companyPrefix) {
		this.companyPrefix = companyPrefix;
	}

	public void setContainerType(ContainerType containerType) {
		this.containerType = containerType;
	}

	public void setCountryDrugCode(String countryDrugCode) {
		this.countryDrugCode = countryDrugCode;
	}

	public void setCountryDrugCodeType(String countryDrugCodeType) {
		this.countryDrugCodeType = countryDrugCodeType;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemCodeType(String itemCodeType) {
		this.itemCodeType = itemCodeType;
	}

	public void setItemState(String itemState) {
		this.itemState = itemState;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public void setLocationValue(String locationValue) {
		this.locationValue = locationValue;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public void setPackagingLevel(PackagingLevel packagingLevel) {
		this.packagingLevel = packagingLevel;
	}

	public void setProcessedSuccessful(boolean processedSuccessful) {
		this.processedSuccessful = processedSuccessful;
	}

	/**
	 * Stores the caller's list by reference. Later changes to that list, or to the one returned by
	 * getSerialNumbers, show up in this transaction.
	 */
	public void setSerialNumbers(List<String> serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public boolean wasProcessedSuccessful() {
		return this.processedSuccessful;
	}

}
