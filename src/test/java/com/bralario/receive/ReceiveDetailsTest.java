/*
 * Runs one receipt through scanning, details, suspend, reopen and cancel. After two scans, the
 * product details must show one GTIN row with quantity 2, and the serial list must show both
 * items. Suspending from that list closes the serial list and the serial screen, shows the
 * suspended message and marks the delivery SUSPENDED. Reopening keeps the items, and cancelling
 * shows the cancelled message and returns the delivery to UNSUBMITTED with no containers.
 */
package com.bralario.receive;

import static com.bralario.Screens.confirm;
import static com.bralario.Screens.text;
import static com.bralario.receive.Receipts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.receive.view.ReceiveAssociatedSerialNumbersActivity;
import com.bralario.receive.view.ReceiveDeliveryNumberActivity;
import com.bralario.receive.view.ReceiveProductDetailsActivity;
import com.bralario.receive.view.ReceiveSerialNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Receiving;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The product and serial number details of an open receipt list what was scanned; suspending from
 * the serial number list ends the receipt's screens with the suspended message, reopening it
 * brings back its items, and cancelling releases them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveDetailsTest {

    @Test
    public void showsDetailsSuspendsAndCancels() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Receiving.Delivery delivery = cloud.feature(Receiving.class).addDelivery("RECEIVE", "DN30001");
        Receipts flow = Receipts.open(cloud, "RECEIVEDETAILS", R.id.receive_options, ReceiveDeliveryNumberActivity.class);
        flow.submit("DN30001");
        ReceiveSerialNumberActivity serials = flow.follow(ReceiveSerialNumberActivity.class);
        scan(serials, ITEM_1);
        // Each scan is awaited until the quantity updates, so the second scan starts after the
        // first round trip.
        assertTrue(Host.await(() -> "1".equals(text(serials, R.id.receive_quantity)), 10000));
        scan(serials, ITEM_2);
        assertTrue(Host.await(() -> "2".equals(text(serials, R.id.receive_quantity)), 10000));

        serials.findViewById(R.id.receive_product_details_button).performClick();
        ReceiveProductDetailsActivity products = flow.follow(ReceiveProductDetailsActivity.class);
        // Both items share one GTIN, so the product details hold a single row.
        assertEquals(1, products.getRows().size());
        // The second line of the cell shows "--" where no further product data is known.
        assertEquals(GTIN + "\n--", products.getRows().get(0).getItems().get(0));
        // "2 / --" is the scanned count over an expected count the receipt does not give.
        assertEquals("2 / --", products.getRows().get(0).getItems().get(1));
        flow.screens.back();

        serials.findViewById(R.id.receive_sn_details_button).performClick();
        ReceiveAssociatedSerialNumbersActivity numbers = flow.follow(ReceiveAssociatedSerialNumbersActivity.class);
        assertEquals(2, numbers.getRows().size());
        // The serial is shown with GS1 application identifiers: (01) and the GTIN, then (21) and
        // the serial.
        assertEquals("(01)10614141000019(21)20001", numbers.getRows().get(0).getItems().get(0));
        Screens.tap(numbers, numbers.getString(R.string.suspend));
        confirm();
        // Suspending finishes both the serial list and the serial screen, so two backs reach the
        // delivery-number screen.
        flow.back();
        Activity start = flow.back();
        assertTrue("suspended message", Screens.shows(start, "Delivery DN30001 suspended"));
        assertEquals("SUSPENDED", delivery.status);

        flow.submit("DN30001");
        ReceiveSerialNumberActivity reopened = flow.follow(ReceiveSerialNumberActivity.class);
        // The details button is enabled on reopening, because the suspended receipt brought back
        // its two items.
        assertTrue(reopened.findViewById(R.id.receive_sn_details_button).isEnabled());
        reopened.findViewById(R.id.cancel_button).performClick();
        // Cancelling asks for confirmation first; without the confirm, the screen would not
        // finish.
        confirm();
        start = flow.back();
        assertTrue("cancelled message", Screens.shows(start, "Delivery DN30001 cancelled"));
        assertEquals("UNSUBMITTED", delivery.status);
        // Cancelling releases the scanned items, so the delivery holds no containers.
        assertTrue(delivery.containers.isEmpty());
    }
}
