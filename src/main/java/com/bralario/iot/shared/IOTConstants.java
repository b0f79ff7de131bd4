package com.bralario.iot.shared;

/**
 * This class will contain all of the IOT Constants The only access modifiers used within this class
 * will be: <br/>
 * public static final
 */
public final class IOTConstants {
    // utility class, do not instantiate
    private IOTConstants() {
    }
    /**
     * ERROR constant
     */
    public static final String ERROR = "error";
    /**
     * Operator AND constant
     */
    public static final String AND = "and";
    /**
     * Comma constant
     */
    public static final String COMMA = ",";
    /**
     * Blank constant
     */
    public static final String BLANK = " ";
    /**
     * Empty string constant
     */
    public static final String EMPTY_STRING = "";
    /**
     * Requires constant
     */
    public static final String REQUIRES = "Requires: ";
    /**
     * Open bracket constant
     */
    public static final String OPEN_BRACKET = "[";
    /**
     * Close bracket constant
     */
    public static final String CLOSE_BRACKET = "]";
    /**
     * Registered constant
     */
    public static final String REGISTERED = "Registered";
    /**
     * Pending registration constant
     */
    public static final String PENDING_REGISTRATION = "Pending Registration";
    /**
     * Service error constant
     */
    public static final String SERVICE_ERROR = "Service Error";
    /**
     * Worldview error constant
     */
    public static final String WORLDVIEW_ERROR = "Worldview Error";
    /**
     * Token error constant
     */
    public static final String TOKEN_ERROR = "Error validating tokens";
    /**
     * User authorization failed constant
     */
    public static final String USER_AUTH_FAILED = "User authentication failed";
    /**
     * 0 constant
     */
    public static final int ZERO = 0;
    /**
     * 1 constant
     */
    public static final int ONE = 1;
    /**
     * http constant
     */
    public static final String HTTP = "http";
    /**
     * Port 443 constant
     */
    public static final String PORT_443 = "443";
    /**
     * Port 8883 constant
     */
    public static final String PORT_8883 = "8883";
    /**
     * User ID required constant
     */
    public static final String USER_ID_IS_REQUIRED = "User ID is required";
    /**
     * Database instance name required constant
     */
    public static final String DATABASE_INSTANCE_NAME_IS_REQUIRED =
            "Database instance name is required";
    /**
     * Invalid inputs constant
     */
    public static final String INVALID_INPUTS = "Invalid input";
    /**
     * Authorization header constant
     */
    public static final String AUTHORIZATION = "Authorization";
    /**
     * Bearer auth constant
     */
    public static final String BEARER_AUTH = "Bearer ";
    /**
     * Bearer registration constant
     */
    public static final String BEARER_REGISTRATION = "Bearer";
    /**
     * Basic auth constant
     */
    public static final String BASIC_AUTH = "Basic ";
    /**
     * Tracelink Iot Som Access Key constant
     */
    public static final String TRACELINK_IOT_SOM_ACCESSKEY = "Tracelink-Iot-Som-Accesskey";
    /**
     * Tracelink Iot Som Private Key constant
     */
    public static final String TRACELINK_IOT_SOM_PRIVATEKEY = "Tracelink-Iot-Som-Privatekey";
    /**
     * Provision Desk Agent End Point constant
     */
    public static final String PROVISION_ENDPOINT = "/ai-som/provision";
    /**
     * Request Protocol constant
     */
    public static final String DEFAULT_REQ_PROTOCOL = "http";
    /**
     * Device Release Version Desk Agent End Point constant
     */

    public static final String DEVICE_MANAGEMENT_GET_VERSION_ENDPOINT =
            "/device-management/device-release-version";

