package com.bralario.core.util.decoder;

import android.content.Context;

import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Extends from Decoder class and Implements the abstract methods which are
 * applicable to PPN barcodes
 */
public class PpnDecoder extends Decoder {

    private static final Logger LOG = Logger.getLogger(PpnDecoder.class.getName());
    /**
     * Equals the number of entries in identifierList, the MAC header included.
     */
    public static final int REQUIRED_DI_COUNT = 5;
    /**
     * Order matters. The header is tried first, then 9N, S, 1T and D. isDataMapIncomplete treats
     * the last entry as the end of the list.
     */
    protected List<PpnDataIdentifier> identifierList = new ArrayList<>();
    /**
     * Smartphone scans start with ">" ASCII 30 "06", and handheld scans with "[)>" ASCII 30 "06".
     * The same build flag also selects the MAC identifier.
     */
    private static final String PPN_PATTERN_SMARTPHONE = "(\\>" + Decoder.ASCII_30 + "06)(.*)";
    private static final String PPN_PATTERN_HH = "(\\[\\)\\>" + Decoder.ASCII_30 + "06)(.*)";

    private boolean verifyDis;

    public PpnDecoder(Context context) {
        super(context, getPpnBarcodePattern());
        this.context = context;
        initializeDataIdentifierList();
    }

    private static String getPpnBarcodePattern() {
        return ApplicationConfigurationHelper.isHandheldBuildConfig() ? PPN_PATTERN_HH :
                PPN_PATTERN_SMARTPHONE;
    }

    private void initializeDataIdentifierList() {
        identifierList.add(ApplicationConfigurationHelper.isHandheldBuildConfig() ?
                PpnDataIdentifier.MAC_06_HH : PpnDataIdentifier.MAC_06_SMARTPHONE);
        identifierList.add(PpnDataIdentifier.PRODUCT_NUMBER_DI);
        identifierList.add(PpnDataIdentifier.SERIAL_NUMBER_DI);
        identifierList.add(PpnDataIdentifier.LOT_DI);
        identifierList.add(PpnDataIdentifier.EXPIRY_DATE_DI);
    }

    /**
     * The MAC header entries are never reported as missing.
     */
    private boolean isDataIdentifierMissing(Map<PpnDataIdentifier, String> dataMap, PpnDataIdentifier key) {
        return PpnDataIdentifier.MAC_06_HH != key &&
                PpnDataIdentifier.MAC_06_SMARTPHONE != key &&
                !dataMap.containsKey(key);
    }

    /**
     * True only while evaluating the last identifier with fewer than five entries collected.
     */
    private boolean isDataMapIncomplete(Map<PpnDataIdentifier, String> tagMap, int count) {
        // check that we've found less identifiers than Required and we've reached
        // the end of the list of Data Identifiers
        return identifierList.size() - 1 == count && tagMap.size() < REQUIRED_DI_COUNT;
    }

    private boolean isMacIdentifier(PpnDataIdentifier ppnDataIdentifier) {
        return ppnDataIdentifier.equals(PpnDataIdentifier.MAC_06_HH) || ppnDataIdentifier.equals
                (PpnDataIdentifier.MAC_06_SMARTPHONE);
    }

    /**
     * The MAC header is stored even with an empty value, so it always counts toward
     * REQUIRED_DI_COUNT. Other identifiers are stored only when non-empty.
     */
    private boolean isRequiredField(PpnDataIdentifier ppnDataIdentifier, String formattedDiValue) {
        return (!isMacIdentifier(ppnDataIdentifier) && StringUtils.isNotEmpty(formattedDiValue)) || isMacIdentifier(ppnDataIdentifier);
    }

