// Stand-in for the Honeywell AIDC (scanner SDK) exception of the same name, not the vendor's code:
// thrown when the reader must be claimed before the scanner is driven.
package com.honeywell.aidc;

public class ScannerNotClaimedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ScannerNotClaimedException(String message) {
        super(message);
    }
}
