package com.bralario.core.util;

/** This is the enum that contains the formats a tag can be decoded as. */
public enum TagFormat {
    /**
     * Digit counts beside the entries give the barcode length each format expects.
     */
    PPN_FORMAT,
    GS1_SSCC18_FORMAT, // 18 digits
    GS1_NTIN_SGTIN14_FORMAT, // 14 digits
    EDMC_FORMAT, // 20 digits
    DOCUMENT_IDENTIFIER // Custom Identifier
}
