/*
 * Message describing one scanned container or item: its identifiers, packaging, parent, children,
 * expected child contents, expiry and status fields. The constructor sets the message type and
 * starts the scan as unsuccessful with the metadata flag set to true. isProductExpired is the one
 * method with logic: it parses the stored expiry string and compares it with the current local
 * time. Jackson maps the annotated fields, and @JsonIgnore keeps the computed expiry check out of
 * the JSON.
 */
package com.bralario.iot.shared.messages.som;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.Product;
import com.bralario.iot.shared.messages.statusupdate.StatusAttribute;

import org.joda.time.LocalDateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SomContainer implements Message {

	/**
	 * The caller picks the message type, so one class serves several message kinds. There is no
	 * no-argument constructor.
	 */
	public SomContainer(MessageType messageType) {
		this.messageType = messageType;
		this.successfulScan = false; 
		// pmdExists starts true, while the separate pmdEntityExists flag keeps the boolean default
		// of false. The two flags are set and read independently.
		this.pmdExists = true; 
	}

	@JsonProperty
	private StatusAttribute attribute;

	/**
	 * This count is stored as given and is not derived from, or kept in step with, the size of the
	 * children list.
	 */
	@JsonProperty
	private int childCount;

	@JsonProperty
	private List<String> children;

	@JsonProperty
	private String containerIdentifier;
	
	@JsonProperty
	private List<Product> containerProducts;
	
	@JsonProperty
	private String expectedChildGtin;
	
	/**
	 * An int, so it reads 0 when unset rather than null.
	 */
	@JsonProperty
	private int expectedChildQuantity;
	
	@JsonProperty
	private String expectedChildUom;

	@JsonProperty
	private String expiryDate;

	@JsonProperty
	private String formattedTag;

	@JsonProperty
	private String id;

	@JsonProperty
	private String itemCode;

	@JsonProperty
	private String itemCodeType;

	@JsonProperty
	private String itemStatus;

	@JsonProperty
	private MessageType messageType;

	@JsonProperty
	private String packagingCode;

	@JsonProperty
	private String packagingItemCodeType;
	
	@JsonProperty
	private String packagingLevel;

	@JsonProperty
	private String parentContainer;

	@JsonProperty
	private boolean pmdEntityExists;
	
	@JsonProperty
	private String serialNumberStatus;
	
	@JsonProperty
	private String transactionId;
	
	/**
	 * The explicit name matches the annotation on isSuccessfulScan, so the field and the getter
	 * map to the same JSON property.
	 */
	@JsonProperty("successfulScan")
	private boolean successfulScan;
	
	@JsonProperty
	private boolean pmdExists;
	

	/**
	 * Reads pmdEntityExists, not pmdExists. The similarly named doesPmdExist reads the other flag.
	 */
	public boolean doesPmdEntityExists() {
		return pmdEntityExists;
	}

	public boolean doesPmdExist() {
		return this.pmdExists;
	}

	public StatusAttribute getAttribute() {
		return attribute;
	}

	public int getChildCount() {
		return childCount;
	}

	public List<String> getChildren() {
		return children;
	}

	public String getContainerIdentifier() {
		return containerIdentifier;
	}

	public List<Product> getContainerProducts() {
		return containerProducts;
	}

	public String getExpectedChildGtin() {
		return expectedChildGtin;
	}

	public int getExpectedChildQuantity() {
		return expectedChildQuantity;
	}

	public String getExpectedChildUom() {
		return expectedChildUom;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public String getFormattedTag() {
		return formattedTag;
	}

	public String getId() {
		return id;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getItemCodeType() {
		return itemCodeType;
	}

	public String getItemStatus() {
		return itemStatus;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public String getPackagingCode() {
		return packagingCode;
	}

	public String getPackagingItemCodeType() {
		return packagingItemCodeType;
	}

	public String getPackagingLevel() {
		return packagingLevel;
	}

	public String getParentContainer() {
		return parentContainer;
	}
	
	public String getSerialNumberStatus() {
		return serialNumberStatus;
	}

	public String getTransactionId() {
		return transactionId;
	}
	
	@JsonIgnore
	public boolean isProductExpired() throws ParseException {
		boolean productIsExpired = false;
		// A null or empty expiry string counts as not expired, and no parse is attempted.
		if (!StringUtils.isEmpty(getExpiryDate())) {
			// The pattern expects a two-digit day, a month abbreviation and a four-digit year with
			// no separators. The default locale decides which month abbreviations are accepted,
			// and a string that does not match throws ParseException to the caller.
			SimpleDateFormat df = new SimpleDateFormat("ddMMMyyyy");
			LocalDateTime expiryDate = LocalDateTime.fromDateFields(df.parse(getExpiryDate()));
			// Adjust the parsed date when getMillisOfDay() reports zero before comparing with now
			if (expiryDate.getMillisOfDay() == 0) {
				// A date parsed without a time lands at midnight (millis-of-day 0). Moving it to
				// the last millisecond of that day means the product counts as expired only after
				// its expiry day has fully passed, not during it.
				expiryDate = expiryDate.millisOfDay().withMaximumValue();
			}
			// The comparison uses the system default time zone's current local time, and a time
			// equal to the expiry instant does not count as expired.
			productIsExpired = LocalDateTime.now().isAfter(expiryDate);
		}
		return productIsExpired;
	}
	
	/**
	 * This overrides a method declared in Message, and the annotation keeps its JSON name
	 * identical to the field's.
	 */
	@Override
	@JsonProperty("successfulScan") 
	public boolean isSuccessfulScan() {
		return successfulScan;
	}

	public void setAttribute(StatusAttribute attribute) {
		this.attribute = attribute;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public void setChildren(List<String> children) {
		this.children = children;
	}

	public void setContainerIdentifier(String containerIdentifier) {
		this.containerIdentifier = containerIdentifier;
	}

	public void setContainerProducts(List<Product> containerProducts) {
		this.containerProducts = containerProducts;
	}

	public void setExpectedChildGtin(String expectedChildGtin) {
		this.expectedChildGtin = expectedChildGtin;
	}

	public void setExpectedChildQuantity(int expectedChildQuantity) {
		this.expectedChildQuantity = expectedChildQuantity;
	}

	public void setExpectedChildUom(String expectedChildUom) {
		this.expectedChildUom = expectedChildUom;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setFormattedTag(String formattedTag) {
		this.formattedTag = formattedTag;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemCodeType(String itemCodeType) {
		this.itemCodeType = itemCodeType;
	}

	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}

	public void setPackagingCode(String packagingCode) {
		this.packagingCode = packagingCode;
	}

	public void setPackagingItemCodeType(String packagingItemCodeType) {
		this.packagingItemCodeType = packagingItemCodeType;
	}

	public void setPackagingLevel(String packagingLevel) {
		this.packagingLevel = packagingLevel;
	}
	
	public void setParentContainer(String parentContainer) {
		this.parentContainer = parentContainer;
	}

	public void setPmdEntityExists(boolean pmdEntityExists) {
		this.pmdEntityExists = pmdEntityExists;
	}
	
	public void setPmdExists(boolean pmdExists) {
		this.pmdExists = pmdExists;
	}

	public void setSerialNumberStatus(String serialNumberStatus) {
		this.serialNumberStatus = serialNumberStatus;
	}
	
	public void setSuccessfulScan(boolean successfulScan) {
		this.successfulScan = successfulScan;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
}
