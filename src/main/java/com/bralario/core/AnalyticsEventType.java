/*
 * Enumerates event types, each constant carrying a fixed label string given in its declaration and
 * returned unchanged by getLabel, so callers can use the label instead of the constant name.
 */
package com.bralario.core;

public enum AnalyticsEventType {

    SIT_ERROR("SitError"), CONNECTION("Connection"), COMMISSION("Commission"), DECOMMISSION(
            "Decommission"), DESTROY("Destroy"), REGISTER("Register"), SAMPLE(
            "Sample"), SEM_SERIAL_NUMBER_EVENT("SemSerialNumberEvent"), DELIVERY(
            "Delivery"), CONTAINER_AGGREGATION(
            "ContainerAggregation"), CONTAINER_ASSOCIATION(
            "ContainerAssociation"), CONTAINER_COMPLETE(
            "ContainerComplete"), DEVICE_LOGIN("DeviceLogin"), DEVICE_LOGOUT(
            "DeviceLogout"), RECEIVE("Receive");

    /**
     * Assigned only in the private constructor, so SEM_SERIAL_NUMBER_EVENT always reports
     * "SemSerialNumberEvent".
     */
    private String label;

    private AnalyticsEventType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

}
