package com.bralario.serialnumberstatus;

/** GS1 element strings with correct check digits, as the app's decoders read them. */
public final class Codes {

    private Codes() {
    }

    /** The GS1 mod-10 check digit of these digits. */
    public static int checkDigit(String digits) {
        int total = 0;
        int multiple = 3;
        for (int i = digits.length() - 1; i >= 0; i--) {
            total += (digits.charAt(i) - '0') * multiple;
            multiple = 4 - multiple;
        }
        return (10 - total % 10) % 10;
    }

    /** "00" + the 17 digits + their check digit. */
    public static String sscc(String seventeenDigits) {
        return "00" + seventeenDigits + checkDigit(seventeenDigits);
    }

    /** The GTIN-14 of these 13 digits. */
    public static String gtin(String thirteenDigits) {
        return thirteenDigits + checkDigit(thirteenDigits);
    }

    /** "01" + GTIN-14 + "21" + serial: the SGTIN tag id. */
    public static String sgtin(String thirteenDigits, String serial) {
        return "01" + gtin(thirteenDigits) + "21" + serial;
    }
}
