/*
 * Four packaging levels, each with a rank from 1 (PL) to 4 (EA), an external value, a
 * string-resource name and a printing label. Static reverse lookups map either the external value
 * or the resource name back to the constant.
 */
package com.bralario.iot.shared.messages.managecontainers;

import java.util.HashMap;
import java.util.Map;

public enum PackagingLevel {
	PL(1, "PALLET", "pallet", "Pallet"), 
	CA(2, "CASE_SHIPPER", "case_shipper", "Case/Shipper"), 
	PK(3, "INNER_PACK_BUNDLE", "innerpack_bundle", "Inner Pack/Bundle"),
	EA(4, "EACH", "each", "Each");

	private static Map<String, PackagingLevel> packagingLevelMap = new HashMap<>();
	private static Map<String, PackagingLevel> packagingLevelStringResMap = new HashMap<>();

	static {
		// Runs once during class initialization, after all four constants and both maps exist, so
		// every constant is registered under both keys.
		for (PackagingLevel level : PackagingLevel.values()) {
			packagingLevelMap.put(level.getExternalValue(), level);
			packagingLevelStringResMap.put(level.getStringResName(), level);
		}
	}

	public static PackagingLevel getFromStringRes(String stringRes) {
		return packagingLevelStringResMap.get(stringRes);
	}

	/**
	 * Matching is exact and case-sensitive: "CASE_SHIPPER" gives CA, but "case_shipper" gives null
	 * here because that string is a resource name. Unknown or null input also gives null.
	 */
	public static PackagingLevel getPackagingLevelFromExternalValue(String packagingLevel) {
		return packagingLevelMap.get(packagingLevel);
	}

	private int level;
	private String externalValue;
	private String stringResName;
	private String printingValue;

	PackagingLevel(int level, String externalValue, String stringResName, String printingValue) {
		this.level = level;
		this.externalValue = externalValue;
		this.stringResName = stringResName;
		this.printingValue = printingValue;
	}

	public String getExternalValue() {
		return externalValue;
	}

	public int getLevel() {
		return level;
	}

	public String getPrintingValue() {
		return printingValue;
	}

	public String getStringResName() {
		return stringResName;
	}

}
