/*
 * Five container type constants with no extra data; their declared order fixes each ordinal.
 */
package com.bralario.iot.shared.messages.masterdata;

public enum ContainerType {
    SSCC,
    NTIN_SGTIN,
    SGTIN,
    NTIN,
    EDMC
}
