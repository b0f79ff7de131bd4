/*
 * Maps each kind of transaction identifier to three external spellings: a string resource name, an
 * API value, and one or two SOM API values. A static initializer builds one lookup map per
 * spelling from all constants, so each getBy method is a single map read that returns null for an
 * unknown key. The list methods walk the constants in declaration order. They keep those that have
 * a real value in the chosen spelling and are not marked @Deprecated, which is checked by
 * reflection. The sentinel "--" marks a missing value.
 */
package com.bralario.iot.shared.messages.transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public enum TransactionIdType {

    /**
     * Arguments are resource name, API value, SOM API value and, in the four-argument form, an
     * extra SOM alias; the API-value constants can be named here before their declaration because
     * they are compile-time constants reached through the class name.
     */
    BILL_OF_LADING("bill_of_lading", TransactionIdType.BILL_OF_LADING_API_VALUE, "BILL_OF_LADING"),
    DESTRUCTION_ORDER("destruction_order", TransactionIdType.DESTRUCTION_ORDER_API_VALUE, "DESTRUCTION"),
    INVOICE_NUMBER("invoice_number", TransactionIdType.INVOICE_NUMBER_API_VALUE, "INVOICE"),
    /**
     * Still resolvable through all three lookups, but left out of every list method because
     * isDeprecated finds this annotation on its field.
     */
    @Deprecated
    NOTA_FISCAL("nota_fiscal", TransactionIdType.NOTA_FISCAL_API_VALUE, "NOTA_FISCAL"),
    NOTA_FISCAL_ELETRONICA("nota_fiscal_eletronica", TransactionIdType.NOTA_FISCAL_ELETRONICA_API_VALUE, "NOTA_FISCAL_ELETRONICA"),
    PACKING_SLIP_NUMBER("packing_slip_number", TransactionIdType.PACKING_SLIP_NUMBER_API_VALUE, "PACKSLIP"),
    PO_NUMBER("po_number", TransactionIdType.PO_NUMBER_API_VALUE, "PO"),
    /**
     * Shares the "--" API value with OTHER; OTHER is put into apiValueMap later, so
     * getByApiValue("--") returns OTHER, and neither constant appears in the SEM lists.
     */
    PRO_NUMBER("pro_number", TransactionIdType.NO_API_VALUE, "PRO_NUMBER"),
    RETURN("return_title", TransactionIdType.RETURN_API_VALUE, "RETURN"),
    SALES_ORDER_NUMBER("sales_order_number", TransactionIdType.SALES_ORDER_NUMBER_API_VALUE, "SALESORDER"),
    /**
     * Has no SOM value, so it is absent from somApiValueMap and from getSomTransactionIdTypeList.
     */
    SCRIPT_ID("script_id", TransactionIdType.SCRIPT_ID_API_VALUE, TransactionIdType.NO_API_VALUE),
    SHIPMENT_NUMBER("shipment_number", TransactionIdType.SHIPMENT_NUMBER_API_VALUE, "ASN"),
    /**
     * Both SOM spellings resolve here: getBySomApiValue("TRANSFER") and
     * getBySomApiValue("TRANSFER_NUMBER") each return TRANSFER_NUMBER.
     */
    TRANSFER_NUMBER("transfer_number", TransactionIdType.TRANSFER_NUMBER_API_VALUE, "TRANSFER_NUMBER", "TRANSFER"),
    IMPORT_PERMIT("import_permit", TransactionIdType.IMPORT_PERMIT_API_VALUE, "IMPORTPERMIT", "IMPORT"),
    SALES_PERMIT("sales_permit", TransactionIdType.SALES_PERMIT_API_VALUE, "SALESPERMIT", "SALES"),
    OTHER("other", TransactionIdType.NO_API_VALUE, "OTHER");

    public static final String BILL_OF_LADING_API_VALUE = "bol";
    public static final String DESTRUCTION_ORDER_API_VALUE = "destruction";
    public static final String IMPORT_PERMIT_API_VALUE = "import";
    public static final String INVOICE_NUMBER_API_VALUE = "invoice";
    public static final String NOTA_FISCAL_API_VALUE = "notaFiscal";
    public static final String NOTA_FISCAL_ELETRONICA_API_VALUE = "notaFiscalEletronica";
    public static final String PACKING_SLIP_NUMBER_API_VALUE = "packslip";
    public static final String PO_NUMBER_API_VALUE = "po";
    public static final String RETURN_API_VALUE = "return";
    public static final String SALES_ORDER_NUMBER_API_VALUE = "salesOrder";
    public static final String SALES_PERMIT_API_VALUE = "sales";
    public static final String SCRIPT_ID_API_VALUE = "scriptId";
    public static final String SHIPMENT_NUMBER_API_VALUE = "asn";
    public static final String TRANSFER_NUMBER_API_VALUE = "transfer";

    /**
     * Sentinel for a spelling a constant lacks; it is filtered out of somApiValueMap but does
     * become a key in apiValueMap.
     */
    private static final String NO_API_VALUE = "--";
    private static final Map<String, TransactionIdType> stringResNameMap = new HashMap<>();
    private static final Map<String, TransactionIdType> apiValueMap = new HashMap<>();
    private static final Map<String, TransactionIdType> somApiValueMap = new HashMap<>();

    static {
        // Runs after every constant has been constructed and after the three maps above exist,
        // because enum constants and static fields initialize in textual order.
        for (TransactionIdType idType : TransactionIdType.values()) {
            stringResNameMap.put(idType.getStringResName(), idType);
            apiValueMap.put(idType.getApiValue(), idType);
            if (!StringUtils.equals(idType.getSomApiValue(), NO_API_VALUE)) {
                somApiValueMap.put(idType.getSomApiValue(), idType);
            }
            // Three-argument constants store an empty alias, which this check skips.
            if (StringUtils.isNotEmpty(idType.getAdditionalSomApiValue())) {
                somApiValueMap.put(idType.getAdditionalSomApiValue(), idType);
            }
        }
    }

    private String stringResName;
    private String apiValue;
    private String somApiValue;
    private String additionalSomApiValue;

    TransactionIdType(String stringResName, String apiValue, String somApiValue) {
        this.stringResName = stringResName;
        this.apiValue = apiValue;
        this.somApiValue = somApiValue;
        this.additionalSomApiValue = "";
    }

    TransactionIdType(String stringResName, String apiValue, String somApiValue, String additionalSomApiValue) {
        this.stringResName = stringResName;
        this.apiValue = apiValue;
        this.somApiValue = somApiValue;
        this.additionalSomApiValue = additionalSomApiValue;
    }

    public static TransactionIdType getByApiValue(String apiValue) {
        return apiValueMap.get(apiValue);
    }

    public static TransactionIdType getBySomApiValue(String somApiValue) {
        return somApiValueMap.get(somApiValue);
    }

    public static TransactionIdType getByStringResName(String stringResName) {
        return stringResNameMap.get(stringResName);
    }

    // returns the string resource names of the non-deprecated types that have an API value
    public static List<String> getSemTransactionIdTypeList() {
        List<String> idTypeList = new ArrayList<>();
        for (TransactionIdType type : TransactionIdType.values()) {
            // Example: of the 16 constants, PRO_NUMBER and OTHER fail the API-value test and
            // NOTA_FISCAL fails the deprecation test, leaving 13 names.
            if (!StringUtils.equals(type.apiValue, NO_API_VALUE) && !isDeprecated(type)) {
                idTypeList.add(type.getStringResName());
            }
        }
        return idTypeList;
    }

    public static List<String> getSemTransactionIdTypeListForShip() {
        // Removes by value from the fresh list built for this call, so other callers' lists are
        // untouched; the result has 12 names.
        List<String> idTypeList = getSemTransactionIdTypeList();
        idTypeList.remove(SALES_ORDER_NUMBER.stringResName);
        return idTypeList;
    }

    public static List<String> getSomTransactionIdTypeList() {
        List<String> idTypeList = new ArrayList<>();
        for (TransactionIdType type : TransactionIdType.values()) {
            // Only SCRIPT_ID lacks a SOM value, so with NOTA_FISCAL also excluded this returns 14
            // names.
            if (!StringUtils.equals(type.somApiValue, NO_API_VALUE) && !isDeprecated(type)) {
                idTypeList.add(type.getStringResName());
            }
        }
        return idTypeList;
    }

    private static boolean isDeprecated(TransactionIdType type) {
        try {
            // getField finds the public static field created for each enum constant, so looking it
            // up by name() reads annotations placed on the constant itself.
            return TransactionIdType.class.getField(type.name()).isAnnotationPresent(Deprecated.class);
        } catch (NoSuchFieldException ex) {
            // Field does not exist, so treat it as deprecated
            return true;
        }
    }

    public String getAdditionalSomApiValue() { return additionalSomApiValue; }
    public String getApiValue() {
        return apiValue;
    }

    public String getSomApiValue() {
        return somApiValue;
    }

    public String getStringResName() {
        return stringResName;
    }
}
