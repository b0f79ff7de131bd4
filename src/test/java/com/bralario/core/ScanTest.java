package com.bralario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.core.service.DecodeService;
import com.bralario.core.service.ScanService;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.options.view.OptionsActivity;
import com.bralario.receive.view.ReceiveDeliveryNumberActivity;
import com.google.gson.JsonObject;
import com.honeywell.aidc.BarcodeReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * J36 ScanService with the scanner stand-in: a barcode presented while a field has focus reaches
 * that field's screen as a SCAN_DATA broadcast with its symbology and field id, and the screen's
 * presenter decodes and submits it. Also the scan-status and multi-barcode paths the start
 * command asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scannedBarcodeReachesTheFocusedFieldsScreen() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Screens screens = new Screens();
        OptionsActivity options = screens.menu(cloud, "SCANNING");
        options.findViewById(R.id.receive_options).performClick();
        ReceiveDeliveryNumberActivity receive = screens.follow(ReceiveDeliveryNumberActivity.class, 10000);
        List<Intent> scans = listen(receive, ResponseType.SCAN_DATA_RESPONSE.toString());
        Host.await(() -> true, 0);

        assertEquals(1, BarcodeReader.presentBarcode("DN-2001", "j"));
        assertTrue("scan broadcast", Host.await(() -> !scans.isEmpty(), 5000));
        Intent scan = scans.get(0);
        assertEquals("DN-2001", scan.getStringExtra(receive.getString(R.string.barcode)));
        assertEquals("CODE128", scan.getStringExtra(receive.getString(R.string.symbology_label)));
        assertEquals(R.id.receive_document_identifier_edit_text,
                scan.getIntExtra(receive.getString(R.string.field_id), -1));
        assertTrue("delivery number submitted", Host.await(() -> {
            for (JsonObject request : cloud.received("RECEIVE_REQUEST")) {
                if ("DN-2001".equals(request.getAsJsonObject("message").get("deliveryNumber").getAsString())) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    @Test
    public void scanStatusAndStackedBarcodesOfOnePull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> status = listen(app, ResponseType.SCAN_STATUS_RESPONSE.toString());
        List<Intent> multi = listen(app, ResponseType.MULTI_SCAN_DATA_RESPONSE.toString());
        List<Intent> decoded = listen(app, app.getString(R.string.decode_success_response));
        // The start command BaseActivity.startScanService sends for a multi-barcode field.
        Intent start = new Intent(app, ScanService.class);
        start.putExtra(app.getString(R.string.enable_scanner_boolean), true);
        start.putExtra(app.getString(R.string.scan_service_status_broadcast), ResponseType.SCAN_STATUS_RESPONSE.toString());
        start.putExtra(app.getString(R.string.scan_service_success_data_broadcast), ResponseType.SCAN_DATA_RESPONSE.toString());
        start.putExtra(app.getString(R.string.scan_service_success_multi_scan_data_broadcast),
                ResponseType.MULTI_SCAN_DATA_RESPONSE.toString());
        start.putExtra(app.getString(R.string.scan_service_error_broadcast), ResponseType.SCAN_ERROR_RESPONSE.toString());
        start.putExtra(app.getString(R.string.field_id), 7);
        start.putExtra(app.getString(R.string.scan_service_multibarcode_config), true);
        app.startService(start);
        Host.await(() -> true, 0);

        String sscc = "00" + "106141411234567897";
        String sgtin = "01" + "00614141000012" + "21" + "SN77";
        assertEquals(1, BarcodeReader.presentBarcodes(new String[] {sscc, sgtin}, new String[] {"I", "j"}));
        assertTrue(Host.await(() -> !multi.isEmpty(), 5000));
        assertEquals(1, status.size());
        assertEquals(7, status.get(0).getIntExtra(app.getString(R.string.field_id), -1));
        assertEquals(1, multi.size());
        HashMap<String, String> barcodes = (HashMap<String, String>) multi.get(0)
                .getSerializableExtra(app.getString(R.string.barcodes_and_labeltypes));
        assertEquals("EAN128", barcodes.get(sscc));
        assertEquals("CODE128", barcodes.get(sgtin));
        assertEquals(7, multi.get(0).getIntExtra(app.getString(R.string.field_id), -1));

        // As BasePresenter.decodeMulti hands the stacked barcodes on.
        Intent decode = new Intent(app, DecodeService.class);
        decode.putExtra(app.getString(R.string.decode_input), barcodes);
        decode.putExtra(app.getString(R.string.multi_scan), true);
        decode.putExtra(app.getString(R.string.field_id), 7);
        app.startService(decode);
        assertTrue(Host.await(() -> !decoded.isEmpty(), 5000));
        ArrayList<DecodedTag> tags = decoded.get(0).getParcelableArrayListExtra(app.getString(R.string.decoded_tag));
        assertEquals(2, tags.size());
        for (DecodedTag tag : tags) {
            assertEquals(tag.getTagId().startsWith("00") ? TagFormat.GS1_SSCC18_FORMAT
                    : TagFormat.GS1_NTIN_SGTIN14_FORMAT, tag.getTagFormat());
            assertEquals(7, tag.getScannedFieldId());
        }
    }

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
