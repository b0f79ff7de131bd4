/*
 * Ships four packs on delivery DN1001 from the SEM ship entry: three are ACTIVE and one is
 * DESTROYED. The first scan, made on the delivery screen, itself opens the serial screen. Each
 * accepted pack turns SHIPPED in the backend, while the destroyed pack is refused and stays
 * DESTROYED. A single serial screen holds the counts across all four scans. The list screen
 * receives the same counts through its intent, and done sends one delivery-done request and
 * finishes the screen.
 */
package com.bralario.sem;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.core.view.SemSerialNumberListActivity;
import com.bralario.options.view.OptionsActivity;
import com.bralario.shipping.view.SemShippingDeliveryNumberActivity;
import com.bralario.shipping.view.SemShippingDeliveryNumberFirstScanActivity;
import com.bralario.shipping.view.SemShippingSerialNumberActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Ship (SEM): delivery number, market and supply type, packs shipped by scan (the cloud marks
 * them SHIPPED), a refused pack counted as failure, both counts shown, the local result list, and
 * done.
 */
@RunWith(RobolectricTestRunner.class)
public class SemShipTest {

    @Test
    public void shipsScannedPacksAndIsDone() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Sem.known(cloud, "S1001", "ACTIVE");
        Sem.known(cloud, "S1002", "ACTIVE");
        Sem.known(cloud, "S1003", "DESTROYED");
        Sem.known(cloud, "S1004", "ACTIVE");
        Screens screens = new Screens();
        OptionsActivity options = Sem.login(cloud, screens, "SEMSHIP");
        options.findViewById(R.id.ship_options).performClick();
        SemShippingDeliveryNumberFirstScanActivity first = screens.follow(SemShippingDeliveryNumberFirstScanActivity.class, 10000);

        ((EditText) first.findViewById(R.id.ship_delivery_number_edit_text)).setText("DN1001");
        // The number typed on the first screen carries over into the next screen's delivery number
        // field.
        first.findViewById(R.id.shipping_submit).performClick();
        SemShippingDeliveryNumberActivity delivery = screens.follow(SemShippingDeliveryNumberActivity.class, 10000);
        assertEquals("DN1001", Screens.text(delivery, R.id.ship_delivery_number_edit_text));
        // Supply type defaults to export without any choice being made, and the ship request sends
        // it as EXPORT.
        assertEquals(delivery.getString(R.string.export), String.valueOf(((android.widget.Spinner) delivery
                .findViewById(R.id.ship_supply_type_dropdown)).getSelectedItem()));

        // This scan happens on the delivery screen and moves to the serial screen. The pack is
        // therefore already shipped by the time serials exists.
        Sem.scan(Sem.barcode("S1001"));
        SemShippingSerialNumberActivity serials = screens.follow(SemShippingSerialNumberActivity.class, 10000);
        assertEquals("SHIPPED", Screens.text(serials, R.id.ship_state));
        assertEquals("DN1001", Screens.text(serials, R.id.delivery_number_value));
        assertEquals("SHIPPED", Sem.status(cloud, "S1001"));
        JsonObject request = cloud.received("SEM_SHIP_REQUEST").get(0).getAsJsonObject("message");
        assertEquals("EXPORT", request.get("supplyType").getAsString());

        Sem.scan(Sem.barcode("S1002"));
        // The serial field check ties the wait to this scan, because the state text would already
        // read SHIPPED from the first pack.
        Sem.await("second pack shipped", () -> "SHIPPED".equals(Sem.status(cloud, "S1002"))
                && Screens.text(serials, R.id.ship_serial_number_edit_text).contains("S1002"));
        Sem.scan(Sem.barcode("S1003"));
        // A refusal shows as any error on the serial input layout; the error's text is not
        // checked.
        Sem.await("destroyed pack refused", () -> !Sem.error(serials, R.id.ship_serial_number_input).isEmpty());
        assertEquals("DESTROYED", Sem.status(cloud, "S1003"));
        Sem.scan(Sem.barcode("S1004"));
        // "3 sent" counts S1001, S1002 and S1004, and "1 failed" is S1003.
        Sem.await("both counts shown", () -> "SHIPPED".equals(Sem.status(cloud, "S1004"))
                && Screens.shows(serials, "3 serial numbers sent, 1 failed"));

        serials.findViewById(R.id.ship_sn_details_button).performClick();
        SemSerialNumberListActivity list = screens.follow(SemSerialNumberListActivity.class, 10000);
        // There is one row per scan, and that includes the refused pack.
        assertEquals(4, list.getRows().size());
        // The -1 defaults make a missing extra fail rather than pass unnoticed.
        assertEquals(3, list.getIntent().getIntExtra(list.getString(R.string.success_count_key), -1));
        assertEquals(1, list.getIntent().getIntExtra(list.getString(R.string.failure_count_key), -1));
        // Going back returns to the serial screen, so done can be tapped there.
        screens.back();

        Screens.tap(serials, serials.getString(R.string.done));
        // The screen must both send the done request and finish. The delivery number in that
        // request comes from the first screen.
        Sem.await("done answered, screen finished", () -> cloud.received("SEM_DELIVERY_DONE_REQUEST").size() == 1
                && serials.isFinishing());
        assertEquals("DN1001", cloud.received("SEM_DELIVERY_DONE_REQUEST").get(0).getAsJsonObject("message")
                .get("deliveryNumber").getAsString());
    }
}
