/*
 * Maps each supported supply type to two fixed strings: a lower-case resource name used as the
 * lookup key and an upper-case value passed to an API. A static map built once from values() turns
 * a resource name back into its constant. getLegacyDisplayNameToEnumMap builds a separate table
 * that turns human-readable display names into constants. getResourceNameList gives every resource
 * name in declaration order.
 */
package com.bralario.iot.shared.messages.ship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides the different types of Supply types supported by ServerSOM
 */
public enum SomSupplyType {

	/**
	 * The constructor takes the resource name first and the API value second, although the fields
	 * are declared in the opposite order, so new constants must follow the constructor order.
	 */
	AGENCY_ORDERED_DESTRUCTION_DISTRIBUTION("agency_ordered_destruction_distribution", "AGENCYORDEREDDESTRUCTIONDISTRIBUTION"),
	CIVIL_PROTECTION_EMERGENCY_DISTRIBUTION("civil_protection_emergency_distribution", "CIVILPROTECTIONEMERGENCYDISTRIBUTION"),
	COLLECTION("collection", "COLLECTION"),
	CONTRACT_MANUFACTURER_BUYBACK("contract_manufacturer_buyback", "CONTRACTMANUFACTURERBUYBACK"),
	CUSTOMS_CLEARANCE_DISTRIBUTION("customs_clearance_distribution", "CUSTOMSCLEARANCEDISTRIBUTION"),
	CUSTOMS_ZONE_TRANSFER("customs_zone_transfer", "CUSTOMSZONETRANSFER"),
	CUSTOMS_SALE("customs_sale", "CUSTOMSSALE"),
	COURT_ORDERED_DESTRUCTION_DISTRIBUTION("court_ordered_destruction_distribution", "COURTORDEREDDESTRUCTIONDISTRIBUTION"),
	DENTAL_PRACTITIONER_DISTRIBUTION("dental_practitioner_distribution", "DENTALPRACTITIONERDISTRIBUTION"),
	DESTRUCTION_DISTRIBUTION("destruction_distribution", "DESTRUCTIONDISTRIBUTION"),
	DONATION("donation", "DONATION"),
	EMERGENCY_MEDICAL_PRACTITIONER_DISTRIBUTION("emergency_medical_practitioner_distribution", "EMERGENCYMEDICALPRACTITIONERDISTRIBUTION"),
	EXEMPTED_DISPENSER("exempted_dispenser", "EXEMPTEDDISPENSER"),
	FREE_OF_CHARGE_DISTRIBUTION("free_of_charge_distribution", "FREEOFCHARGEDISTRIBUTION"),
	/**
	 * The API value is not always the resource name upper-cased with the underscores removed: here
	 * "medical_care_distribution" maps to "MEDICALCARE", so each pair has to be read as written.
	 */
	MEDICAL_CARE_DISTRIBUTION("medical_care_distribution", "MEDICALCARE"),
	MEDICAL_PRACTITIONER_DISTRIBUTION("medical_practitioner_distribution", "MEDICALPRACTITIONERDISTRIBUTION"),
	MILITARY_DISTRIBUTION("military_distribution", "MILITARY"),
	OPTICAL_PRACTITIONER_DISTRIBUTION("optical_practitioner_distribution", "OPTICALPRACTITIONERDISTRIBUTION"),
	PATIENT_DISTRIBUTION("patient_distribution", "PATIENT"),
	PHARMACEUTICALS_PROVIDER_DISTRIBUTION("pharmaceuticals_provider_distribution", "PROVIDER"),
	PRISON_DISTRIBUTION("prison_distribution", "PRISONDISTRIBUTION"),
	/**
	 * Resource names are matched exactly as spelled, so a lookup needs "reexport_distribution" and
	 * finds nothing for "re_export_distribution".
	 */
	RE_EXPORT_DISTRIBUTION("reexport_distribution", "REEXPORTDISTRIBUTION"),
	RE_EXPORT_EMBARGO_DISTRIBUTION("reexport_embargo_distribution", "REEXPORTEMBARGODISTRIBUTION"),
	RE_EXPORT_SANCTIONS_DISTRIBUTION("reexport_sanctions_distribution", "REEXPORTSANCTIONSDISTRIBUTION"),
	RESEARCH_UNIVERSITY_DISTRIBUTION("research_univeristy_distribution", "RESEARCHUNIVERSITYDISTRIBUTION"),
	SAFETY_LIFE_RESERVES_DISTRIBUTION("safety_life_reserves_distribution", "SAFETYLIFERESERVES"),
	SAMPLE_DISTRIBUTION("sample_distribution", "SAMPLE"),
	SCHOOL_DISTRIBUTION("school_distribution", "SCHOOLDISTRIBUTION"),
	SPECIAL_MEDICAL_CARE_DISTRIBUTION("special_medical_care_distribution", "SPECIALMEDICALCARE"),
	VETERINARY_DISTRIBUTION("veterinary_distribution", "VETERINARYDISTRIBUTION"),
	WITHDRAWN_PRODUCT_COLLECTION("withdrawn_product_collection", "WITHDRAWNPRODUCTCOLLECTION");
	
	/**
	 * Lookup table from resource name to constant. It is filled once in the static block, which
	 * runs after every constant exists, and is only read after that.
	 */
	private static final Map<String, SomSupplyType> nameMap = new HashMap<>();
	static {
		// Each constant puts its own resource name. If two constants ever shared a name, the later
		// one in declaration order would silently replace the earlier one.
		for (SomSupplyType item : SomSupplyType.values()) {
			nameMap.put(item.getStringResName(), item);
		}
	}
	
