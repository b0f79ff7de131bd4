/*
 * Carries the printing setup for one company and location as a Message whose type is set to
 * SIT_PRINTING_CONFIGURATION by the constructor. Jackson reads and writes every field through its
 * @JsonProperty annotation. The four list fields start null and are created only when the matching
 * add method is first called, so a list getter returns null until something is added or set. Each
 * list setter stores the given list itself, and later add calls append to that same list.
 */
package com.bralario.iot.shared.messages.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.printing.Printer;
import com.bralario.iot.shared.messages.printing.PrintingMasterDataMapping;

import java.util.ArrayList;
import java.util.List;

public class SitPrintingConfiguration implements Message {

	@JsonProperty
	private String companyId;
	@JsonProperty
	private String externalPrinterApplication;
	@JsonProperty
	private String locationId;
	/**
	 * Both override flags are primitive booleans, so they read false when never set or when absent
	 * from incoming JSON.
	 */
	@JsonProperty
	private boolean overrideSgtinCompanyConfiguration;
	@JsonProperty
	private boolean overrideSsccCompanyConfiguration;
	/**
	 * Null until addPackagingCode or setPackagingCodeList runs, so readers must handle a null list
	 * as well as an empty one.
	 */
	@JsonProperty
	private List<PackagingCodeMetaData> packagingCodeList;
	@JsonProperty
	private String printRequestFormat;
	@JsonProperty
	private String printServerProtocol;
	@JsonProperty
	private List<Printer> printerList;
	@JsonProperty
	private List<PrintingMasterDataMapping> sgtinMasterDataElementMapping;
	@JsonProperty
	private List<PrintingMasterDataMapping> ssccMasterDataElementMapping;
	/**
	 * Serialized with the other fields so the receiver can see the message kind; setMessageType
	 * can replace the value the constructor put here.
	 */
	@JsonProperty
	private MessageType messageType;

	public SitPrintingConfiguration() {
		this.messageType = MessageType.SIT_PRINTING_CONFIGURATION;
	}

	/**
	 * Creates the list on first use and then appends, keeping duplicates and null entries.
	 * Example: two calls on a new instance create one ArrayList holding two entries.
	 */
	public void addPackagingCode(PackagingCodeMetaData packagingCode) {
		if (packagingCodeList == null) {
			packagingCodeList = new ArrayList<>();
		}
		packagingCodeList.add(packagingCode);
	}

	public void addPrinter(Printer printer) {
		if (printerList == null) {
			printerList = new ArrayList<>();
		}
		printerList.add(printer);
	}

	/**
	 * SGTIN and SSCC mappings live in separate lists, and each add method fills only its own list.
	 */
	public void addSgtinMasterDataElement(PrintingMasterDataMapping masterDataElement) {
		if (sgtinMasterDataElementMapping == null) {
			sgtinMasterDataElementMapping = new ArrayList<>();
		}
		sgtinMasterDataElementMapping.add(masterDataElement);
	}

	public void addSsccMasterDataElement(PrintingMasterDataMapping masterDataElement) {
		if (ssccMasterDataElementMapping == null) {
			ssccMasterDataElementMapping = new ArrayList<>();
		}
		ssccMasterDataElementMapping.add(masterDataElement);
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getExternalPrinterApplication() {
		return externalPrinterApplication;
	}

	public String getLocationId() {
		return locationId;
	}

	@Override
	public MessageType getMessageType() {
		return messageType;
	}

	public List<PackagingCodeMetaData> getPackagingCodeList() {
		return packagingCodeList;
	}

	public String getPrintRequestFormat() {
		return printRequestFormat;
	}

	public String getPrintServerProtocol() {
		return printServerProtocol;
	}

	public List<Printer> getPrinterList() {
		return printerList;
	}

	public List<PrintingMasterDataMapping> getSgtinMasterDataElementMapping() {
		return sgtinMasterDataElementMapping;
	}

	public List<PrintingMasterDataMapping> getSsccMasterDataElementMapping() {
		return ssccMasterDataElementMapping;
	}

	public boolean isOverrideSgtinCompanyConfiguration() {
		return overrideSgtinCompanyConfiguration;
	}

	public boolean isOverrideSsccCompanyConfiguration() {
		return overrideSsccCompanyConfiguration;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setExternalPrinterApplication(String externalPrinterApplication) {
		this.externalPrinterApplication = externalPrinterApplication;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setOverrideSgtinCompanyConfiguration(boolean overrideSgtinCompanyConfiguration) {
		this.overrideSgtinCompanyConfiguration = overrideSgtinCompanyConfiguration;
	}

	public void setOverrideSsccCompanyConfiguration(boolean overrideSsccCompanyConfiguration) {
		this.overrideSsccCompanyConfiguration = overrideSsccCompanyConfiguration;
	}

	/**
	 * Stores the caller's list by reference. If it is null, the next addPackagingCode builds a new
	 * list. If it is unmodifiable, such as one from List.of, a later add throws
	 * UnsupportedOperationException.
	 */
	public void setPackagingCodeList(List<PackagingCodeMetaData> packagingCodeList) {
		this.packagingCodeList = packagingCodeList;
	}

	public void setPrintRequestFormat(String printRequestFormat) {
		this.printRequestFormat = printRequestFormat;
	}

	public void setPrintServerProtocol(String printServerProtocol) {
		this.printServerProtocol = printServerProtocol;
	}

	public void setPrinterList(List<Printer> printerList) {
		this.printerList = printerList;
	}

	public void setSgtinMasterDataElementMapping(List<PrintingMasterDataMapping> sgtinMasterDataElementMapping) {
		this.sgtinMasterDataElementMapping = sgtinMasterDataElementMapping;
	}

	public void setSsccMasterDataElementMapping(List<PrintingMasterDataMapping> ssccMasterDataElementMapping) {
		this.ssccMasterDataElementMapping = ssccMasterDataElementMapping;
	}
}
