/*
 * Enumerates data keys, each constant carrying a fixed label string set at declaration and
 * returned unchanged by getLabel.
 */
package com.bralario.core;

public enum DataKey {

    ENVIRONMENT("Environment"), DEVICE_IDENTIFIER("DeviceIdentifier"), LOCATION_IDENTIFIER(
            "LocationIdentifier"), LOCATION_TYPE("LocationType"), HOUR(
            "Hour"), TIME("Time"), ERROR_CODE(
            "ErrorCode"), CONNECTION_STATUS("ConnectionStatus"), CONTAINER_TYPE(
            "ContainerType"), MODULE("Module"), NUMBER_OF_CONTAINERS(
            "NumberOfContainers"), MANUAL_ENTRY("ManualEntry"), AGGREGATED(
            "Aggregated"), ASSOCIATED("Associated"), LOGIN_SUCCESS(
            "LoginSuccess"), MANUAL_LOGOUT("ManualLogout"), DOC_TYPE("DocType");

    /**
     * Assigned only in the private constructor, so every constant's label matches the string in
     * its declaration; for example, NUMBER_OF_CONTAINERS yields "NumberOfContainers".
     */
    private String label;

    private DataKey(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

}
