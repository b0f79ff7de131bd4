package com.bralario.core.util.decoder;

import android.content.Context;

import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply decode, and doesDecodeStrategyMatch decides which decoder handles an input.
 */
public abstract class Decoder {
    //ASCII 29 is the Group Separator Character
    public static final Character ASCII_29 = 29;
    //ASCII 30 is the Record Separator Character
    public static final Character ASCII_30 = 30;
    //ASCII 04 is the End of Transmission Character
    public static final Character ASCII_04 = 4;

    //Regex pattern to identify if a decoder should attempt to decode the string
    protected final Pattern regexPattern;

    protected Context context;

    /**
     * Sets the regex pattern strategy for the given decoder. This is used when finding a
     * decoder for a given input string
     * @param pattern the regex that a matching input must start with
     */
    public Decoder(Context context, String pattern) {
        // The pattern is compiled once per decoder and reused for every match.
        this.regexPattern = Pattern.compile(pattern);
        this.context = context;
    }

    /**
     * Decodes the {@code tagValue} using the decoder's pattern
     *
     * @param tagValue the barcode to decode
     * @return the decoded tag representing the parsed barcode
     */
    public DecodedTag decode(String tagValue) {
        // Without a symbology, UNKNOWN is passed on.
        return decode(tagValue, BarcodeSymbology.UNKNOWN);
    }

    public abstract DecodedTag decode(String barcode, BarcodeSymbology symbology);

    /**
     * Checks if the the start of the {@code tagValue} matches the decoder pattern
     *
     * @param tagValue  the barcode to decode
     * @param symbology the symbology of the barcode
     * @return true if the start of the barcode matches the decoder pattern
     */
    public boolean doesDecodeStrategyMatch(String tagValue, BarcodeSymbology symbology) {
        // The first match must begin at index 0. Characters after it are allowed unless the
        // pattern ends with $. tagValue must not be null.
        Matcher matcher = regexPattern.matcher(tagValue);
        return matcher.find() && matcher.start() == 0;
    }
}
