/*
 * Accepts 20-digit codes that start with 8 and splits them into fixed-width fields: one identifier
 * digit, one packaging level digit, a five-digit resource code, a nine-digit serial number and a
 * four-digit China E code.
 */
package com.bralario.core.util.decoder;

import android.content.Context;

import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public class EdmcDecoder extends Decoder {
    private static final String EDMC_PATTERN = "^(8)([0-9]{19})$";
    private static final int EDMC_BARCODE_LENGTH = 20;
    private static final int EDMC_IDENTIFIER = 8;

    private static final int PACKAGING_LEVEL_CODE_LENGTH = 1;
    private static final int RESOURCE_CODE_LENGTH = 5;
    private static final int SERIAL_NUMBER_LENGTH = 9;
    private static final int CHINA_E_CODE_LENGTH = 4;

    public EdmcDecoder(Context context) {
        super(context, EDMC_PATTERN);
    }

    @Override
    public boolean doesDecodeStrategyMatch(String tagValue, BarcodeSymbology symbology) {
        // Only CODE_128, UNKNOWN and NONE symbologies reach the regex check; any other symbology
        // returns false without looking at the value.
        boolean isCode128 = symbology.equals(BarcodeSymbology.CODE_128);
        boolean isSymbologyUnknown = symbology.equals(BarcodeSymbology.UNKNOWN);
        boolean isSymbologyNull = symbology.equals(BarcodeSymbology.NONE);
        return isCode128 || isSymbologyUnknown || isSymbologyNull ? super
                .doesDecodeStrategyMatch(tagValue, symbology)
                : false;
    }

    @Override
    public DecodedTag decode(String barcode, BarcodeSymbology symbology) {
        final int zero = context.getResources().getInteger(R.integer.zero);
        // Only the length is checked here; a non-digit packaging level makes parseInt throw
        // NumberFormatException, while other non-digit characters are copied into their fields as
        // they are.
        if (StringUtils.isEmpty(barcode) || barcode.length() != EDMC_BARCODE_LENGTH) {
            //rawValue is null or unsupported
            throw new IllegalArgumentException(context.getString(R.string.decode_failed));
        }
        // Keeps the full input, since barcode is cut down after each field below.
        final String rawValue = barcode;

        /*****************************Start decode barcode operations******************************/
        //1.EDMC's Application Identifier: 8
        //skip edmcIdentifier bits
        barcode = barcode.substring(1);

        //2.Packing Level Code
        String packingLevelCode = barcode.substring(zero, PACKAGING_LEVEL_CODE_LENGTH);
        // Example: for 80123451234567891234 the trimmed value is 0123451234567891234, so the level
        // is 0, then the resource code is 12345, the serial number 123456789 and the China E code
        // 1234.
        int packingLevel = Integer.parseInt(packingLevelCode);
        barcode = barcode.substring(PACKAGING_LEVEL_CODE_LENGTH);

        //3.EDMC Resource Code
        String resourceCode = barcode.substring(zero, RESOURCE_CODE_LENGTH);
        barcode = barcode.substring(RESOURCE_CODE_LENGTH);

        //4.EDMC Serial Number
        String serialNumber = barcode.substring(zero, SERIAL_NUMBER_LENGTH);
        barcode = barcode.substring(SERIAL_NUMBER_LENGTH);

        //5.China E Code
        String chinaECode = barcode.substring(zero, CHINA_E_CODE_LENGTH);

        return new DecodedTag(rawValue, TagFormat.EDMC_FORMAT, packingLevel, resourceCode,
                chinaECode, symbology);
    }
}
