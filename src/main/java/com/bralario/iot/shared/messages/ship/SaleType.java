package com.bralario.iot.shared.messages.ship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum SaleType {

	RETURN_EXPORT("return_export", "EXPORTRETURN"),

	RETURN_IN_COUNTRY("return_in_country", "INCOUNTRYRETURN"),

	SALE_EXPORT("sale_export", "EXPORTSALE"),

	SALE_IN_COUNTRY("sale_in_country", "INCOUNTRYSALE"),

	TRANSFER_EXPORT("transfer_export", "EXPORT"),

	TRANSFER_IN_COUNTRY("transfer_in_country", "INCOUNTRYTRANSFER");

	/**
	 * Filled only by the static block, which runs after every constant is built. An enum
	 * constructor must not touch this map or the list, because both are still null then.
	 */
	private static final Map<String, SaleType> nameMap = new HashMap<>();
	
	private static final List<String> stringResNameList = new ArrayList<>();
	static {
		SaleType[] types = values();
		for (SaleType type : types) {
			// stringResName values must be unique. A repeated one would overwrite the earlier map
			// entry but still be added twice to the list.
			nameMap.put(type.getStringResName(), type);
			stringResNameList.add(type.getStringResName());
		}
	}

	private final String stringResName;
	private final String apiValue;
	
	private SaleType(String stringResName, String apiValue) {
		this.stringResName = stringResName;
		this.apiValue = apiValue;
	}


	/**
	 * Gets the SaleType with the given string resource name
	 *
	 * @param stringResName the string resource name to look up
	 * @return the matching sale type, or null if there is none
	 */
	public static SaleType getByStringResName(String stringResName) {
		// Returns null for an unknown name or for null.
		return nameMap.get(stringResName);
	}

	/**
	 * Gets the map of sale type English names to sale type enums in the legacy
	 * format
	 *
	 * Example: "Sale - Export" -> SaleType.SALE_EXPORT
	 *
	 * @return map of legacy display names to sale types
	 */
	public static Map<String, SaleType> getLegacyDisplayNameToEnumMap() {
		// Builds a new map on each call, so callers may change it freely. The keys are fixed
		// English labels, separate from stringResName.
		Map<String, SaleType> map = new HashMap<>();
		map.put("Return - Export", SaleType.RETURN_EXPORT);
		map.put("Return - In Country", SaleType.RETURN_IN_COUNTRY);
		map.put("Sale - Export", SaleType.SALE_EXPORT);
		map.put("Sale - In Country", SaleType.SALE_IN_COUNTRY);
		map.put("Transfer - Export", SaleType.TRANSFER_EXPORT);
		map.put("Transfer - In Country", SaleType.TRANSFER_IN_COUNTRY);
		return map;
	}

	/**
	 * Gets a list of all the string resource names of the sale types
	 *
	 * @return list of sale type string resource names
	 */
	public static List<String> getStringResNameList() {
		// Returns the shared static list in declaration order, with one entry per constant.
		return stringResNameList;
	}


	/**
	 * The value sent to the API. It differs from the constant name, e.g. TRANSFER_EXPORT sends
	 * "EXPORT".
	 */
	public String getApiValue() {
		return apiValue;
	}

	public String getStringResName() {
		return stringResName;
	}
}
