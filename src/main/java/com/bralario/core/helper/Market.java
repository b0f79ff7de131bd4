/*
 * Lists the supported markets, each holding a country resource-name key and its ISO 3166 two- and
 * three-letter codes. Three static maps, filled once from the constants, let callers look up a
 * market by any of these keys. Two list methods return the resource names, either all of them or
 * without the United States and its territories.
 */
package com.bralario.core.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Market {
    AMERICAN_SAMOA("american_samoa", "AS", "ASM"),
    AUSTRIA("austria", "AT", "AUT"),
    BELGIUM("belgium", "BE", "BEL"),
    BULGARIA("bulgaria", "BG", "BGR"),
    CROATIA("croatia", "HR", "HRV"),
    CYPRUS("cyprus", "CY", "CYP"),
    CZECH_REPUBLIC("czech_republic", "CZ", "CZE"),
    DENMARK("denmark", "DK", "DNK"),
    ESTONIA("estonia", "EE", "EST"),
    FINLAND("finland", "FI", "FIN"),
    FRANCE("france", "FR", "FRA"),
    GERMANY("germany", "DE", "DEU"),
    GREECE("greece", "GR", "GRC"),
    GUAM("guam", "GU", "GUM"),
    HUNGARY("hungary", "HU", "HUN"),
    IRELAND("ireland", "IE", "IRL"),
    ITALY("italy", "IT", "ITA"),
    LATVIA("latvia", "LV", "LVA"),
    LITHUANIA("lithuania", "LT", "LTU"),
    LUXEMBOURG("luxembourg", "LU", "LUX"),
    MALTA("malta", "MT", "MLT"),
    NETHERLANDS("netherlands", "NL", "NLD"),
    NORTHERN_MARIANA_ISLANDS("northern_mariana_islands", "MP", "MNP"),
    POLAND("poland", "PL", "POL"),
    PORTUGAL("portugal", "PT", "PRT"),
    PUERTO_RICO("puerto_rico", "PR", "PRI"),
    ROMANIA("romania", "RO", "ROU"),
    SLOVAKIA("slovakia", "SK", "SVK"),
    SLOVENIA("slovenia", "SI", "SVN"),
    SPAIN("spain", "ES", "ESP"),
    SWEDEN("sweden", "SE", "SWE"),
    UNITED_KINGDOM("united_kingdom", "GB", "GBR"),
    UNITED_STATES("united_states", "US", "USA"),
    UNITED_STATES_MINOR_OUTLYING_ISLANDS("us_minor_outlying_islands", "UM", "UMI"),
    VIRGIN_ISLANDS_US("virgin_islands_us", "VI", "VIR");

    /**
     * The maps are declared before the static block so that they exist when it fills them; moved
     * below it, they would still be null at that point.
     */
    private static Map<String, Market> marketCountryNameMap = new HashMap<>();
    private static Map<String, Market> marketAlpha2CodeMap = new HashMap<>();
    private static Map<String, Market> marketAlpha3CodeMap = new HashMap<>();
    private String countryStringResName;
    private String alpha2Code;
    private String alpha3Code;
    static {
        for (Market m : Market.values()) {
            marketCountryNameMap.put(m.getCountryStringResName(), m);
            marketAlpha2CodeMap.put(m.getAlpha2Code(), m);
            marketAlpha3CodeMap.put(m.getAlpha3Code(), m);
        }
    }

    /**
     * Constructor arguments follow the order used in the constants: resource name, alpha-2 code,
     * alpha-3 code.
     */
    Market(String countryName, String alpha2Code, String alpha3Code) {
        this.countryStringResName = countryName;
        this.alpha2Code = alpha2Code;
        this.alpha3Code = alpha3Code;
    }

    /**
     * Lookups are exact and case-sensitive and return null for an unknown or null code: US gives
     * UNITED_STATES, while us gives null.
     */
    public static Market fromAlpha2Code(String alpha2Code) {
        return marketAlpha2CodeMap.get(alpha2Code);
    }

    public static Market fromAlpha3Code(String alpha3Code) {
        return marketAlpha3CodeMap.get(alpha3Code);
    }

    public static Market fromCountryName(String countryName) {
        return marketCountryNameMap.get(countryName);
    }

    /**
     * Builds a new list on each call, in declaration order, so callers may change it freely.
     */
    public static List<String> getFullMarketList() {
        List<String> fullMarkets = new ArrayList<>();
        for (Market m : Market.values()) {
            fullMarkets.add(m.getCountryStringResName());
        }
        return fullMarkets;
    }

    public static List<String> getSharedSemMarketList() {

        // The seven removals drop the United States and its territories from the 35 names, leaving
        // 28.
        List<String> sharedMarkets = getFullMarketList();
        sharedMarkets.remove(AMERICAN_SAMOA.getCountryStringResName());
        sharedMarkets.remove(GUAM.getCountryStringResName());
        sharedMarkets.remove(NORTHERN_MARIANA_ISLANDS.getCountryStringResName());
        sharedMarkets.remove(PUERTO_RICO.getCountryStringResName());
        sharedMarkets.remove(UNITED_STATES.getCountryStringResName());
        sharedMarkets.remove(UNITED_STATES_MINOR_OUTLYING_ISLANDS.getCountryStringResName());
        sharedMarkets.remove(VIRGIN_ISLANDS_US.getCountryStringResName());

        return sharedMarkets;
    }

    public String getAlpha2Code() {
        return alpha2Code;
    }

    public String getAlpha3Code() {
        return alpha3Code;
    }

    public String getCountryStringResName() {
        return countryStringResName;
    }
}
