/*
 * Maps each status event to two strings: a lower-case resource name used as its lookup key and a
 * title-case text returned by getEmailAlertingValue. A static map, built once from all constants,
 * resolves resource names back to constants. A second map, built on each call, resolves legacy
 * title-case display text. Two fixed lists choose which resource names are offered for normal
 * events and for undo events.
 */
package com.bralario.iot.shared.messages.sem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum EventType {
	// @formatter:off
	VERIFYING("verifying", "Verifying"),
	SHIPPED("shipped", "Shipped"),
	RECEIVED("received", "Received"),
	AVAILABLE("available", "Available"),
	DAMAGED("damaged", "Damaged"),
	DESTROYED("destroyed", "Destroyed"),
	DISPENSED("dispensed", "Dispensed"),
	STOLEN("stolen", "Stolen"),
	SAMPLED_BY_AUTHORITIES("sampled_by_authorities", "Sampled by Authorities"),
	UNDER_INVESTIGATION("under_investigation", "Under Investigation"),
	UNDO_SHIPPED("undo_shipped", "Undo Shipped"),
	/**
	 * The resource name here is "undo_investigation", not the constant name in lower case, so a
	 * lookup by name must use that exact text.
	 */
	UNDO_UNDER_INVESTIGATION("undo_investigation", "Undo Investigation"),
	UNDO_DISPENSED("undo_dispensed", "Undo Dispensed"),
	UNDO_SAMPLED_BY_AUTHORITIES("undo_sampled_by_authorities", "Undo Sampled by Authorities");
	// @formatter:on

	private String stringResName;
	/**
	 * Holds title-case text; the legacy map below reuses these same strings as keys, e.g. "Sampled
	 * by Authorities" maps back to SAMPLED_BY_AUTHORITIES.
	 */
	private String emailAlertingValue;

	EventType(String stringResName, String emailAlertingValue) {
		this.stringResName = stringResName;
		this.emailAlertingValue = emailAlertingValue;
	}

	private static Map<String, EventType> eventTypeNameMap;
	static {
		// Runs after all constants exist, since enum constants are initialised first; every
		// resource name is distinct, so no entry overwrites another.
		eventTypeNameMap = new HashMap<String, EventType>();
		for (EventType val : values()) {
			eventTypeNameMap.put(val.getStringResName(), val);
		}
	}

	public static EventType getEventTypeFromName(String stringResName) {
		// Exact, case-sensitive match: "shipped" gives SHIPPED, while "Shipped", null or an
		// unknown name gives null.
		return eventTypeNameMap.get(stringResName);
	}

	public static List<String> getEventTypeListDisplayable() {
		// Returns a new mutable list on each call, so callers may change it; its seven entries
		// come in a fixed order, damaged first.
		List<String> eventDispList = new ArrayList<>();

		eventDispList.add(DAMAGED.stringResName);
		eventDispList.add(DESTROYED.stringResName);
		eventDispList.add(DISPENSED.stringResName);
		eventDispList.add(RECEIVED.stringResName);
		eventDispList.add(STOLEN.stringResName);
		eventDispList.add(SAMPLED_BY_AUTHORITIES.stringResName);
		eventDispList.add(UNDER_INVESTIGATION.stringResName);

		return eventDispList;
	}

	public static List<String> getEventTypeListDisplayableForUndo() {
		// Holds the plain resource names of four events, e.g. "shipped" rather than
		// "undo_shipped".
		List<String> eventDispList = new ArrayList<>();

		eventDispList.add(DISPENSED.stringResName);
		eventDispList.add(SHIPPED.stringResName);
		eventDispList.add(SAMPLED_BY_AUTHORITIES.stringResName);
		eventDispList.add(UNDER_INVESTIGATION.stringResName);

		return eventDispList;
	}

	/**
	 * This uses legacy values of the enum (which change on translation to a human-readable
	 * display name) to map these values again to the enum.
	 */
	public static Map<String, EventType> getLegacyDisplayNameToEnumMap() {
		// Builds a new map on each call; the keys are case-sensitive title-case strings.
		Map<String, EventType> stringToEventMap = new HashMap<>();
		stringToEventMap.put("Verifying", VERIFYING);
		stringToEventMap.put("Shipped", SHIPPED);
		stringToEventMap.put("Received", RECEIVED);
		stringToEventMap.put("Available", AVAILABLE);
		stringToEventMap.put("Damaged", DAMAGED);
		stringToEventMap.put("Destroyed", DESTROYED);
		stringToEventMap.put("Dispensed", DISPENSED);
		stringToEventMap.put("Stolen", STOLEN);
		stringToEventMap.put("Sampled by Authorities", SAMPLED_BY_AUTHORITIES);
		stringToEventMap.put("Under Investigation", UNDER_INVESTIGATION);
		stringToEventMap.put("Undo Shipped", UNDO_SHIPPED);
		stringToEventMap.put("Undo Dispensed", UNDO_DISPENSED);
		stringToEventMap.put("Undo Sampled by Authorities", UNDO_SAMPLED_BY_AUTHORITIES);
		return stringToEventMap;
	}

	public String getStringResName() {
		return stringResName;
	}

	public String getEmailAlertingValue() {
		return emailAlertingValue;
	}
}
