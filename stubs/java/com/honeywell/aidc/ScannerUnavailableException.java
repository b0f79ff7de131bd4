// Stand-in for the Honeywell AIDC (scanner SDK) exception of the same name, not the vendor's code:
// thrown when the scanner is closed or held elsewhere.
package com.honeywell.aidc;

public class ScannerUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public ScannerUnavailableException(String message) {
        super(message);
    }
}
