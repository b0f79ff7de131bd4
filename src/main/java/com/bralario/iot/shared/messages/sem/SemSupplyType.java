/*
 * Names each supply type by a lower-case resource name and resolves strings back to constants in
 * two ways. fromStringResName uses a static map keyed by resource name.
 * getLegacyDisplayNameToEnumMap builds a fresh map keyed by title-case legacy display text.
 * getSupplyTypeList returns all resource names in declaration order.
 */
package com.bralario.iot.shared.messages.sem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum SemSupplyType {
	/*
	 * All legacy display names have been changed to stringResName values.
	 */
	// @formatter:off
	EXPORT("export"),
	FREE_SAMPLE("free_sample"),
	CIVIL_PROTECTION("civil_protection"),
	EMERGENCY("emergency"),
	DENTAL_PRACTITIONER("dental_practitioner"),
	EMERGENCY_MEDICAL_PRACTITIONER("emergency_medical_practitioner"),
	EXEMPTED_DISPENSER("exempted_dispenser"),
	SPECIAL_MEDICAL_CARE_FACILITY("special_medical_care_facility"),
	MEDICAL_PRACTITIONER("medical_practitioner"),
	MEDICAL_CARE_FACILITY("medical_care_facility"),
	MILITARY("military"),
	OPTICAL_PRACTITIONER("optical_practitioner"),
	PATIENT("patient"),
	PRISON("prison"),
	UNIVERSITY_RESEARCH_INSTITUTION("university_research_institution"),
	SCHOOL("school"),
	VETERINARY("veterinary");
	// @formatter:on

	private String stringResName;

	SemSupplyType(String stringResName) {
		this.stringResName = stringResName;
	}

	private static Map<String, SemSupplyType> supplyTypeMap;
	static {
		// Filled after all seventeen constants exist; each resource name is distinct, so the map
		// holds seventeen entries.
		supplyTypeMap = new HashMap<String, SemSupplyType>();
		for (SemSupplyType supplyType : values()) {
			supplyTypeMap.put(supplyType.getStringResName(), supplyType);
		}
	}

	public static SemSupplyType fromStringResName(String stringResName) {
		// Exact, case-sensitive lookup: "free_sample" gives FREE_SAMPLE, while "Free Sample", null
		// or unknown text gives null; the legacy map handles the title-case form.
		return supplyTypeMap.get(stringResName);
	}

	/**
	 * This uses legacy values of the enum (which change on translation to a human-readable
	 * display name) to map these values again to the enum.
	 */
	public static Map<String, SemSupplyType> getLegacyDisplayNameToEnumMap() {
		// Built anew on each call, with one key per constant; each key is the resource name in
		// title case with spaces, e.g. "Free Sample" for free_sample.
		Map<String, SemSupplyType> stringToSupplyTypeMap = new HashMap<>();
		stringToSupplyTypeMap.put("Export", EXPORT);
		stringToSupplyTypeMap.put("Free Sample", FREE_SAMPLE);
		stringToSupplyTypeMap.put("Civil Protection", CIVIL_PROTECTION);
		stringToSupplyTypeMap.put("Emergency", EMERGENCY);
		stringToSupplyTypeMap.put("Dental Practitioner", DENTAL_PRACTITIONER);
		stringToSupplyTypeMap.put("Emergency Medical Practitioner", EMERGENCY_MEDICAL_PRACTITIONER);
		stringToSupplyTypeMap.put("Exempted Dispenser", EXEMPTED_DISPENSER);
		stringToSupplyTypeMap.put("Special Medical Care Facility", SPECIAL_MEDICAL_CARE_FACILITY);
		stringToSupplyTypeMap.put("Medical Practitioner", MEDICAL_PRACTITIONER);
		stringToSupplyTypeMap.put("Medical Care Facility", MEDICAL_CARE_FACILITY);
		stringToSupplyTypeMap.put("Military", MILITARY);
		stringToSupplyTypeMap.put("Optical Practitioner", OPTICAL_PRACTITIONER);
		stringToSupplyTypeMap.put("Patient", PATIENT);
		stringToSupplyTypeMap.put("Prison", PRISON);
		stringToSupplyTypeMap.put("University Research Institution", UNIVERSITY_RESEARCH_INSTITUTION);
		stringToSupplyTypeMap.put("School", SCHOOL);
		stringToSupplyTypeMap.put("Veterinary", VETERINARY);
		return stringToSupplyTypeMap;
	}

	public static List<String> getSupplyTypeList() {
		// Returns a new list on each call, in declaration order from values(): seventeen entries,
		// export first and veterinary last.
		List<String> supplyTypeList = new ArrayList<String>();

		for (SemSupplyType type : SemSupplyType.values()) {
			supplyTypeList.add(type.getStringResName());
		}
		return supplyTypeList;
	}

	public String getStringResName() {
		return stringResName;
	}
}
