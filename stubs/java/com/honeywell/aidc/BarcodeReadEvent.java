// Stand-in for the Honeywell AIDC barcode read event, not the vendor's code: the decoded data and
// the Honeywell code id of its symbology (e.g. "j" for Code 128, "w" for DataMatrix).
package com.honeywell.aidc;

import java.util.EventObject;

public class BarcodeReadEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String barcodeData;
    private final String codeId;
    private final long timestamp = System.currentTimeMillis();

    public BarcodeReadEvent(Object source, String barcodeData, String codeId) {
        super(source);
        this.barcodeData = barcodeData;
        this.codeId = codeId;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public String getCodeId() {
        return codeId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
