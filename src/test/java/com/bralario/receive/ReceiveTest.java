/*
 * Receives delivery DN10001 end to end, starting from the options menu. The delivery is added with
 * no expected lines, so the quantity shows a bare count ("1", "2") rather than "n / m". The
 * receive button enables once items are held. The save dialog's yes answer then completes the
 * delivery and returns to the delivery number screen.
 */
package com.bralario.receive;

import static com.bralario.Screens.dialogWith;
import static com.bralario.Screens.text;
import static com.bralario.receive.Receipts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.receive.view.ReceiveDeliveryNumberActivity;
import com.bralario.receive.view.ReceiveSerialNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Receiving;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Receive (SOM): from the options menu a typed delivery number opens its receipt, two scanned
 * SGTINs are associated and counted, and completing the receipt brings back the delivery number
 * screen with the received message.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

    @Test
    public void receivesTwoScannedItems() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Receiving.Delivery delivery = cloud.feature(Receiving.class).addDelivery("RECEIVE", "DN10001");
        Receipts flow = Receipts.open(cloud, "RECEIVEJOB", R.id.receive_options, ReceiveDeliveryNumberActivity.class);

        flow.submit("DN10001");
        ReceiveSerialNumberActivity serials = flow.follow(ReceiveSerialNumberActivity.class);
        assertEquals("DN10001", text(serials, R.id.delivery_number_value));
        // The button starts disabled because nothing has been scanned yet.
        assertFalse(serials.findViewById(R.id.receive_button).isEnabled());

        scan(serials, ITEM_1);
        assertTrue("first item counted", Host.await(() -> "1".equals(text(serials, R.id.receive_quantity)), 10000));
        scan(serials, ITEM_2);
        assertTrue("second item counted", Host.await(() -> "2".equals(text(serials, R.id.receive_quantity)), 10000));
        // The serial field keeps the last scan, shown in bracketed GS1 form.
        assertEquals("(01)10614141000019(21)20002", text(serials, R.id.receive_serial_number_edit_text));
        // Each scan is associated with the delivery in the backend, so its containers grow in step
        // with the on-screen count.
        assertEquals(2, delivery.containers.size());
        assertTrue(serials.findViewById(R.id.receive_button).isEnabled());

        serials.findViewById(R.id.receive_button).performClick();
        // Yes in the save dialog confirms completion. flow.back() then yields the screen that is
        // shown once the serial activity has finished.
        dialogWith(R.id.save_delivery_radio).findViewById(R.id.yes_button).performClick();
        Activity start = flow.back();
        // The serial screen finished with RESULT_OK before the start screen shows the received
        // message.
        assertEquals(Activity.RESULT_OK, shadowOf(serials).getResultCode());
        assertTrue("received message", Screens.shows(start, "Delivery DN10001 received"));
        // Completion marks the delivery COMPLETED and records both scanned items as received.
        assertEquals("COMPLETED", delivery.status);
        assertEquals(2, delivery.received.size());
    }
}
