/*
 * Carries per-serial-number status data for a response. It fixes the inherited message type to
 * SEM_SERIAL_NUMBER_STATUS_RESPONSE and sets the inherited child count to -1 on construction. It
 * adds Jackson-mapped fields for identifiers, contact data, product details, barcode, state and a
 * list of drug codes. The drug-code list starts null and is created on the first addDrugCode; the
 * other members are plain getters and setters.
 */
package com.bralario.iot.shared.messages.sem;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.DrugCode;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.ArrayList;
import java.util.List;

public class SemContainer extends SomContainer {
	/**
	 * The constructor writes this into the inherited child count; it stays -1 unless setChildCount
	 * is called afterwards.
	 */
	private static final int DEFAULT_CHILD_COUNT = -1;

	public SemContainer() {
		super(MessageType.SEM_SERIAL_NUMBER_STATUS_RESPONSE);
		this.setChildCount(DEFAULT_CHILD_COUNT);
	}

	@JsonProperty
	private String bulkEventId;

	@JsonProperty
	private String serialNumber;

	@JsonProperty
	private String market;
	
	@JsonProperty
	private String email;
	
	@JsonProperty
	private String telephone;

	@JsonProperty
	private String activePotency;

	@JsonProperty
	private String productionDate;

	@JsonProperty
	private TransactionIdType transactionIdType;

	@JsonProperty
	private String barcode;

	@JsonProperty
	private String state;

	@JsonProperty
	private List<DrugCode> drugCodeList;

	public void addDrugCode(DrugCode drugCode) {
		// The list is created lazily, so getDrugCodeList returns null until the first add or a
		// setDrugCodeList call.
		if (drugCodeList == null) {
			drugCodeList = new ArrayList<DrugCode>();
		}
		// Appends to whatever list is held, including one supplied through setDrugCodeList, so
		// that caller's list grows too.
		drugCodeList.add(drugCode);
	}

	public String getActivePotency() {
		return activePotency;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getBulkEventId() {
		return bulkEventId;
	}

	public List<DrugCode> getDrugCodeList() {
		return drugCodeList;
	}

	public String getEmail() {
		return email;
	}

	public String getMarket() {
		return market;
	}

	public String getProductionDate() {
		return productionDate;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getState() {
		return state;
	}

	public String getTelephone() {
		return telephone;
	}

	public TransactionIdType getTransactionIdType() {
		return transactionIdType;
	}

	public void setActivePotency(String activePotency) {
		this.activePotency = activePotency;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setBulkEventId(String bulkEventId) {
		this.bulkEventId = bulkEventId;
	}

	public void setDrugCodeList(List<DrugCode> drugCodeList) {
		// Stores the reference as given; passing null here makes the next addDrugCode start a
		// fresh list.
		this.drugCodeList = drugCodeList;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public void setProductionDate(String productionDate) {
		this.productionDate = productionDate;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTransactionIdType(TransactionIdType tinType) {
		this.transactionIdType = tinType;
	}

}
