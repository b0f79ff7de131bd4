/*
 * Lists the printers available for a print job as a message, together with the last printer
 * chosen, the print request format and protocol settings, an external application name, extra
 * delivery information and a duplicate-delivery flag. Every field is marked for JSON, so it is
 * serialised from the field itself. The printer list can be built one entry at a time with
 * addPrinter or replaced whole with setPrinterList. The message type is fixed to
 * PRINTERS_RESPONSE.
 */
package com.bralario.iot.shared.messages.printing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.ship.AdditionalDeliveryInformation;

import java.util.ArrayList;
import java.util.List;

public class PrintersResponse implements Message {
	@JsonProperty private AdditionalDeliveryInformation additionalPrintInfo;
	/**
	 * The JSON property and accessors all use the spelling duplicatDeliveryWarning, so renaming
	 * the field would change the property name on the wire.
	 */
	@JsonProperty private boolean duplicatDeliveryWarning;
	@JsonProperty private String externalPrinterApplication;
	// Last Printer Used
	@JsonProperty private String lastSelectedPrinter;
	@JsonProperty private String printRequestFormat;
	@JsonProperty private String printServerProtocol;
	@JsonProperty private List<Printer> printerList;
	
	@JsonProperty protected MessageType messageType = MessageType.PRINTERS_RESPONSE;
	
	/**
	 * Creates the list on first use, so a response built only through addPrinter never holds null;
	 * if setPrinterList stored a list earlier, the printer is appended to that caller's list.
	 */
	public void addPrinter(Printer dto) {
		if (this.printerList == null) {
			this.printerList = new ArrayList<>();
		}
		this.printerList.add(dto);
	}
	
	public AdditionalDeliveryInformation getAdditionalPrintInfo() {
		return additionalPrintInfo;
	}

	/**
	 * @return the externalPrinterApplication
	 */
	public String getExternalPrinterApplication() {
		return externalPrinterApplication;
	}

	/**
	 * @return the lastSelectedPrinter
	 */
	public String getLastSelectedPrinter() {
		return lastSelectedPrinter;
	}

	public MessageType getMessageType() {
		return this.messageType;
	}

	/**
	 * @return the printRequestFormat
	 */
	public String getPrintRequestFormat() {
		return printRequestFormat;
	}

	/**
	 * @return the printServerProtocol
	 */
	public String getPrintServerProtocol() {
		return printServerProtocol;
	}

	/**
	 * @return the printerList
	 */
	public List<Printer> getPrinterList() {
		// Null until addPrinter or setPrinterList runs, so callers that iterate over it must check
		// first.
		return printerList;
	}

	public boolean isDuplicatDeliveryWarning() {
		return duplicatDeliveryWarning;
	}

	public void setAdditionalPrintInfo(AdditionalDeliveryInformation additionalPrintInfo) {
		this.additionalPrintInfo = additionalPrintInfo;
	}

	/**
	 * @param duplicatDeliveryWarning the duplicatDeliveryWarning to set
	 */
	public void setDuplicatDeliveryWarning(boolean duplicatDeliveryWarning) {
		this.duplicatDeliveryWarning = duplicatDeliveryWarning;
	}

	/**
	 * @param externalPrinterApplication the externalPrinterApplication to set
	 */
	public void setExternalPrinterApplication(String externalPrinterApplication) {
		this.externalPrinterApplication = externalPrinterApplication;
	}

	/**
	 * @param lastSelectedPrinter the lastSelectedPrinter to set
	 */
	public void setLastSelectedPrinter(String lastSelectedPrinter) {
		this.lastSelectedPrinter = lastSelectedPrinter;
	}
	
	/**
	 * @param printRequestFormat the printRequestFormat to set
	 */
	public void setPrintRequestFormat(String printRequestFormat) {
		this.printRequestFormat = printRequestFormat;
	}

	/**
	 * @param printServerProtocol the printServerProtocol to set
	 */
	public void setPrintServerProtocol(String printServerProtocol) {
		this.printServerProtocol = printServerProtocol;
	}

	/**
	 * @param printerList the printerList to set
	 */
	public void setPrinterList(List<Printer> printerList) {
		// Stores the given reference and replaces any printers added before; passing null resets
		// it, so the next addPrinter starts a fresh list.
		this.printerList = printerList;
	}
}
