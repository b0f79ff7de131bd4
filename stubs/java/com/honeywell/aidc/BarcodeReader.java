// Stand-in for the Honeywell AIDC barcode reader, not the vendor's code: keeps the reader's
// properties, claim and aim/light/decode state and its listeners. The scanner hardware is a
// device, so host code (a test or the start example) presents a barcode with the static
// presentBarcode(data, codeId): as a trigger pull it tells the trigger listeners of the press,
// hands the barcode to the barcode listeners of each claimed reader that is decoding then (in
// client control mode the trigger listener switches decoding on; in auto control the press does),
// and tells the trigger listeners of the release.
package com.honeywell.aidc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BarcodeReader {

    public static final String PROPERTY_CODE_128_ENABLED = "DEC_CODE128_ENABLED";
    public static final String PROPERTY_GS1_128_ENABLED = "DEC_GS1_128_ENABLED";
    public static final String PROPERTY_DATAMATRIX_ENABLED = "DEC_DATAMATRIX_ENABLED";
    public static final String PROPERTY_TRIGGER_CONTROL_MODE = "TRIG_CONTROL_MODE";
    public static final String TRIGGER_CONTROL_MODE_AUTO_CONTROL = "autoControl";
    public static final String TRIGGER_CONTROL_MODE_CLIENT_CONTROL = "clientControl";
    public static final String TRIGGER_CONTROL_MODE_DISABLE = "disable";

    private static final List<String> SUPPORTED_PROPERTIES = Arrays.asList(
            PROPERTY_CODE_128_ENABLED, PROPERTY_GS1_128_ENABLED, PROPERTY_DATAMATRIX_ENABLED,
            PROPERTY_TRIGGER_CONTROL_MODE);
    private static final List<BarcodeReader> OPEN_READERS = new CopyOnWriteArrayList<>();

    private final Map<String, Object> properties = new HashMap<>();
    private final List<BarcodeListener> barcodeListeners = new CopyOnWriteArrayList<>();
    private final List<TriggerListener> triggerListeners = new CopyOnWriteArrayList<>();
    private boolean claimed;
    private boolean closed;
    private boolean aiming;
    private boolean lightOn;
    private boolean decoding;

    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    public interface TriggerListener {
        void onTriggerEvent(TriggerStateChangeEvent event);
    }

    BarcodeReader() {
        properties.put(PROPERTY_TRIGGER_CONTROL_MODE, TRIGGER_CONTROL_MODE_AUTO_CONTROL);
        OPEN_READERS.add(this);
    }

    /**
     * Presents a barcode to the scanner as a trigger pull would. Returns how many readers read it.
     *
     * @param data   the barcode's data
     * @param codeId the Honeywell code id of its symbology, e.g. "j" (Code 128), "I" (GS1-128),
     *               "w" (DataMatrix)
     */
    public static int presentBarcode(String data, String codeId) {
        int reads = 0;
        for (BarcodeReader reader : new ArrayList<>(OPEN_READERS)) {
            if (reader.pullTrigger(data, codeId)) {
                reads++;
            }
        }
        return reads;
    }

    private boolean pullTrigger(String data, String codeId) {
        String mode = String.valueOf(properties.get(PROPERTY_TRIGGER_CONTROL_MODE));
        if (TRIGGER_CONTROL_MODE_DISABLE.equals(mode)) {
            return false;
        }
        boolean autoControl = TRIGGER_CONTROL_MODE_AUTO_CONTROL.equals(mode);
        fireTrigger(true);
        boolean read = claimed && !closed && (autoControl || decoding);
        if (read) {
            BarcodeReadEvent event = new BarcodeReadEvent(this, data, codeId);
            for (BarcodeListener listener : barcodeListeners) {
                listener.onBarcodeEvent(event);
            }
        }
        fireTrigger(false);
        return read;
    }

    private void fireTrigger(boolean pressed) {
        TriggerStateChangeEvent event = new TriggerStateChangeEvent(this, pressed);
        for (TriggerListener listener : triggerListeners) {
            listener.onTriggerEvent(event);
        }
    }

    public void setProperty(String name, boolean value) throws UnsupportedPropertyException {
        checkSupported(name);
        properties.put(name, value);
    }

    public void setProperty(String name, String value) throws UnsupportedPropertyException {
        checkSupported(name);
        properties.put(name, value);
    }

    private static void checkSupported(String name) throws UnsupportedPropertyException {
        if (!SUPPORTED_PROPERTIES.contains(name)) {
            throw new UnsupportedPropertyException("Unsupported property: " + name);
        }
    }

    public void claim() throws ScannerUnavailableException {
        if (closed) {
            throw new ScannerUnavailableException("Scanner unavailable");
        }
        claimed = true;
    }

    public void release() {
        claimed = false;
        aiming = false;
        lightOn = false;
        decoding = false;
    }

    public void close() {
        release();
        closed = true;
        OPEN_READERS.remove(this);
    }

    public void aim(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
        aiming = on;
    }

    public void light(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
        lightOn = on;
    }

    public void decode(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
        decoding = on;
    }

    private void checkClaimed() throws ScannerNotClaimedException, ScannerUnavailableException {
        if (closed) {
            throw new ScannerUnavailableException("Scanner unavailable");
        }
        if (!claimed) {
            throw new ScannerNotClaimedException("Scanner not claimed");
        }
    }

    public void addBarcodeListener(BarcodeListener listener) {
        barcodeListeners.add(listener);
    }

    public void removeBarcodeListener(BarcodeListener listener) {
        barcodeListeners.remove(listener);
    }

    public void addTriggerListener(TriggerListener listener) {
        triggerListeners.add(listener);
    }

    public void removeTriggerListener(TriggerListener listener) {
        triggerListeners.remove(listener);
    }
}
