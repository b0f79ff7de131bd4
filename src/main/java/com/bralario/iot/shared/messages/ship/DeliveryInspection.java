/*
 * Enumerates delivery inspection outcomes, each with a lowercase resource name and an uppercase
 * API value, and maps resource names back to constants.
 */
package com.bralario.iot.shared.messages.ship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum DeliveryInspection {
    /**
     * The resource name not_inspected differs from the API value NOTINSPECTED by case and
     * underscore, so a lookup must use the resource name.
     */
    NOTINSPECTED("not_inspected", "NOTINSPECTED"),
    PASSED("passed", "PASSED"),
    FAILED("failed", "FAILED");

    private static final Map<String, DeliveryInspection> nameMap = new HashMap<>();
    private static final List<String> stringResNameList = new ArrayList<>();

    private final String stringResName;
    private final String apiValue;

    static {
        for (DeliveryInspection derivation : DeliveryInspection.values()) {
            nameMap.put(derivation.getStringResName(), derivation);
            stringResNameList.add(derivation.getStringResName());
        }
    }

    private DeliveryInspection(String stringResName, String apiValue) {
        this.stringResName = stringResName;
        this.apiValue = apiValue;
    }

    /**
     * Null for any unknown name, including the API values.
     */
    public static DeliveryInspection getByStringResName(String name) {
        return nameMap.get(name);
    }

    /**
     * Returns the shared list itself, so changes made through it are seen by later callers.
     */
    public static List<String> getStringResNameList() {
        return stringResNameList;
    }

    public String getApiValue() {
        return apiValue;
    }

    public String getStringResName() {
        return stringResName;
    }
}
