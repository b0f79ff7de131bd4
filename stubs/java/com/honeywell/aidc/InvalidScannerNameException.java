// Stand-in for the Honeywell AIDC (scanner SDK) exception of the same name, not the vendor's code:
// thrown when the scanner name given to createBarcodeReader names no scanner.
package com.honeywell.aidc;

public class InvalidScannerNameException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidScannerNameException(String message) {
        super(message);
    }
}
