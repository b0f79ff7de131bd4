/*
 * Maps each server operation the app calls to a relative path and the service it belongs to, and
 * converts in both directions between a constant and its full request path. getEndpoint joins the
 * service name and the path with a slash, and the static block stores every constant under that
 * joined string in endpointMap when the class loads, which is what fromString reads. Because the
 * map is filled once from those exact strings, a lookup only succeeds with the full joined string,
 * service prefix and any query text included.
 */
package com.bralario.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum to represent various endpoints in the application
 */
public enum Endpoint {
    /**
     * Paths may end in a query string; here the snem parameter splits one route into separate SOM
     * and SEM constants, and that query text becomes part of the lookup key.
     */
    SOM_CONTAINER_INQUIRY_ENDPOINT("serial-number-status?snem=SOM", "tracelink-sitapp"),
    SEM_CONTAINER_INQUIRY_ENDPOINT("serial-number-status?snem=SEM", "tracelink-sitapp"),
    LOGIN_ENDPOINT("device-session-management/login", "tracelink-sitapp"),
    LOGOUT_ENDPOINT("device-session-management/logout", "tracelink-sitapp"),
    GET_DEVICE_CONFIG("device-session-management/get-device-config", "tracelink-sitapp"),
    GET_PRESIGNED_URL("device-session-management/get-presigned-url", "tracelink-sitapp"),
    SERVER_ALIVE_ENDPOINT("device-session-management/keep-alive", "tracelink-sitapp"),
    /**
     * Every constant in this list passes the same service name, so the full paths built by
     * getEndpoint differ between constants only in their path part.
     */
    SHIPPING_OPEN_ENDPOINT("ship/get-orders-list", "tracelink-sitapp"),
    SHIPPING_SELECT_DELIVERY_ENDPOINT("ship/select-order", "tracelink-sitapp"),
    SOM_SHIPPING_SHIP_ENDPOINT("ship/ship?snem=SOM", "tracelink-sitapp"),
    SEM_SHIPPING_SHIP_ENDPOINT("ship/ship?snem=SEM", "tracelink-sitapp"),
    SHIPPING_SUSPEND_ENDPOINT("ship/suspend", "tracelink-sitapp"),
    SHIPPING_UNLOCK_DELIVERY_ENDPOINT("ship/unlock-delivery", "tracelink-sitapp"),
    SHIPPING_CREATE_ENDPOINT("ship/create-delivery", "tracelink-sitapp"),
    SHIPPING_CHECK_COMPLETION_STATE_ENDPOINT("ship/check-completion-state", "tracelink-sitapp"),
    SHIPPING_GET_UPDATED_COUNTS_ENDPOINT("ship/get-updated-counts", "tracelink-sitapp"),
    SHIPPING_CANCEL_ENDPOINT("ship/cancel", "tracelink-sitapp"),
    SHIPPING_ASSOCIATE_ENDPOINT("ship/pick", "tracelink-sitapp"),
    SHIPPING_DISASSOCIATE_ENDPOINT("ship/unpick", "tracelink-sitapp"),
    SHIPPING_PRODUCT_DETAILS_ENDPOINT("ship/product-details", "tracelink-sitapp"),
    SHIPPING_MC_OPEN_CONTAINER_ENDPOINT("ship/open-container", "tracelink-sitapp"),
    SHIPPING_MC_OPEN_CONTAINER_CHILD_SCAN_ENDPOINT("ship/open-container-child-scan", "tracelink-sitapp"),
    SHIPPING_MC_PRINT_CONTAINER_LABEL_ENDPOINT("ship/print-container-label", "tracelink-sitapp"),
    SHIPPING_MC_CANCEL_CONTAINER_ENDPOINT("ship/cancel-container", "tracelink-sitapp"),
    SHIPPING_MC_DEACTIVATE_CONTAINER_ENDPOINT("ship/deactivate-container", "tracelink-sitapp"),
    SHIPPING_MC_COMPLETE_CONTAINER_ENDPOINT("ship/complete-container", "tracelink-sitapp"),
    SHIPPING_MC_CONTAINER_PRODUCT_DETAILS_ENDPOINT("ship/container-details?type=product", "tracelink-sitapp"),
    SHIPPING_MC_CONTAINER_SERIAL_DETAILS_ENDPOINT("ship/container-details?type=serial", "tracelink-sitapp"),
    SHIPPING_MC_GET_PRINTERS_ENDPOINT("ship/get-printers", "tracelink-sitapp"),
    SHIPPING_MC_GET_USER_DEFINED_DATA_ENDPOINT("ship/get-user-defined-data", "tracelink-sitapp"),
    SHIPPING_MC_SAVE_USER_DEFINED_DATA_ENDPOINT("ship/save-user-defined-data", "tracelink-sitapp"),
    SEM_SHIPPING_DONE("ship/done", "tracelink-sitapp"),
    SOM_SHIPPING_SERIAL_DETAILS_ENDPOINT("ship/serial-number-details", "tracelink-sitapp"),
    SHIPPING_UPDATE_REMOVAL_PREFERENCE("ship/update-user-preference", "tracelink-sitapp"),
    STATUS_UPDATE_QUEUE_TAG_ENDPOINT("serial-number-status/queue-tag", "tracelink-sitapp"),
    STATUS_UPDATE_REMOVE_TAG_ENDPOINT("serial-number-status/remove-tag", "tracelink-sitapp"),
    STATUS_UPDATE_CANCEL_ENDPOINT("serial-number-status/cancel", "tracelink-sitapp"),
    SEM_STATUS_UPDATE_SUBMIT_ENDPOINT("serial-number-status/update?snem=SEM", "tracelink-sitapp"),
    SOM_STATUS_UPDATE_SUBMIT_ENDPOINT("serial-number-status/update?snem=SOM", "tracelink-sitapp"),
    SERIAL_NUMBER_STATUS_DONE_ENDPOINT("serial-number-status/done", "tracelink-sitapp"),
    /**
     * Receive and return share each route and differ only in the type parameter, so each operation
     * appears as a RECEIVE and RETURN pair with distinct full paths.
     */
    RECEIVE_OPEN_ENDPOINT("receive/open?type=RECEIVE", "tracelink-sitapp"),
    RETURN_OPEN_ENDPOINT("receive/open?type=RETURN", "tracelink-sitapp"),
    RECEIVE_SELECT_ENDPOINT("receive/select-receipt?type=RECEIVE", "tracelink-sitapp"),
    RETURN_SELECT_ENDPOINT("receive/select-receipt?type=RETURN", "tracelink-sitapp"),
    RECEIVE_ASSOCIATE_ENDPOINT("receive/associate?type=RECEIVE", "tracelink-sitapp"),
    RETURN_ASSOCIATE_ENDPOINT("receive/associate?type=RETURN", "tracelink-sitapp"),
    RECEIVE_COMPLETE_ENDPOINT("receive/complete?type=RECEIVE", "tracelink-sitapp"),
    RETURN_COMPLETE_ENDPOINT("receive/complete?type=RETURN", "tracelink-sitapp"),
    RECEIVE_DISASSOCIATE_ENDPOINT("receive/disassociate?type=RECEIVE", "tracelink-sitapp"),
    RETURN_DISASSOCIATE_ENDPOINT("receive/disassociate?type=RETURN", "tracelink-sitapp"),
    /**
     * A path can carry several parameters; fromString only matches when they appear in this same
     * order, because the key is compared as one whole string.
     */
    RECEIVE_PRODUCT_DETAILS_ENDPOINT("receive/details?details-type=products&type=RECEIVE", "tracelink-sitapp"),
    RETURN_PRODUCT_DETAILS_ENDPOINT("receive/details?details-type=products&type=RETURN", "tracelink-sitapp"),
    RECEIVE_SERIAL_DETAILS_ENDPOINT("receive/details?details-type=serial-numbers&type=RECEIVE", "tracelink-sitapp"),
    RETURN_SERIAL_DETAILS_ENDPOINT("receive/details?details-type=serial-numbers&type=RETURN", "tracelink-sitapp"),
    RECEIVE_CANCEL_ENDPOINT("receive/cancel?type=RECEIVE", "tracelink-sitapp"),
    RETURN_CANCEL_ENDPOINT("receive/cancel?type=RETURN", "tracelink-sitapp"),
    RECEIVE_SUSPEND_ENDPOINT("receive/suspend?type=RECEIVE", "tracelink-sitapp"),
    RETURN_SUSPEND_ENDPOINT("receive/suspend?type=RETURN", "tracelink-sitapp"),
    RECEIVE_UPDATE_REMOVAL_PREFERENCE("receive/update-user-preference?type=RECEIVE", "tracelink-sitapp"),
    RECEIVE_SAVE_PMD_LEVEL("receive/save-pmd-level", "tracelink-sitapp"),
    RETURN_UPDATE_REMOVAL_PREFERENCE("receive/update-user-preference?type=RETURN", "tracelink-sitapp"),
    /**
     * Container-management, new-container, reserialize-product and ship paths reuse action names
     * such as print-container-label, but the differing route prefix keeps each full path unique.
     */
    MANAGE_CONTAINERS_OPEN_ENDPOINT("container-management/open", "tracelink-sitapp"),
    MANAGE_CONTAINERS_CHILD_CONTAINER_ENDPOINT("container-management/child-container", "tracelink-sitapp"),
    MANAGE_CONTAINERS_COMPLETE_ENDPOINT("container-management/complete", "tracelink-sitapp"),
    MANAGE_CONTAINERS_REMOVE_ALL_ENDPOINT("container-management/remove-all", "tracelink-sitapp"),
    MANAGE_CONTAINERS_SERIAL_NUMBER_DETAILS_ENDPOINT("container-management/serial-number-details", "tracelink-sitapp"),
    MANAGE_CONTAINERS_PRODUCT_DETAILS_ENDPOINT("container-management/product-details", "tracelink-sitapp"),
    MANAGE_CONTAINERS_CANCEL_ENDPOINT("container-management/cancel", "tracelink-sitapp"),
    MANAGE_CONTAINERS_PREPARE_EXISTING_CONTAINER_FOR_NEW_SSCC_ENDPOINT("container-management/prepare-container-new-sscc-partial-sgtin", "tracelink-sitapp"),
    MANAGE_CONTAINERS_RELABEL_CONTAINER_ENDPOINT("container-management/relabel-container-som", "tracelink-sitapp"),
    NEW_CONTAINER_OPEN_ENDPOINT("new-container/open", "tracelink-sitapp"),
    NEW_CONTAINER_CHILD_CONTAINER_ENDPOINT("new-container/child-container", "tracelink-sitapp"),
    /**
     * The SGTIN and SSCC variants of complete and cancel likewise differ only in their type
     * parameter.
     */
    NEW_CONTAINER_COMPLETE_SGTIN_ENDPOINT("new-container/complete?type=SGTIN", "tracelink-sitapp"),
    NEW_CONTAINER_COMPLETE_SSCC_ENDPOINT("new-container/complete?type=SSCC", "tracelink-sitapp"),
    NEW_CONTAINER_PRINT_ENDPOINT("new-container/print-container-label", "tracelink-sitapp"),
    NEW_CONTAINER_PRODUCT_DETAILS_ENDPOINT("new-container/product-details", "tracelink-sitapp"),
    NEW_CONTAINER_SERIAL_NUMBER_DETAILS_ENDPOINT("new-container/serial-number-details", "tracelink-sitapp"),
    NEW_CONTAINER_CANCEL_SGTIN_ENDPOINT("new-container/cancel?type=SGTIN", "tracelink-sitapp"),
    NEW_CONTAINER_CANCEL_SSCC_ENDPOINT("new-container/cancel?type=SSCC", "tracelink-sitapp"),
    NEW_CONTAINER_DEACTIVATE_ENDPOINT("new-container/deactivate", "tracelink-sitapp"),
    NEW_CONTAINER_GET_USER_DEFINED_DATA_ENDPOINT("new-container/get-user-defined-data", "tracelink-sitapp"),
    NEW_CONTAINER_SAVE_USER_DEFINED_DATA_ENDPOINT("new-container/save-user-defined-data", "tracelink-sitapp"),
    GET_VERIFY_WITH_SOM_ENDPOINT("new-container/verify-serials-som", "tracelink-sitapp"),
    RESERIALIZE_PRODUCT_SCAN_CONTAINER_ENDPOINT("reserialize-product/container-scan", "tracelink-sitapp"),
    RESERIALIZE_PRODUCT_PRINT_ENDPOINT("reserialize-product/print-container-label", "tracelink-sitapp"),
    RESERIALIZE_PRODUCT_COMPLETE_ENDPOINT("reserialize-product/reserialize", "tracelink-sitapp"),
    RESERIALIZE_PRODUCT_GET_USER_DEFINED_DATA_ENDPOINT("reserialize-product/get-user-defined-data", "tracelink-sitapp"),
    RESERIALIZE_PRODUCT_CANCEL_ENDPOINT("reserialize-product/cancel", "tracelink-sitapp"),
    RESERIALIZE_PRODUCT_SERIAL_NUMBER_DETAILS_ENDPOINT("reserialize-product/serial-number-details", "tracelink-sitapp"),
    RESERIALIZE_PRODUCT_PRODUCT_DETAILS_ENDPOINT("reserialize-product/product-details", "tracelink-sitapp"),
    NEW_SSCC_PARTIAL_SGTIN_COMPLETE_ENDPOINT("container-management/complete-partial-sgtin", "tracelink-sitapp"),
    NEW_SSCC_PARTIAL_SGTIN_PRINT_ENDPOINT("container-management/print-container-label", "tracelink-sitapp"),
    APPLICATION_CONFIGURATION_GET_CONFIG_ENDPOINT("application-configuration/get-app-config", "tracelink-sitapp"),
    UPDATE_DEVICE_CONFIG_ENDPOINT("application-configuration/update-device-config-snapshot", "tracelink-sitapp"),
    PRINTING_CONFIGURATION_GET_SGTIN_CONFIG_ENDPOINT("printing-configuration/get-print-config?type=SGTIN", "tracelink-sitapp"),
    PRINTING_CONFIGURATION_GET_SSCC_CONFIG_ENDPOINT("printing-configuration/get-print-config?type=SSCC", "tracelink-sitapp"),
    /**
     * The print-config path without a type is its own constant, separate from the SGTIN and SSCC
     * variants above, since map keys must match exactly.
     */
    PRINTING_CONFIGURATION_NO_TYPE_ENDPOINT("printing-configuration/get-print-config", "tracelink-sitapp"),
    PRINTING_CONFIGURATION_GET_PRINTERS_ENDPOINT("printing-configuration/get-printers", "tracelink-sitapp"),
    /**
     * The semicolon ends the constant list; all constants are created before the static fields and
     * block below are initialised.
     */
    GET_FACILITY_LIST_ENDPOINT("serial-number-status/get-facility-list", "tracelink-sitapp");