    /**
     * Deactivate end point constant, a path relative to the service host like the other /ai-som
     * end points in this class.
     */
    public static final String DEACTIVATE_ENDPOINT = "/ai-som/deactivate";
    /**
     * Serial Number End Point constant
     */
    public static final String SERIAL_NUMBER_STATUS_ENDPOINT = "/ai-som/serial-number-status";
    /**
     * Serial Number List End Point constant
     */
    public static final String SERIAL_NUMBER_STATUS_LIST_ENDPOINT =
            "/ai-som/serial-number-status-list";
    /**
     * Failure Serial Number constant
     */
    public static final String FAILURE_SEM_SCAN =
            "<b>Serial Number not sent to Smart Event Manager</b><br/>";
    /**
     * Success Serial Number constant
     */
    public static final String SUCCESS_SEM_SCAN =
            "<b>Serial Number sent to Smart Event Manager</b><br/>";
    /**
     * SOM event reporting end point constant
     */
    public static final String SOM_EVENT_REPORTING_ENDPOINT = "/ai-som/report-som-event";
    /**
     * SOM Hierarchy end point constant
     */
    public static final String SOM_GET_HIERARCHY_ENDPOINT = "/ai-som/get-hierarchy";
    /**
     * Location master data address end point constant
     */
    public static final String GET_LOCATION_MASTER_DATA_ADDR_ENDPOINT =
            "/ai-som/get-location-master-data-address/";
    /**
     * Service info end point constant
     */
    public static final String HEALTH_CHECK_ENDPOINT = "/serviceinfo";
    /**
     * IOT Local namespace constant
     */
    public static final String LOCAL_DEPLOYMENT_NAMESPACE = "local";
    /**
     * Generic error "An unknown error occurred" error message
     */
    public static final String AN_UNKNOWN_ERROR_OCCURRED = "An unknown error occurred";
    /**
     * Generic error 'Incorrect message type' error message
     */
    public static final String INCORRECT_MESSAGE_TYPE = "Incorrect Message Type";
    /**
     * Error message for an IOTEvent that could not be parsed
     */
    public static final String ERROR_PARSING_IOT_MESSAGE_OBJECT = "Error parsing IOTEvent Object";
    /**
     * Generic error Runtime Exception error message
     */
    public static final String RUNTIME_ERROR =
            "Runtime Exception was caught while attempting to %s delivery document: %s";
    /**
     * Generic error Runtime Exception error message
     */
    public static final String RUNTIME_ERROR_DEVICE =
            "Runtime Exception was caught while attempting to %s for device: %s";
    /**
     * Generic error Runtime Exception error message
     */
    public static final String RUNTIME_ERROR_ANALYTICS =
            "Runtime Exception was caught while recording analytics "
                    + "for container: %s, and document: %s";
    /**
     * Generic error Runtime Exception error message
     */
    public static final String RUNTIME_ERROR_CONTAINER =
            "Runtime Exception was caught while attempting to %s %s to delivery document: %s";
    /**
     * Generic error Runtime Exception error message
     */
    public static final String RUNTIME_ERROR_SCAN_CHILD_CONTAINER =
            "Runtime Exception was caught while scanning child container %s to container: %s";
    /**
     * Generic error Runtime Exception error message
     */
    public static final String RUNTIME_ERROR_CONTAINER_STATUS =
            "Runtime Exception was caught while checking status of container: %s";
    /**
     * Generic error Runtime Exception error message for data metrics
     */
    public static final String RUNTIME_ERROR_DATA_METRIC =
            "Runtime Exception was caught while attempting to record data metric for %s: %s. "
                    + "Action was %s with status of %s";
    /**
     * Generic error Runtime Exception error message for information
     */
    public static final String RUNTIME_ERROR_DETAILS =
            "Runtime Exception was caught while attempting to retrieve %s for delivery document: %s";
    /**
     * Generic error Runtime Exception error message for containers on a document
     */
    public static final String RUNTIME_ERROR_DOCUMENT =
            "Runtime Exception was caught when user %s, attempted to %s for delivery document: %s";
    /**
     * Generic error Runtime Exception error message for managing containers
     */
    public static final String RUNTIME_ERROR_MANAGE_CONTAINER =
            "Runtime Exception was caught while attempting to %s container: %s";
    /**
     * A cancel string
     */
    public static final String CANCEL = "cancel";
    /**
     * An open string
     */
    public static final String OPEN = "open";
    /**
     * An suspend string
     */
    public static final String SUSPEND = "suspend";

