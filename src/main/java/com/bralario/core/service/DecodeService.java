/*
 * Turns raw barcode scan text into DecodedTag objects and reports the outcome through local
 * broadcasts. onCreate builds an ordered list of decoders, and decodeTag asks each one in turn
 * whether its strategy matches, then uses the first that does. onStartCommand reads either one
 * scan or a map of scans from the intent, calls decodeTag for each, and answers with a success,
 * multi-scan success or failure broadcast. The decoder list is the only state shared between
 * calls, and onCreate or setDecoders must fill it before decodeTag runs.
 */
package com.bralario.core.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.decoder.Decoder;
import com.bralario.core.util.decoder.DocumentDecoder;
import com.bralario.core.util.decoder.EdmcDecoder;
import com.bralario.core.util.decoder.Gs1NtinSgtinDecoder;
import com.bralario.core.util.decoder.Gs1Sscc18Decoder;
import com.bralario.core.util.decoder.PpnDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public class DecodeService extends SessionAwareService {

    private static final Logger logger = Logger.getLogger(DecodeService.class.getName());

    private List<Decoder> decoders;

    /**
     * Order sets precedence, because decodeTag uses only the first decoder whose strategy matches.
     */
    private void initDecoders() {
        decoders = new ArrayList<>();
        decoders.add(new PpnDecoder(getApplicationContext()));
        decoders.add(new Gs1NtinSgtinDecoder(getApplicationContext()));
        decoders.add(new Gs1Sscc18Decoder(getApplicationContext()));
        decoders.add(new EdmcDecoder(getApplicationContext()));
        decoders.add(new DocumentDecoder(getApplicationContext()));
    }

    /**
     * Uses the first decoder whose doesDecodeStrategyMatch returns true and tries no later one,
     * even if that decoder returns null. Throws IllegalArgumentException with the decode_failed
     * text when nothing matches or the result is null. Exceptions thrown by decode itself pass
     * through to the caller.
     */
    public DecodedTag decodeTag(String tagData, BarcodeSymbology symbology) {
        DecodedTag decodedTag = null;
        boolean decoded = false;

        for (int i = 0; i < decoders.size() && !decoded; i++) {
            Decoder decoder = decoders.get(i);

            if (decoder.doesDecodeStrategyMatch(tagData, symbology)) {
                decodedTag = decoder.decode(tagData, symbology);
                decoded = true;
            }
        }

        if (decoded && decodedTag != null) {
            return decodedTag;
        } else {
            logger.log(Level.FINE, "Decode Service failed to decode tag.");
            throw new IllegalArgumentException(getString(R.string.decode_failed));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Rebuilds the default list, so a list set through setDecoders before onCreate is
        // replaced.
        initDecoders();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Multi-scan intents carry a HashMap from tag data to symbology name; single-scan intents
        // carry the tag and its symbology as separate strings.
        if (intent.getBooleanExtra(getString(R.string.multi_scan), false)) {
            HashMap<String, String> scans = (HashMap<String, String>) intent.getSerializableExtra(getString(R.string.decode_input));

            int fieldId = intent.getIntExtra(getString(R.string.field_id), -1);
            ArrayList<DecodedTag> decodedTagArrayList = new ArrayList<>();

            boolean hadError = false;
            for (Map.Entry<String, String> scan : scans.entrySet()) {
                String tagData = scan.getKey();
                BarcodeSymbology symbology = BarcodeSymbology.UNKNOWN;
                if (scan.getValue() != null) {
                    symbology = BarcodeSymbology.fromString(scan.getValue());
                }

                try {
                    DecodedTag decodedTag = decodeTag(tagData, symbology);
                    decodedTag.setScannedFieldId(intent.getIntExtra("fieldId", -1));
                    decodedTagArrayList.add(decodedTag);
                } catch (Exception e) {
                    hadError = true;
                    logger.log(Level.FINE, "Error decoding tag: " + e.getMessage());
                    sendFailureBroadcast(tagData, symbology, fieldId, e.getMessage());
                    // Stops at the first failing tag: one failure broadcast is sent, tags already
                    // decoded are dropped and no success broadcast follows. HashMap iteration
                    // order is unspecified, so which tag is tried first, and so which one fails
                    // first, is not fixed.
                    break;
                }
            }
            // An empty map reaches here without error and sends a success broadcast with an empty
            // list.
            if (!hadError) {
                sendMultiScanBroadcast(decodedTagArrayList);
            }
        } else {
            String tagData = intent.getStringExtra(getString(R.string.decode_input));
            String symbologyString = intent.getStringExtra(getString(R.string.decode_symbology));
            int fieldId = intent.getIntExtra(getString(R.string.field_id), -1);
            BarcodeSymbology symbology = BarcodeSymbology.UNKNOWN;
            if (symbologyString != null) {
                // valueOf needs the exact constant name and throws IllegalArgumentException
                // otherwise; this call sits before the try, so no failure broadcast is sent for
                // it.
                symbology = BarcodeSymbology.valueOf(symbologyString);
            }

            try {
                DecodedTag decodedTag = decodeTag(tagData, symbology);
                decodedTag.setScannedFieldId(intent.getIntExtra("fieldId", -1));

                sendSuccessBroadcast(decodedTag);
            } catch (Exception e) {
                logger.log(Level.FINE, "Error decoding tag: " + e.getMessage());
                sendFailureBroadcast(tagData, symbology, fieldId, e.getMessage());
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last intent
        // to it.
        return START_REDELIVER_INTENT;
    }

    protected void sendSuccessBroadcast(DecodedTag decodedTag) {
        Intent successIntent = new Intent(getString(R.string.decode_success_response));
        successIntent.putExtra(getString(R.string.decoded_tag), decodedTag);

        LocalBroadcastManager.getInstance(this).sendBroadcast(successIntent);
    }

    protected void sendFailureBroadcast(String tagData, BarcodeSymbology symbology, int fieldId, String failureMessage) {
        Intent failureIntent = new Intent(getString(R.string.decode_fail_response));
        failureIntent.putExtra(getString(R.string.decode_error), failureMessage);
        failureIntent.putExtra(getString(R.string.decode_input), tagData);
        failureIntent.putExtra(getString(R.string.decode_symbology), symbology.name());
        failureIntent.putExtra(getString(R.string.field_id), fieldId);

        LocalBroadcastManager.getInstance(this).sendBroadcast(failureIntent);
    }

    /**
     * Uses the same action and the same decoded_tag key as sendSuccessBroadcast. A receiver tells
     * the two apart only by the multi_scan flag, and this form carries a list instead of one tag.
     */
    protected void sendMultiScanBroadcast(ArrayList<DecodedTag> decodedTags) {
        Intent successIntent = new Intent(getString(R.string.decode_success_response));
        successIntent.putExtra(getString(R.string.multi_scan), true);
        successIntent.putParcelableArrayListExtra(getString(R.string.decoded_tag), decodedTags);

        LocalBroadcastManager.getInstance(this).sendBroadcast(successIntent);
    }

    /**
     * Replaces the decoders used by this service.
     *
     * @param decoders List of decoders to use
     */
    public void setDecoders(List<Decoder> decoders) {
        this.decoders = decoders;
    }
}
