package com.bralario.core.util.decoder;

import android.content.Context;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/** Base decoder class for all decoders that need to parse GS1 Application Identifier data */
public abstract class Gs1AiDecoder extends Decoder {

    /**
     * Holds the same context as Decoder.context; the constructor sets both.
     */
    private Context context;

    public Gs1AiDecoder(Context context, String pattern) {
        super(context, pattern);
        this.context = context;
    }

    private boolean hasDecimalPlace(String input) {
        return (Gs1ApplicationIdentifier.decimalAiMap.get(input) != null);
    }

    private boolean hasSequenceNumber(String input) {
        return (Gs1ApplicationIdentifier.sequenceNumberAiMap.get(input) != null);
    }

    /**
     * Checks that the length of the application identifier's data is at least the expected
     * length of the application identifier.
     */
    private boolean isValidForFixedLengthAi(Gs1ApplicationIdentifier matchedAi, String gs1Data) {
        // Example: AI 01 with length 14 needs at least 16 characters, 2 for the code and 14 for
        // the data.
        int numNonDataCharacters = matchedAi.hasFourthDigit()
                ? context.getResources().getInteger(R.integer.four)
                : matchedAi.getCode().length();
        return gs1Data.length() - numNonDataCharacters >= matchedAi.getLength();
    }

    /**
     * This method populates a map whose keys are the available Gs1ApplicationIdentifiers and
     * whose values are the corresponding Gs1ApplicationIdentifierData.
     *
     * @param matchedAi - The Gs1ApplicationIdentifier to search within the data.
     * @param gs1Data The data being decoded into Gs1ApplicationIdentifierData.
     * @param ai2AiMap - Contains all the relevant Application Identifiers' parsed data.
     * @return the data remaining after this application identifier
     */
    private String populateFixedLengthAi(Gs1ApplicationIdentifier matchedAi, String gs1Data,
            Map<Gs1ApplicationIdentifier, String> ai2AiMap) {
        // Example: for AI 01 with length 14, input 01 + 14 digits + 10ABC stores the 14 digits and
        // returns 10ABC. No separator is consumed after fixed-length data.
        int numNonDataCharacters = matchedAi.getCode().length();
        if (matchedAi.hasFourthDigit()) {
            // AI has 3 constant and 1 variable digits, so find the indicator as an integer
            numNonDataCharacters = populateVariableDigit(matchedAi, gs1Data);
        }
        // Populate application identifier data
        ai2AiMap.put(matchedAi, gs1Data
                .substring(numNonDataCharacters, numNonDataCharacters + matchedAi.getLength()));
        return gs1Data.substring(numNonDataCharacters + matchedAi.getLength());
    }

    /**
     * This method makes a application identifier variable. Sets the decimal places or sequence
     * number for the application identifier.
     */
    private int populateVariableDigit(Gs1ApplicationIdentifier matchedAi, String gs1Data) {
        // The R.integer.four resource is returned as the count of characters before the data. The
        // character at the R.integer.three index is recorded on matchedAi, which this call
        // changes.
        final int numNonDataCharacters = context.getResources().getInteger(R.integer.four);
        // Set Decimal point or sequence number to AI.
        if (hasDecimalPlace(matchedAi.getCode())) {
            matchedAi.setDecimalPlaces(Character.toString(gs1Data
                    .charAt(context.getResources().getInteger(R.integer.three))));
        } else if (hasSequenceNumber(matchedAi.getCode())) {
            // last digit of an AI is its sequence number
            matchedAi.setSequenceNumber(Character.toString(gs1Data
                    .charAt(context.getResources().getInteger(R.integer.three))));
        }
        return numNonDataCharacters;
    }

