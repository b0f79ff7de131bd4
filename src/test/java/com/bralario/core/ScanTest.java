/*
 * Opens the receive screen of a logged-in device and listens for its scan status and scan data
 * broadcasts. It then presents one barcode to BarcodeReader and follows it to the receive request
 * the cloud gets. Both listeners are registered before the barcode is presented, so neither
 * broadcast is missed.
 */
package com.bralario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.options.view.OptionsActivity;
import com.bralario.receive.view.ReceiveDeliveryNumberActivity;
import com.google.gson.JsonObject;
import com.honeywell.aidc.BarcodeReader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * ScanService with the scanner stand-in: a barcode presented while a field has focus reaches
 * that field's screen as a SCAN_DATA broadcast with its symbology and field id, and the screen's
 * presenter decodes and submits it; the trigger pull first reports the scan status for that field.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scannedBarcodeReachesTheFocusedFieldsScreen() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Screens screens = new Screens();
        OptionsActivity options = SignIn.menu(screens, cloud, "SCANNING");
        options.findViewById(R.id.receive_options).performClick();
        // Waits up to 10 s for the Receive click to open the delivery number screen.
        ReceiveDeliveryNumberActivity receive = screens.follow(ReceiveDeliveryNumberActivity.class, 10000);
        List<Intent> scans = listen(receive, ResponseType.SCAN_DATA_RESPONSE.toString());
        List<Intent> status = listen(receive, ResponseType.SCAN_STATUS_RESPONSE.toString());
        Host.await(() -> true, 0);

        assertEquals(1, BarcodeReader.presentBarcode("DN-2001", "j"));
        assertTrue("scan broadcast", Host.await(() -> !scans.isEmpty(), 5000));
        Intent scan = scans.get(0);
        // The status list is read without a wait of its own, so the test relies on the status
        // broadcast arriving no later than the scan one; an empty list would throw here.
        assertEquals(R.id.receive_document_identifier_edit_text,
                status.get(0).getIntExtra(receive.getString(R.string.field_id), -1));
        assertEquals("DN-2001", scan.getStringExtra(receive.getString(R.string.barcode)));
        // The symbology arrives as the string CODE128.
        assertEquals("CODE128", scan.getStringExtra(receive.getString(R.string.symbology_label)));
        assertEquals(R.id.receive_document_identifier_edit_text,
                scan.getIntExtra(receive.getString(R.string.field_id), -1));
        // Succeeds once a RECEIVE_REQUEST's message.deliveryNumber equals the scanned text; other
        // requests received in the meantime are skipped.
        assertTrue("delivery number submitted", Host.await(() -> {
            for (JsonObject request : cloud.received("RECEIVE_REQUEST")) {
                if ("DN-2001".equals(request.getAsJsonObject("message").get("deliveryNumber").getAsString())) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    /**
     * Returns the list the receiver appends to, so callers see broadcasts as they arrive. The
     * receiver is never unregistered and keeps collecting for the rest of the test.
     */
    private static List<Intent> listen(Context context, String action) {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }
}