    /**
     * An undo string
     */
    public static final String UNDO = "undo";
    /**
     * A ship string
     */
    public static final String SHIP = "ship";
    /**
     * A cancel queue string
     */
    public static final String CANCEL_QUEUE = "cancel queue";
    /**
     * Blocked string resource name
     */
    public static final String BLOCKED_STRING_RES_NAME = "blocked";
    /**
     * Encoded string resource name
     */
    public static final String ENCODED_STRING_RES_NAME = "encoded";
    /**
     * Pending receipt string resource name
     */
    public static final String PENDING_RECEIPT_STRING_RES_NAME = "pending_receipt";
    /**
     * Shipped Item Status for LSC
     */
    public static final String ITEM_STATUS_LSC_VALUE_SHIPPED = "Shipped";
    /**
     * Available Item Status for LSC
     */
    public static final String ITEM_STATUS_LSC_VALUE_AVAILABLE = "Available";
    /**
     * Blocked Item Status
     */
    public static final String ITEM_STATUS_LSC_VALUE_BLOCKED = "Blocked";
    /**
     * PendingReceipt Item Status
     */
    public static final String ITEM_STATUS_LSC_VALUE_PENDING_RECEIPT = "PendingReceipt";
    /**
     * Picked Item Status for LSC
     */
    public static final String ITEM_STATUS_LSC_VALUE_PICKED = "Picked";
    /**
     * Received Item Status for LSC
     */
    public static final String ITEM_STATUS_LSC_VALUE_RECEIVED = "Received";
    /**
     * UnderInvestigation Item Status for LSC
     */
    public static final String ITEM_STATUS_LSC_VALUE_UNDER_INVESTIGATION = "UnderInvestigation";
    /**
     * Shipped string resource name
     */
    public static final String SHIPPED_STRING_RES_NAME = "shipped";
    /**
     * Received string resource name
     */
    public static final String RECEIVED_STRING_RES_NAME = "received";
    /**
     * Reserved string resource name
     */
    public static final String RESERVED_STRING_RES_NAME = "reserved";
    /**
     * Picked string resource name
     */
    public static final String PICKED_STRING_RES_NAME = "picked";
    /**
     * Unreserved string resource name
     */
    public static final String UNRESERVED_STRING_RES_NAME = "unreserved";
    /**
     * Under Investigation string resource name
     */
    public static final String UNDER_INVESTIGATION_STRING_RES_NAME = "under_investigation";
    /**
     * DASH constant
     */
    public static final String DASH = "-";