    /**
     * Populate the given {@link Gs1ApplicationIdentifier} with data found in the given GS1 string.
     * Populate a map whose keys are the Application Identifiers and whose values are the
     * corresponding Application Identifiers data.
     *
     * @param matchedAi - The Gs1ApplicationIdentifier to search within the data.
     * @param gs1Data The data being decoded into Gs1ApplicationIdentifierData.
     */
    private String populateVariableLengthAi(Gs1ApplicationIdentifier matchedAi, String gs1Data,
            Map<Gs1ApplicationIdentifier, String> ai2AiMap) {
        String remainingData;
        // With no separator the value runs to the end, and null is returned, which ends the
        // recursion in parseGs1ApplicationIdentifiers.
        int numNonDataCharacters = matchedAi.getCode().length();
        // Parsing each value. Find index of GS1 2D data separator character (ASCII 29 = GS)
        int endOfAiDataIndex = gs1Data.indexOf(ASCII_29);
        if (matchedAi.hasFourthDigit()) {// AI has 3 constant and 1 variable digits, so find
            // the indicator as an integer
            numNonDataCharacters = populateVariableDigit(matchedAi, gs1Data);
        }
        if (context.getResources().getInteger(R.integer.index_not_found)
                == endOfAiDataIndex) { // Last value within the GS1 data, therefore there is no
            // more remaining data
            remainingData = null;
            endOfAiDataIndex = gs1Data.length();
        } else {
            // This should consume the GS1 separator
            remainingData = gs1Data.substring(
                    context.getResources().getInteger(R.integer.ai_parse_buffer)
                            + endOfAiDataIndex);
        }
        // Populate application identifier data
        ai2AiMap.put(matchedAi, gs1Data.substring(numNonDataCharacters, endOfAiDataIndex));
        return remainingData;
    }

    /**
     * Populate the given {@link Gs1ApplicationIdentifier} with data found in the given GS1 string.
     * Populate a map whose keys are the Application Identifiers and whose values are the
     * corresponding Application Identifiers data.
     */
    protected void parseGs1ApplicationIdentifiers(String gs1Data,
            Map<Gs1ApplicationIdentifier, String> ai2AiMap) {
        // Null or empty input leaves the map unchanged.
        if (StringUtils.isEmpty(gs1Data)) {
            return;
        }
        boolean validAiData = true;
        String remainingData = gs1Data;
        /* 1. Find the matching Application Identifier
         * by trying code lengths from one to four characters.
         */

        Gs1ApplicationIdentifier matchedAi = null;
        // A loop to iterate through the lengths of the AI code
        for (int i = context.getResources().getInteger(R.integer.one);
                i <= context.getResources().getInteger(R.integer.four)
                        && remainingData.length() > i; i++) {
            // Prefixes are tried from one to four characters, and the shortest match wins; for
            // example, "01..." tries "0" and then "01". A prefix is tried only while the data is
            // longer than it, so at least one character follows.
            String aiCode = remainingData.substring(0, i);
            matchedAi = Gs1ApplicationIdentifier.aiMap.get(aiCode);
            // Break out of iteration if the Application Identifier Code is found
            if (null != matchedAi) {
                break;
            }
        }
        // An unknown code, or fixed-length data that is too short, ends parsing, and values
        // already in the map stay.
        if (null != matchedAi) {
            if (matchedAi.isFixedLength()) {
                // Fixed length
                // Determine if the next characters actually satisfy the length requirement
                validAiData = isValidForFixedLengthAi(matchedAi, remainingData);
                if (validAiData) {
                    // Populate fixed length application identifier
                    remainingData = populateFixedLengthAi(matchedAi, remainingData, ai2AiMap);
                }
            } else {
                // Variable length
                remainingData = populateVariableLengthAi(matchedAi, remainingData, ai2AiMap);
            }
        } else {// Application Identifier Not Found
            // stop processing when Application Identifier does not exist
            validAiData = false;
        }

        // Each AI adds one recursion level. A repeated AI overwrites its earlier value in the map.
        if (remainingData != null && !remainingData.isEmpty() && validAiData) {
            // Recursively parse the remaining data to gather additional values
            parseGs1ApplicationIdentifiers(remainingData, ai2AiMap);
        }
    }

}
