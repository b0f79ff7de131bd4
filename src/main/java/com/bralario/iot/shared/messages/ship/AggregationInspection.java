/*
 * Lists the aggregation inspection outcomes, each pairing a lowercase resource name with an
 * uppercase API value, and offers lookup from the resource name back to the constant.
 */
package com.bralario.iot.shared.messages.ship;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AggregationInspection {
    VERIFIED("verified", "VERIFIED"),
    UNVERIFIED("unverified", "UNVERIFIED"),
    IMPLIED("implied", "IMPLIED");

    private static final Map<String, AggregationInspection> nameMap = new HashMap<>();
    private static final List<String> stringResNameList = new ArrayList<>();

    private final String stringResName;
    private final String apiValue;

    static {
        // Runs after all constants exist, filling the lookup map and the name list in declaration
        // order.
        for (AggregationInspection derivation : AggregationInspection.values()) {
            nameMap.put(derivation.getStringResName(), derivation);
            stringResNameList.add(derivation.getStringResName());
        }
    }

    private AggregationInspection(String stringResName, String apiValue) {
        this.stringResName = stringResName;
        this.apiValue = apiValue;
    }

    /**
     * Matches the resource name only, so "verified" gives VERIFIED while "VERIFIED" or any unknown
     * name gives null.
     */
    public static AggregationInspection getByStringResName(String name) {
        return nameMap.get(name);
    }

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