    /**
     * This method evaluates the PPN barcode against a given Data Identifier code.
     * <p>If the barcode begins with this code, adds provided Data Identifier and
     * its value to given Map, and calls parse on the remaining barcode.
     * <p> If the barcode does NOT begin with provided code and the end of the
     * Data Identifier list is not yet reached, pass barcode through without parsing.
     * If the value passes through to the final Data Identifier without a match and
     * the map is incomplete, the result is unsuccessful.
     *
     * @param ppnBarcode     The raw ppn barcode
     * @param diCodeLength   The length corresponding to the DI code
     * @param ppnDataId      Data Identifier corresponding to the given ppn Barcode
     * @param tagMap         Map to add the DI and corresponding value if present in barcode (i.e.
     *                       9N: 00088927418048600134161BR)
     * @param diListPosition Index of the Data Identifier in the Identifier List
     * @return Object containing a boolean indicator _success and String containing the remaining
     *         barcode to parse
     */
    private DiMapResponse populateDataIdentifierMap(String ppnBarcode,
                                                        int diCodeLength,
                                                        PpnDataIdentifier ppnDataId,
                                                        Map<PpnDataIdentifier, String> tagMap,
                                                        int diListPosition) {
        boolean _success = false;
        String remainingBarcode = ppnBarcode;

        // if ppnBarcode begins with the given ppnDataId, then parse on it
        String diSubstring = ppnBarcode.substring(0, diCodeLength);
        if (StringUtils.equals(diSubstring, ppnDataId.getCode())) {
            // On a match the remainder is parsed recursively from the first identifier again, so
            // segments may appear in any order after the header. The map is shared, so the
            // caller's completeness check sees what the recursion added.
            remainingBarcode = populateDi(ppnDataId, ppnBarcode, tagMap, diCodeLength);
            // if any tag remains, call parse on substring. Note that the remainder will be null
            // if nothing remains.
            if (!StringUtils.isEmpty(remainingBarcode)) {
                _success = parsePpnDataIdentifiers(remainingBarcode, tagMap);
            } else {
                _success = true;
            }
        } else if (!isDataMapIncomplete(tagMap, diListPosition)) {
            // otherwise if not yet reached end of the identifier map, then continue to next
            // ppnDataId
            _success = true;
        }

        return new DiMapResponse(remainingBarcode, _success);
    }

    /**
     * Takes a provided Data Identifier and PPN barcode, parses the value from
     * the barcode and puts DI/Value pair into given data Map
     *
     * @param ppnDataIdentifier The data Identifier found within the given barcode
     * @param ppnBarcode The raw barcode string
     * @param map A map containing all [DataIdentifier, DataValue] pairs
     * @param diLength The length of the Data Identifier
     * @return String representing the remaining barcode to decode or null if complete
     */
    private String populateDi(PpnDataIdentifier ppnDataIdentifier, String ppnBarcode,
                          Map<PpnDataIdentifier, String> map, int diLength) {
        int diEnd = 0;
        // pulls remaining barcode to process
        String tagRemainder = null;
        // get index of the group separator character
        int gs1Index = ppnBarcode.indexOf(Decoder.ASCII_29);
        // if no separator exists, the value ends 2 characters prior to end of String
        if (-1 == gs1Index) {
            // With no group separator this is the last segment, and its final two characters are
            // dropped. With diLength 2, "1TLOT42xx" yields "LOT42".
            diEnd = ppnBarcode.length() - 2;
        } else {
            // else value for Data Identifier is between start of the value and the
            // separator character
            diEnd = gs1Index;
            // remaining barcode will be passed to the next parse
            tagRemainder = ppnBarcode.substring(diEnd + 1);
        }
        String formattedDiValue = ppnBarcode.substring(diLength, diEnd);
        if (isRequiredField(ppnDataIdentifier, formattedDiValue)) {
            map.put(ppnDataIdentifier, formattedDiValue);
        }

        return tagRemainder;
    }

    /**
     * Parses the PPN barcode for all usable information and saves the DataIdentifier/DataValue pairs
     * as a Map.
     *
     * @param barcode The raw barcode
     * @param applicationIdentifiers A map containing all [DataIdentifier[, DataValue] pairs
     * @return true if barcode was parsed successfully
     */
    protected boolean parsePpnDataIdentifiers(String barcode,
                                              Map<PpnDataIdentifier, String> applicationIdentifiers) {
        // an empty barcode counts as parsed successfully
        boolean _success = true;

        if (!StringUtils.isEmpty(barcode)) {
            // loop through each DataIdentifier until the first one that can be evaluated
            for (int idx = 0; idx < identifierList.size(); idx++) {
                PpnDataIdentifier ppnDataIdentifier = identifierList.get(idx);
                // The code length is 2 for "9N" and "1T", 1 for "S" and "D", and the full header
                // length for the MAC entry.
                int dataLength = ppnDataIdentifier.getCode().length();

                // as long as barcode remains longer than dataLength
                if (dataLength < barcode.length()) {
                    // Always receives the barcode this call started with. Once a match recursed,
                    // later iterations here only test the prefix and completeness.
                    DiMapResponse response = populateDataIdentifierMap
                            (barcode, dataLength, ppnDataIdentifier, applicationIdentifiers, idx);
                    _success = response.isSuccess();

                    // stop once nothing remains or the last identifier has been evaluated
                    if (StringUtils.isEmpty(response.getTagRemainder()) ||
                            idx == identifierList.size() - 1) {
                        return _success;
                    }
                }
            }
        }

        return _success;
    }

