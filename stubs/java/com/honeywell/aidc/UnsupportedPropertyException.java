// Stand-in for the Honeywell AIDC (scanner SDK) exception of the same name, not the vendor's code:
// thrown when the reader has no property of that name.
package com.honeywell.aidc;

public class UnsupportedPropertyException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnsupportedPropertyException(String message) {
        super(message);
    }
}