    /**
     * DDMMMYYYY_DATE_FORMAT
     */
    public static final String DDMMMYYYY_DATE_FORMAT = "ddMMMyyyy";
    /**
     * YYYYMMDD_DATE_FORMAT
     */
    public static final String YYYYMMDD_DATE_FORMAT = "yyyyMMdd";
    /**
     * YYMMDD_DATE_FORMAT
     */
    public static final String YYMMDD_DATE_FORMAT = "yyMMdd";
    /**
     * YYYY_MM_DD_DATE_FORMAT
     */
    public static final String YYYY_MM_DD_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Under investigation with no space value for LSC
     */
    public static final String UNDER_INVESTIGATION_NO_SPACE = "UnderInvestigation";
    /**
     * Commissioned item status from LSC
     */
    public static final String COMMISSIONED = "Commissioned";
    /**
     * Decommissioned item status from LSC
     */
    public static final String DECOMMISSIONED = "Decommissioned";
    /**
     * Deactivated item status from LSC
     */
    public static final String DEACTIVATED = "Deactivated";
    /**
     * Destroyed item status from LSC
     */
    public static final String DESTROYED = "Destroyed";
    /**
     * Available item status from LSC
     */
    public static final String AVAILABLE = "Available";
    /**
     * Site App service name constant
     */
    public static final String SIT_SERVICE_NAME = "tracelink-sitapp";
    /**
     * External service communication error message
     */
    public static final String ERROR_COMMUNICATING_WITH_EXTERNAL_SERVICE =
            "Error communicating with external service";
    /**
     * Associate String
     */
    public static final String ASSOCIATE = "associate";
    /**
     * Disassociate String
     */
    public static final String DISASSOCIATE = "disassociate";
    /**
     * Associated Containers String
     */
    public static final String ASSOCIATED_CONTAINERS = "associated containers";
    /**
     * Container Update String
     */
    public static final String CONTAINER_UPDATE_QUEUE = "ContainerUpdateQueue";
    /**
     * Container Update Container Identifier String
     */
    public static final String CONTAINER_UPDATE_CONTAINER_IDENTIFIER_REQUIRED =
            "Container Identifier Required";
    /**
     * Container Update Container Type String
     */
    public static final String CONTAINER_UPDATE_CONTAINER_TYPE_REQUIRED =
            "Container Type Required";
    /**
     * Max detail List size
     */
    public static final int MAX_DETAILS_LIST_SIZE = 200;
    /**
     * Get Queue String
     */
    public static final String GET_QUEUE = "get queue";
    /**
     * Get Queue Tag String
     */
    public static final String QUEUE_TAG = "queue tag";
    /**
     * Remove Queued Tag String
     */
    public static final String REMOVED_QUEUED_TAG = "remove queued tag";
    /**
     * Parse Error Response String
     */
    public static final String PARSE_ERROR_RESPONSE = "PARSE_ERROR_RESPONSE";
    /**
     * Update preference String
     */
    public static final String UPDATE_PREFERENCE = "update preference";
    /**
     * GET Order END POINT
     */
    public static final String GET_ORDER_ENDPOINT = "/ai-som/get-order";
    /**
     * GET Order list END POINT
     */
    public static final String GET_ORDER_LIST_ENDPOINT = "/ai-som/get-order-list";
    /**
     * INFO EXCHANGE END POINT
     */
    public static final String GET_INFOEXCHANGE_ENDPOINT = "/ai-som/get-infoexchange";
    /**
     * Get Receipt END POINT
     */
    public static final String GET_RECEIPT_ENDPOINT = "/ai-som/get-receipt";
    /**
     * GET Location Id Info END POINT
     */
    public static final String GET_LOCATION_ID_INFO = "/companyLocation/getLocationIdsInfo";
    /**
     * Tracelink identity header key string
     */
    public static final String X_TRACELINK_IDENTITY = "X-Tracelink-Identity";
    /**
     * Update string
     */
    public static final String UPDATE = "update";
    /**
     * Complete session string
     */
    public static final String COMPLETE_SESSION = "complete session";
    /**
     * Error validating token string
     */
    public static final String ERROR_VALIDATING_TOKEN = "Error validating access or refresh token.";
    /**
     * Parse exception string
     */
    public static final String PARSE_EXCEPTION = "Parse Exception thrown ";
    /**
     * Complete string
     */
    public static final String COMPLETE = "complete";
    /**
     * Refresh Token Expired String
     */
    public static final String REFRESH_TOKEN_EXPIRED = "Refresh token expired";
    /**
     * SOM event reporting error string
     */
    public static final String SOM_ERROR = "SOM event reporting failed";
    /**
     * Product details string
     */
    public static final String PRODUCT_DETAILS = "product details";
    /**
     * Pending Receipt String
     */
    public static final String PENDING_RECEIPT = "PendingReceipt";
    /**
     * Default serial number event manager value
     */
    public static final String DEFAULT_EVENT_MANAGER_VALUE = "SOM";
    /**
     * Serial number event manager key
     */
    public static final String SERIAL_NUMBER_EVENT_MANAGER = "snem";
    /**
     * X LICENSEPLATE constant*
     */
    public static final String X_LICENSEPLATE = "X-LICENSEPLATE";
    /**
     * Open parentheses constant
     */
    public static final String OPEN_PARENTHESES = "(";
    /**
     * Close parentheses constant
     */
    public static final String CLOSE_PARENTHESES = ")";
    /**
     * Timeout constant in milliseconds
     */
    public static final long TWO_MINUTES = 60000;
    /**
     * Colon constant
     */
    public static final String COLON = ":";
    /**
     * SGLN constant
     */
    public static final String SGLN = "SGLN";
    /**
     * EACH constant
     */
    public static final String EACH = "EACH";
    /**
     * Lot manufacturing information end point
     */
    public static final String LOT_MANUFACTURING_INFO_ENDPOINT =
            "/ai-som/get-lot-manufacturing-information";
    /**
     * Device unique identifier key
     */
    public static final String DEVICE_UNIQUE_IDENTIFIER = "deviceUniqueIdentifier";
    /**
     * Mixed Product Not allowed
     */
    public static final String MIXED_PRODUCT_NOT_ALLOWED = "SSCCs with mixed products not allowed";
    /**
     * Mixed Product and Mixed Lot Not allowed
     */
    public static final String MIXED_PRODUCT_MIXED_LOT_NOT_ALLOWED =
            "SSCCs with mixed products or lots not allowed";
    /**
     * API_KEY variable
     */
    public static final String API_KEY = "apiKey";

}
