// Stand-in for the Honeywell AIDC manager, not the vendor's code: the handheld's scanner service
// is a device, so create() hands the callback a manager at once, and createBarcodeReader() gives a
// BarcodeReader that host code drives with BarcodeReader.presentBarcode (the trigger).
package com.honeywell.aidc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AidcManager {

    private final List<BarcodeReader> readers = new ArrayList<>();
    private boolean closed;

    private AidcManager() {
    }

    public interface CreatedCallback {
        void onCreated(AidcManager manager);
    }

    public static void create(Context context, CreatedCallback callback) {
        callback.onCreated(new AidcManager());
    }

    /**
     * The reader of the handheld's internal scanner.
     */
    public BarcodeReader createBarcodeReader() throws InvalidScannerNameException {
        if (closed) {
            throw new InvalidScannerNameException("The scanner service is closed.");
        }
        BarcodeReader reader = new BarcodeReader();
        readers.add(reader);
        return reader;
    }

    /**
     * Closes every reader this manager made.
     */
    public void close() {
        closed = true;
        for (BarcodeReader reader : readers) {
            reader.close();
        }
        readers.clear();
    }
}