	/**
	 * Gets a SomSupplyType by the String Resource Name
	 *  
	 * @param name the stringResName
	 * @return the SomSupplyType
	 */
	public static SomSupplyType getByStringResName(String name) {
		// This is a plain HashMap lookup, so it is case-sensitive and returns null for an unknown
		// name or for null instead of throwing.
		return nameMap.get(name);
	}
	
	/**
	 * @return A Map of Supply Type Display Names to a SomSupplyType enum
	 */
	public static Map<String, SomSupplyType> getLegacyDisplayNameToEnumMap() {
		// A new map is built on every call, so a caller may change it without affecting other
		// callers, at the cost of 31 puts each time. Keys are case-sensitive display strings such
		// as "Free of Charge Distribution" with a lower-case "of", and a lookup with any other
		// spelling gives null.
		Map<String, SomSupplyType> legacyMap = new HashMap<>();
		legacyMap.put("Agency Ordered Destruction Distribution", AGENCY_ORDERED_DESTRUCTION_DISTRIBUTION);
		legacyMap.put("Civil Protection Emergency Distribution", CIVIL_PROTECTION_EMERGENCY_DISTRIBUTION);
		legacyMap.put("Collection", COLLECTION);
		legacyMap.put("Contract Manufacturer Buyback", CONTRACT_MANUFACTURER_BUYBACK);
		legacyMap.put("Customs Clearance Distribution", CUSTOMS_CLEARANCE_DISTRIBUTION);
		legacyMap.put("Customs Zone Transfer", CUSTOMS_ZONE_TRANSFER);
		legacyMap.put("Customs Sale", CUSTOMS_SALE);
		legacyMap.put("Court Ordered Destruction Distribution", COURT_ORDERED_DESTRUCTION_DISTRIBUTION);
		legacyMap.put("Dental Practitioner Distribution", DENTAL_PRACTITIONER_DISTRIBUTION);
		legacyMap.put("Destruction Distribution", DESTRUCTION_DISTRIBUTION);
		legacyMap.put("Donation", DONATION);
		legacyMap.put("Emergency Medical Practitioner Distribution", EMERGENCY_MEDICAL_PRACTITIONER_DISTRIBUTION);
		legacyMap.put("Exempted Dispenser", EXEMPTED_DISPENSER);
		legacyMap.put("Free of Charge Distribution", FREE_OF_CHARGE_DISTRIBUTION);
		legacyMap.put("Medical Care Distribution", MEDICAL_CARE_DISTRIBUTION);
		legacyMap.put("Medical Practitioner Distribution", MEDICAL_PRACTITIONER_DISTRIBUTION);
		legacyMap.put("Military Distribution", MILITARY_DISTRIBUTION);
		legacyMap.put("Optical Practitioner Distribution", OPTICAL_PRACTITIONER_DISTRIBUTION);
		legacyMap.put("Patient Distribution", PATIENT_DISTRIBUTION);
		legacyMap.put("Pharmaceuticals Provider Distribution", PHARMACEUTICALS_PROVIDER_DISTRIBUTION);
		legacyMap.put("Prison Distribution", PRISON_DISTRIBUTION);
		legacyMap.put("Re-export Distribution", RE_EXPORT_DISTRIBUTION);
		legacyMap.put("Re-export Embargo Distribution", RE_EXPORT_EMBARGO_DISTRIBUTION);
		legacyMap.put("Re-export Sanctions Distribution", RE_EXPORT_SANCTIONS_DISTRIBUTION);
		legacyMap.put("Research University Distribution", RESEARCH_UNIVERSITY_DISTRIBUTION);
		legacyMap.put("Safety Life Reserves Distribution", SAFETY_LIFE_RESERVES_DISTRIBUTION);
		legacyMap.put("Sample Distribution", SAMPLE_DISTRIBUTION);
		legacyMap.put("School Distribution", SCHOOL_DISTRIBUTION);
		legacyMap.put("Special Medical Care Distribution", SPECIAL_MEDICAL_CARE_DISTRIBUTION);
		legacyMap.put("Veterinary Distribution", VETERINARY_DISTRIBUTION);
		legacyMap.put("Withdrawn Product Collection", WITHDRAWN_PRODUCT_COLLECTION);
		return legacyMap;
	}
	
	/**
	 * Gets a list of all StringResNames
	 * 
	 * @return list of all StringResNames
	 */
	public static List<String> getResourceNameList() {
		// Order follows values(), which is declaration order, and the list is new on every call.
		List<String> list = new ArrayList<>();
		for (SomSupplyType type : SomSupplyType.values()) {
			list.add(type.getStringResName());
		}
		return list;
	}
	
	/**
	 * Upper-case form handed out through getApiValue. It is never used as a lookup key here.
	 */
	private final String apiValue;
	/**
	 * Lower-case form that keys nameMap and fills getResourceNameList.
	 */
	private final String stringResName;
	
	
	private SomSupplyType(String stringResName, String apiValue) {
		this.stringResName = stringResName;
		this.apiValue = apiValue;
	}
	
	public String getApiValue() {
		return apiValue;
	}

	public String getStringResName() {
		return stringResName;
	}
}