    /**
     * Verifies that the required Data Identifiers are present in the given Map. If any are
     * missing, then an exception is thrown
     *
     * @param dataIdentifiers Map with all pairs of [DataIdentifier[, DataValue]
     */
    protected void verifyPpnDataIdentifiers(Map<PpnDataIdentifier, String> dataIdentifiers) {
        StringBuilder missingDiMessage = new StringBuilder(this.context.getString
                (R.string.barcode_missing_di));
        // collect the names of all missing identifiers
        for (PpnDataIdentifier ppnIdentifier : identifierList) {
            if (isDataIdentifierMissing(dataIdentifiers, ppnIdentifier)) {
                missingDiMessage.append(this.context.getString(R.string.space));
                missingDiMessage.append(ppnIdentifier.getName());
                missingDiMessage
                        .append(String.format(this.context.getString
                                (R.string.identifier_with_parenthesis), ppnIdentifier.getCode()));
            }
        }

        // Exactly five entries are required. Extra keys cannot occur because only identifierList
        // entries are stored.
        if (PpnDecoder.REQUIRED_DI_COUNT != dataIdentifiers.size()){
            LOG.log(Level.INFO, "Number of Data Identifiers: " + Integer.toString(dataIdentifiers.size()));
            // after verification, throw an exception if anything is missing
            throw new IllegalArgumentException(missingDiMessage.toString());
        }
    }

    /**
     * Parses the PPN barcode and, if verifyDis flag is true, verifies the existence of all
     * required Data Identifiers. Returns a DecodedTag built from the extracted data identifiers.
     * @param barcode String read from barcode
     * @param symbology Symbology from barcode
     * @return DecodedTag containing data from the PPN Barcode
     */
    @Override
    public DecodedTag decode(String barcode, BarcodeSymbology symbology) {
        // Only Data Matrix scans are checked for all five identifiers. For other symbologies
        // whatever was parsed is used as is.
        this.verifyDis = symbology.equals(BarcodeSymbology.DATA_MATRIX);
        if (barcode == null || barcode.isEmpty()) {
            LOG.log(Level.FINE, "PPN decoder input is empty");
            throw new IllegalArgumentException(context.getString(R.string.decode_failed));
        }

        Map<PpnDataIdentifier, String> ppnDataIdentifiers = new HashMap<>();
        parsePpnDataIdentifiers(barcode, ppnDataIdentifiers);
        if (verifyDis) {
            verifyPpnDataIdentifiers(ppnDataIdentifiers);
        }

        String rawGtin14 = ppnDataIdentifiers.get(PpnDataIdentifier.PRODUCT_NUMBER_DI);
        String serial = ppnDataIdentifiers.get(PpnDataIdentifier.SERIAL_NUMBER_DI);

        // concatenating Product Number DI and Serial Number DI to define unique TagId
        String tagId = PpnDataIdentifier.PRODUCT_NUMBER_DI.getCode() + rawGtin14 +
                PpnDataIdentifier.SERIAL_NUMBER_DI.getCode() + serial;
        LOG.log(Level.INFO, "TagId for Decoded PPN: " + tagId);
        return new DecodedTag(tagId, barcode, ppnDataIdentifiers, symbology);
    }

    @Override
    public boolean doesDecodeStrategyMatch(String barcode, BarcodeSymbology symbology) {
        // Code 128 is not accepted here, unlike the GS1 decoders. Only Data Matrix and unlabeled
        // scans reach the pattern match.
        boolean healthCareSymbology = symbology.equals(BarcodeSymbology.DATA_MATRIX)
                || symbology.equals(BarcodeSymbology.UNKNOWN)
                || symbology.equals(BarcodeSymbology.NONE);
        boolean strategyMatch = false;
        if (healthCareSymbology) {
            strategyMatch = super.doesDecodeStrategyMatch(barcode, symbology);
        }
        return strategyMatch;
    }

}
