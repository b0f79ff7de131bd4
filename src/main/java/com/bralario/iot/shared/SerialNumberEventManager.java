package com.bralario.iot.shared;

import java.util.HashMap;
import java.util.Map;

/**
 * This class will be a list of values of SerialNumberEventManager
 */
public enum SerialNumberEventManager {

    /**
     * SOM
     */
    SOM("SOM"),
    /**
     * SEM
     */
    SEM("SEM"),
    /**
     * DEFAULTSOM
     */
    DEFAULT_SOM("DEFAULTSOM"),
    /**
     * DEFAULTSEM
     */
    DEFAULT_SEM("DEFAULTSEM");

    /**
     * A Map which maps SerialNumberEventManager Value String to Enum
     */
    private static Map<String, SerialNumberEventManager> snemMap = new HashMap<>();

    static {
        // Fills the lookup once, at class load. Keys are the string values, so they must stay
        // unique or a later constant would replace an earlier one.
        for (SerialNumberEventManager type : SerialNumberEventManager.values()) {
            snemMap.put(type.getStringValue(), type);
        }
    }


    /**
     * The String Value for this value
     */
    private String stringValue;

    /**
     * Constructor to set the string value
     *
     * @param stringValue - the String Value for this entry
     */
    SerialNumberEventManager(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * Maps a String value to enum type
     *
     * @param snemType - the string value to look up
     * @return - the matching entry, or null if there is none
     */
    public static SerialNumberEventManager getSnemByStringValue(String snemType) {
        // This is an exact, case-sensitive match: "SEM" gives SEM, but "sem" gives null. A null
        // argument also gives null.
        return snemMap.get(snemType);
    }

    /**
     * gets the string value
     *
     * @return - the string
     */
    public String getStringValue() {
        return stringValue;
    }

}
