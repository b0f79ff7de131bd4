/*
 * Describes one labelled data value for printing: a fixed catalogue of element kinds, each with a
 * human-readable label, plus a mutable holder that pairs one kind with its value and an optional
 * variable name and display name. The enum builds a label-to-constant index once at class load, so
 * a label string can be turned back into a constant. populateMasterDataElement builds a holder in
 * one step and copies names from a mapping when one is given. equals and hashCode both cover all
 * four holder fields.
 */
package com.bralario.iot.shared.messages.printing;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class MasterDataElement {
	/**
	 * Each constant's constructor argument is its label, which differs from the constant name and
	 * often carries a suffix such as AI(10), so lookups must use the label, not name().
	 */
	public static enum MasterDataElementEnum {
		PRINTER_INTEGRATION_NAME("Printer Integration Name"),
		PRINT_TEMPLATE_NAME("Print Template Name"),
		SSCC_00("SSCC AI(00)"),
		PACKAGING_UOM("Packaging UOM"),
		PACKAGING_UOM_INTEGRATION_NAME("Packaging UOM Integration Name"),
		GTIN("GTIN AI(01)"),
		CHILD_GTIN("Child GTIN AI(02)"),
		SERIAL_NUMBER("Serial Number AI(21)"),
		SERIAL_NUMBER_01_21("Serial Number AI(01)+AI(21)"),
		LOT("Lot AI(10)"),
		EXPIRATION_DATE("Expiration Date AI(17)"),
		MANUFACTURING_DATE("Manufacturing Date"),
		EXPIRATION_DATE_VARIABLE("Expiration Date (variable format)"),
		LSU_QUANTITY("LSU Quantity AI(30)"),
		LSU_QUANTITY_EVEN_DIGITS("LSU Quantity (Even Digits)"),
		COUNT("Count of trade items AI(37)"),
		COUNT_EVEN_DIGITS("Count of trade items (Even Digits)"),
		ITEM_CODE("Item Code"),
		ITEM_CODE_TYPE("Item Code Type"),
		ITEM_INFORMATION_PRODUCT_DESCRIPTION("Item Information - Product Description"),
		ITEM_INFORMATION_PRODUCT_CODE("Item Information - Product Code"),
		ITEM_INFORMATION_PRODUCT_NAME("Item Information - Product Name"), 
		ITEM_INFORMATION_GENERIC_NAME("Item Information - Generic Name"), 
		ITEM_INFORMATION_MANUFACTURER("Item Information - Manufacturer"), 
		ITEM_INFORMATION_MANUFACTURER_ID("Item Information - Manufacturer ID"), 
		ITEM_INFORMATION_STRENGTH("Item Information - Strength"), 
		ITEM_INFORMATION_DRUG_COMPOSITION("Item Information - Drug Composition"), 
		ITEM_INFORMATION_DOSAGE_FORM("Item Information - Dosage Form"), 
		ITEM_INFORMATION_EMVS_DOSAGE_FORM("Item Information - EMVS Dosage Form"), 
		ITEM_INFORMATION_PACKAGE_SIZE("Item Information - Package Size / Spec"), 
		ITEM_INFORMATION_EMVS_PACK_CODE("Item Information - EMVS Pack Code"),
		ITEM_INFORMATION_REMARKS("Item Information - Remarks"), 
		USER_DEFINED_FIELD("User Defined Field"), 
		MANUFACTURING_LOCATION_NAME("Manufacturing Location Name"),
		MANUFACTURING_LOCATION_STREET_1("Manufacturing Location Street 1"),
		MANUFACTURING_LOCATION_STREET_2("Manufacturing Location Street 2"),
		MANUFACTURING_LOCATION_CITY("Manufacturing Location City"),
		MANUFACTURING_LOCATION_COUNTRY("Manufacturing Location Country"),
		MANUFACTURING_LOCATION_STATE_OR_REGION("Manufacturing Location State or Region"),
		MANUFACTURING_LOCATION_POSTAL_CODE("Manufacturing Location Postal Code"),
		SHIP_FROM_LOCATION_NAME("Ship From Location Name"), 
		SHIP_FROM_ADDRESS_LINE_1("Ship From Address Line 1"), 
		SHIP_FROM_ADDRESS_LINE_2("Ship From Address Line 2"), 
		SHIP_FROM_CITY("Ship From City"), 
		SHIP_FROM_STATE_OR_PROVINCE("Ship From State or Province"), 
		SHIP_FROM_POSTAL_CODE("Ship From Postal Code"), 
		SHIP_FROM_COUNTRY("Ship From Country"), 
		SHIP_TO_LOCATION_NAME("Ship To Location Name"), 
		SHIP_TO_ADDRESS_LINE_1("Ship To Address Line 1"), 
		SHIP_TO_ADDRESS_LINE_2("Ship To Address Line 2"), 
		SHIP_TO_CITY("Ship To City"), 
		SHIP_TO_STATE_OR_PROVINCE("Ship To State or Province"), 
		SHIP_TO_POSTAL_CODE("Ship To Postal Code"), 
		SHIP_TO_POSTAL_CODE_420("(420) Ship To Postal Code"), 
		SHIP_TO_COUNTRY("Ship To Country"), 
		DELIVERY_NUMBER("Delivery Number"), 
		DELIVERY_BILL_OF_LADING_NUMBER("Delivery Bill of Lading Number"), 
		DELIVERY_BILL_OF_LADING_NUMBER_400("(400) Delivery Bill of Lading Number"), 
		DELIVERY_PRO_NUMBER("Delivery PRO Number"), 
		DELIVERY_PO_NUMBER("Delivery PO Number"),
		TRANSPORTATION_CARRIER("Transportation Carrier");
		
		/**
		 * Label given at construction; getName returns this rather than Enum.name(), so
		 * SSCC_00.getName() is "SSCC AI(00)".
		 */
		private String name;
		
		MasterDataElementEnum(String name){
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		/**
		 * Index from label to constant; it is private and only the static block below writes to
		 * it.
		 */
		private static Map<String, MasterDataElementEnum> masterDataElementMap = new HashMap<>();
		
		static {
			MasterDataElementEnum[] mdees = MasterDataElementEnum.values();
			for(MasterDataElementEnum mdee : mdees) {
				masterDataElementMap.put(mdee.getName(), mdee);
			}
		}
		
		/**
		 * Exact, case-sensitive lookup by label: "Lot AI(10)" gives LOT, while "lot ai(10)", a
		 * constant name such as "LOT", an unknown label or null all give null, so callers must
		 * handle a null result.
		 */
		public static MasterDataElementEnum getMasterDataElementFromName(String name) {
			return masterDataElementMap.get(name);
		}

	}

	private MasterDataElementEnum masterDataElement;
	/**
	 * variableName and displayName stay null unless set directly or copied from a present mapping.
	 */
	private String variableName;
	private String displayName;
	private String value;
	
	public MasterDataElement() {
		super();
	}
	
	/**
	 * mapping must be a non-null Optional because isPresent is called on it; when it is empty,
	 * variableName and displayName are left null. Only the mapping's variable and display names
	 * are read, and its own masterDataElement string is not compared with mdee.
	 */
	public static MasterDataElement populateMasterDataElement(MasterDataElement.MasterDataElementEnum mdee, String value, Optional<PrintingMasterDataMapping> mapping) {
		MasterDataElement elem = new MasterDataElement();
		elem.setMasterDataElement(mdee);
		elem.setValue(value);
		if(mapping.isPresent()) {
			elem.setVariableName(mapping.get().getVariableName());
			elem.setDisplayName(mapping.get().getDisplayName());
		}
		return elem;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Compares exact classes instead of using instanceof, so an instance of a subclass is
		// never equal to a MasterDataElement, which keeps equals symmetric.
		if (obj == null || MasterDataElement.class != obj.getClass()) {
			return false;
		}

		MasterDataElement other = (MasterDataElement) obj;
		// Enum kinds compare by identity; the three strings go through Objects.equals, so two null
		// fields count as equal.
		return this.masterDataElement == other.masterDataElement && Objects.equals(this.variableName, other.variableName)
				&& Objects.equals(this.displayName, other.displayName) && Objects.equals(this.value, other.value);
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the masterDataElement
	 */
	public MasterDataElementEnum getMasterDataElement() {
		return masterDataElement;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the variableName
	 */
	public String getVariableName() {
		return variableName;
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal holders share a hash; because
		// all four are mutable, changing one after the object is put in a HashSet or used as a
		// HashMap key leaves it unfindable there.
		return Objects.hash(this.masterDataElement, this.variableName, this.displayName, this.value);
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param masterDataElement the masterDataElement to set
	 */
	public void setMasterDataElement(MasterDataElementEnum masterDataElement) {
		this.masterDataElement = masterDataElement;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @param variableName the variableName to set
	 */
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}



}
