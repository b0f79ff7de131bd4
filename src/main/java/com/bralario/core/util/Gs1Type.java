package com.bralario.core.util;

/** The enum that contains the supported GS1 types. */
public enum Gs1Type {
    /**
     * NTIN_SGTIN_14 has an empty URI prefix. It shares the GS1_GTIN database name with SGTIN_14,
     * so the database name alone does not tell the two apart.
     */
    SSCC(1, 18, "urn:epc:id:sscc:", "SSCC", "SSCC-18", "GS1_SSCC"),
    SGTIN_14(6, 14, "urn:epc:id:sgtin:", "SGTIN", "GTIN-14", "GS1_GTIN"),
    NTIN(6, 14, "urn:epc:id:ntin:", "NTIN", "NTIN", "NTIN"),
    NTIN_SGTIN_14(6, 14, "", "NTIN/SGTIN", "NTIN/GTIN-14", "GS1_GTIN");

    private String stringValue;
    private String displayName;
    private String dbName;
    private int id;
    private int length;
    private String uriPrefix;

    /**
     * The fifth argument becomes the display name, and the fourth is what toString returns.
     */
    private Gs1Type(int id, int length, String uriPrefix, String stringValue,
            String stringValueWithGttin, String dbName) {
        this.id = id;
        this.length = length;
        this.uriPrefix = uriPrefix;
        this.stringValue = stringValue;
        this.displayName = stringValueWithGttin;
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }

    /** Retrieves the display name. */
    public String getDisplayName() {
        return displayName;
    }

    /** Retrieves the id of the Gs1Type. */
    public int getId() {
        return id;
    }

    /** Retrieves the length of the Gs1Type. Includes check digit. */
    public int getLength() {
        return length;
    }

    /**
     * No type declared here has id 2, so each returns length minus one. SSCC gives 17 and the
     * three 14-digit types give 13.
     */
    public int getLengthWithoutCheckDigit() {
        // a type with id 2 has no check digit
        if (id == 2) {
            return length;
        }
        return length - 1;
    }

    /** Returns the string value of the GS1 type. */
    public String getStringValue() {
        return stringValue;
    }

    public String getUriPrefix() {
        return uriPrefix;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
