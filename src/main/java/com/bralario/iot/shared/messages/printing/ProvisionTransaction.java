package com.bralario.iot.shared.messages.printing;

import com.bralario.iot.shared.messages.managecontainers.SerialNumberEncoding;
import com.bralario.iot.shared.messages.transaction.Transaction;
import com.bralario.iot.shared.messages.transaction.TransactionType;

/**
 * Transaction with the details needed for provisioning: company prefix, filter value, parent GTIN,
 * item code type, sending and receiving systems, and serial number encoding.
 */
public class ProvisionTransaction extends Transaction {
	/**
	 * Every field starts null, and the getters return null until the matching setter runs. Nothing
	 * here checks formats or lengths.
	 */
	private String companyPrefix;
	private String filterValue;
	private String packagingItemCodeType;
	private String parentGtin;
	/**
	 * These are the same system identifiers PrintingConfigurationResponse carries, held here for
	 * this transaction.
	 */
	private String receivingSystem;
	private String sendingSystem;
	private SerialNumberEncoding serialNumberEncoding;
	
	/**
	 * The only constructor. A TransactionType must be supplied and is passed to
	 * setTransactionType, so this class has no no-argument constructor for frameworks that need
	 * one.
	 */
	public ProvisionTransaction(TransactionType type) {
		this.setTransactionType(type);
	}
	
	/**
	 * @return the companyPrefix
	 */
	public String getCompanyPrefix() {
		return companyPrefix;
	}
	/**
	 * @return the filterValue
	 */
	public String getFilterValue() {
		return filterValue;
	}
	
	/**
	 * @return the packagingItemCodeType
	 */
	public String getPackagingItemCodeType() {
		return packagingItemCodeType;
	}
	
	/**
	 * @return the parentGtin
	 */
	public String getParentGtin() {
		return parentGtin;
	}
	/**
	 * @return the receivingSystem
	 */
	public String getReceivingSystem() {
		return receivingSystem;
	}
	/**
	 * @return the sendingSystem
	 */
	public String getSendingSystem() {
		return sendingSystem;
	}
	
	/**
	 * @return the serialNumberEncoding
	 */
	public SerialNumberEncoding getSerialNumberEncoding() {
		return serialNumberEncoding;
	}
	/**
	 * @param companyPrefix the companyPrefix to set
	 */
	public void setCompanyPrefix(String companyPrefix) {
		this.companyPrefix = companyPrefix;
	}
	
	/**
	 * @param filterValue the filterValue to set
	 */
	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}
	
	/**
	 * @param packagingItemCodeType the packagingItemCodeType to set
	 */
	public void setPackagingItemCodeType(String packagingItemCodeType) {
		this.packagingItemCodeType = packagingItemCodeType;
	}
	
	/**
	 * @param parentGtin the parentGtin to set
	 */
	public void setParentGtin(String parentGtin) {
		this.parentGtin = parentGtin;
	}
	/**
	 * @param receivingSystem the receivingSystem to set
	 */
	public void setReceivingSystem(String receivingSystem) {
		this.receivingSystem = receivingSystem;
	}
	
	/**
	 * @param sendingSystem the sendingSystem to set
	 */
	public void setSendingSystem(String sendingSystem) {
		this.sendingSystem = sendingSystem;
	}
	
	/**
	 * @param serialNumberEncoding the serialNumberEncoding to set
	 */
	public void setSerialNumberEncoding(SerialNumberEncoding serialNumberEncoding) {
		this.serialNumberEncoding = serialNumberEncoding;
	}
	

}
