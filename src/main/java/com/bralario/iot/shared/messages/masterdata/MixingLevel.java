/*
 * Three mixing level constants, each carrying a string equal to its own name. A static map built
 * when the class loads looks up a level from that string. getMixingLevelByStringValue returns null
 * for unknown or null input, where valueOf would throw.
 */
package com.bralario.iot.shared.messages.masterdata;

import java.util.HashMap;
import java.util.Map;

public enum MixingLevel {

    MIXED_PRODUCT_MIXED_LOT("MIXED_PRODUCT_MIXED_LOT"),
    SAME_PRODUCT_MIXED_LOT("SAME_PRODUCT_MIXED_LOT"),
    SAME_PRODUCT_SAME_LOT("SAME_PRODUCT_SAME_LOT");

    private String stringValue;
    /**
     * Declared before the static block, so the map already exists when the block fills it.
     */
    private static Map<String, MixingLevel> mixingLevelMap = new HashMap<>();

    static {
        MixingLevel[] values = MixingLevel.values();
        for (MixingLevel level: values) {
            mixingLevelMap.put(level.getStringValue(), level);
        }
    }

    MixingLevel(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public static MixingLevel getMixingLevelByStringValue(String value) {
        return mixingLevelMap.get(value);
    }
}
