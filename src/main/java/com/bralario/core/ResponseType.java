package com.bralario.core;

/**
 * Adding or reordering constants changes the ordinal() of those after it.
 */
public enum ResponseType {

    SCAN_DATA_RESPONSE,
    SCAN_STATUS_RESPONSE,
    SCAN_ERROR_RESPONSE,
    MULTI_SCAN_DATA_RESPONSE,
}