    /**
     * Keyed by the full string from getEndpoint, for example the service name, a slash, then
     * ship/pick. It must stay declared above the static block, because static initialisers run in
     * textual order after the constants are built; placed below, the map would still be null when
     * the block runs. The constructor cannot use it for the same reason.
     */
    private static Map<String, Endpoint> endpointMap = new HashMap<>();

    /**
     * Private endpoint name
     */
    private String endpoint;

    /**
     * Private service name
     */
    private String serviceName;

    /**
     * Takes in a URL string and assigns it to the enum
     *
     * @param endpoint
     * @param serviceName
     */
    Endpoint(String endpoint, String serviceName) {
        // Both values are stored as given; the service prefix is only joined on when getEndpoint
        // is called.
        this.endpoint = endpoint;
        this.serviceName = serviceName;
    }

    /**
     * Gets the endpoint enum for a given string based off the endpointMap
     *
     * @param key the string endpoint including the service prefix
     * @return the enum object for the endpoint
     */
    public static Endpoint fromString(String key) {
        // Returns null for any string not produced by getEndpoint, such as a bare path without the
        // service prefix or the same parameters in another order. For example,
        // receive/open?type=RETURN alone gives null, while the service name, a slash and that path
        // gives RETURN_OPEN_ENDPOINT.
        return endpointMap.get(key);
    }

    /**
     * Gets the URL from the enum object
     *
     * @return the endpoint URL
     */
    public String getEndpoint() {
        // Builds a new string on every call rather than caching one; for
        // SHIPPING_ASSOCIATE_ENDPOINT the result is the service name, a slash, then ship/pick.
        StringBuilder builder = new StringBuilder();
        return builder.append(serviceName).append("/").append(endpoint).toString();
    }

    /**
     * Gets the serviceName from the enum object
     *
     * @return the serviceName name
     */
    public String getServiceName() {
        // Returns the bare service name, without the slash or path that getEndpoint adds.
        return this.serviceName;
    }

    static {
        // Runs once when the enum class loads, after every constant exists, registering each under
        // its full path. If two constants ever built the same path, HashMap.put would keep the
        // later one, and fromString could never return the earlier.
        for (Endpoint ep : Endpoint.values()) {
            endpointMap.put(ep.getEndpoint(), ep);
        }
    }
}
