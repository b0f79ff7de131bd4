package com.bralario.core.util.decoder;

import android.content.Context;

import com.bralario.core.util.Gs1Type;

import java.math.BigInteger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This class has basic methods to calculate the check digits for GS1 types.
 */
public class CheckDigitCalculator {
    /**
     * Calculate the check digit for a non-check digit {@link String} and {@link Gs1Type}.
     *
     * @param input             the number that needs an extra check digit applied
     * @param validSupportedGs1 the valid GS1 type that must have a concrete valid length
     * @return the calculated check digit
     */
    private static int calculateCheckDigit(Context context, String input,
            Gs1Type validSupportedGs1) {
        // Only SSCC and SGTIN_14 have their length checked, at 17 and 13 digits. Any other type
        // goes straight to the sum.
        checkInputString(context, input);
        // Check that the input has the expected length for its type
        switch (validSupportedGs1) {
            case SSCC:
                if (Gs1Type.SSCC.getLengthWithoutCheckDigit() != input.length()) {
                    throw new IllegalArgumentException(
                            context.getString(R.string.sscc_invalid_check_digit));
                }
                break;
            case SGTIN_14:
                if (Gs1Type.SGTIN_14.getLengthWithoutCheckDigit() != input.length()) {
                    throw new IllegalArgumentException(
                            context.getString(R.string.ntin_sgtin_invalid_check_digit));
                }
                break;
            default:
                break;
        }
        return calculateCheckSum(calculateSum(input));
    }

    /**
     * The result is always 0 to 9. Example: a total of 57 gives 60 - 57 = 3, and a total of 60
     * gives 0.
     */
    private static int calculateCheckSum(int total) {
        if (total % 10 == 0) {
            return 0; // If the total sum is divisible by 10 then check digit is 0
        } else {
            // nearest ten from sum of all digits
            return ((total / 10) * 10) + 10 - total;
        }
    }

    /**
     * Weights alternate 3, 1, 3, ... starting from the rightmost digit. Example: "123" gives 3*3 +
     * 2*1 + 1*3 = 14, so the check digit is 6.
     */
    private static int calculateSum(String input) {
        int length;
        int multiple;
        int total = 0;
        for (length = input.length(), multiple = 3; length > 0; length--) {
            total += Integer.valueOf(input.substring(length - 1, length)) * multiple;
            multiple = 4 - multiple;
        }
        return total;
    }

    /**
     * Null or non-numeric input is rejected with the SSCC message whatever the type. BigInteger is
     * used only to validate, so any number of digits parses, and the value is discarded.
     */
    private static void checkInputString(Context context, String input) {
        if (input == null) {
            throw new IllegalArgumentException(context.getString(R.string.sscc_invalid_check_digit));
        }
        try {
            BigInteger tempNum = new BigInteger(input);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(context.getString(R.string.sscc_invalid_check_digit));
        }
    }
    /**
     * The last character is taken as the check digit and everything before it as the input.
     */
    private static boolean isCheckDigitValid(Context context, String data, Gs1Type validGs1Type) {
        String input = data.substring(0, data.length() - 1);
        int checkDigit = Integer.parseInt(data.substring(data.length() - 1));
        if (checkDigit == calculateCheckDigit(context, input, validGs1Type)) {
            return true;
        }
        return false;
    }
    /**
     * Never throws. A wrong or null type, null input, wrong length, non-digits and a mismatched
     * digit all yield false.
     */
    public static boolean isValidateCheckDigit(Context context, String input, Gs1Type gs1Type) {
        try {
            if (Gs1Type.SGTIN_14.equals(gs1Type) || Gs1Type.NTIN.equals(gs1Type)
                    || Gs1Type.NTIN_SGTIN_14.equals(gs1Type)) {
                verifyCheckDigitForGtinNtin(context, input);
            } else if (Gs1Type.SSCC.equals(gs1Type)) {
                verifyCheckDigitForSSCC(context, input);
            } else {
                throw new IllegalArgumentException("Invalid GS1 type passed in.");
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Expects 14 characters. NTIN and NTIN_SGTIN_14 are checked with the SGTIN_14 rules.
     */
    private static void verifyCheckDigitForGtinNtin(Context context, String data) {
        if (Gs1Type.SGTIN_14.getLengthWithoutCheckDigit() + 1 != data.length()) {
            throw new IllegalArgumentException(
                    context.getString(R.string.ntin_sgtin_invalid_check_digit));
        }
        String input = data.substring(0, data.length() - 1);
        int checkDigit = Integer
                .parseInt(data.substring(data.length() - 1, data.length()));
        if (checkDigit != calculateCheckDigit(context, input, Gs1Type.SGTIN_14)) {
            throw new IllegalArgumentException(
                    context.getString(R.string.ntin_sgtin_invalid_check_digit));
        }
    }

    private static void verifyCheckDigitForSSCC(Context context, String data) {
        // the data carries a two character prefix in front of the SSCC
        if (Gs1Type.SSCC.getLengthWithoutCheckDigit() + 3 != data.length()) {
            throw new IllegalArgumentException(context.getString(R.string.sscc_invalid_check_digit));
        }
        // check if the last digit is same as the calculated check digit, skipping the prefix
        if (!isCheckDigitValid(context, data.substring(2, data.length()), Gs1Type.SSCC)) {
            throw new IllegalArgumentException(context.getString(R.string.sscc_invalid_check_digit));
        }
    }
}
