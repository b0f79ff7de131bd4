/*
 * Holds the data for a status update on a list of containers, extending Transaction directly
 * rather than a registration or document type. Because it declares no constructor, the transaction
 * type inherited from Transaction stays null until setTransactionType is called, unlike the shown
 * subclasses that take the type in their constructors. Each field is a plain value with a getter
 * and setter and no checks between them.
 */
package com.bralario.iot.shared.messages.transaction;

import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.iot.shared.messages.statusupdate.DestructionMethod;
import com.bralario.iot.shared.messages.statusupdate.ReasonCode;
import com.bralario.iot.shared.messages.statusupdate.SamplingReasonCode;
import com.bralario.iot.shared.messages.statusupdate.SerialNumberStatus;
import com.bralario.iot.shared.messages.statusupdate.StatusAttribute;

import java.util.List;

/**
 * This class contains information for the Status Update transaction type
 */
public class StatusUpdateTransaction extends Transaction {
	private StatusAttribute attribute;
	/**
	 * Container identifiers are stored by reference; the setter does not copy the list, and a null
	 * list is kept as null.
	 */
	private List<String> containerList;
	private CountryCode countryCode;
	/**
	 * Destruction method, reason code and the sampling fields are independent; nothing here
	 * requires one when another is set.
	 */
	private DestructionMethod destructionMethod;
	private String itemState;
	/**
	 * The operational facility and sampling entity share the CompanyLocationIdentifier type used
	 * for carriers in ShipDocumentTransaction.
	 */
	private CompanyLocationIdentifier operationalFacility;
	private ReasonCode reasonCode;
	private CompanyLocationIdentifier samplingEntity;
	private SamplingReasonCode samplingReasonCode;
	/**
	 * Named serialNumberState but typed SerialNumberStatus; its accessors use the State spelling.
	 */
	private SerialNumberStatus serialNumberState;
	/**
	 * Date kept as a plain string with no format check.
	 */
	private String transactionDate;
	private String transactionId;
	/**
	 * Held as a free string, unlike the TransactionIdType enum in ShipDocumentTransaction, so any
	 * text is accepted.
	 */
	private String transactionIdType;

	public StatusAttribute getAttribute() {
		return attribute;
	}

	public List<String> getContainerList() {
		return containerList;
	}

	public CountryCode getCountryCode() {
		return countryCode;
	}

	public DestructionMethod getDestructionMethod() {
		return destructionMethod;
	}

	public String getItemState() {
		return itemState;
	}

	public CompanyLocationIdentifier getOperationalFacility() {
		return operationalFacility;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public CompanyLocationIdentifier getSamplingEntity() {
		return samplingEntity;
	}

	public SamplingReasonCode getSamplingReasonCode() {
		return samplingReasonCode;
	}

	public SerialNumberStatus getSerialNumberState() {
		return serialNumberState;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getTransactionIdType() {
		return transactionIdType;
	}

	public void setAttribute(StatusAttribute attribute) {
		this.attribute = attribute;
	}

	public void setContainerList(List<String> containerList) {
		this.containerList = containerList;
	}

	public void setCountryCode(CountryCode countryCode) {
		this.countryCode = countryCode;
	}

	public void setDestructionMethod(DestructionMethod destructionMethod) {
		this.destructionMethod = destructionMethod;
	}

	public void setItemState(String itemState) {
		this.itemState = itemState;
	}

	public void setOperationalFacility(CompanyLocationIdentifier operationalFacility) {
		this.operationalFacility = operationalFacility;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public void setSamplingEntity(CompanyLocationIdentifier samplingEntity) {
		this.samplingEntity = samplingEntity;
	}

	public void setSamplingReasonCode(SamplingReasonCode samplingReasonCode) {
		this.samplingReasonCode = samplingReasonCode;
	}

	public void setSerialNumberState(SerialNumberStatus serialNumberState) {
		this.serialNumberState = serialNumberState;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setTransactionIdType(String transactionIdType) {
		this.transactionIdType = transactionIdType;
	}
}
