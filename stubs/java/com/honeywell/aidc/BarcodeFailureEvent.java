// Stand-in for the Honeywell AIDC barcode failure event, not the vendor's code: a decode attempt
// that read nothing.
package com.honeywell.aidc;

import java.util.EventObject;

public class BarcodeFailureEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final long timestamp = System.currentTimeMillis();

    public BarcodeFailureEvent(Object source) {
        super(source);
    }

    public long getTimestamp() {
        return timestamp;
    }
}
