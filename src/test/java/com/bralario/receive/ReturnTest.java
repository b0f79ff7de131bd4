/*
 * Runs the return variant of the receive flow for the RETURN-typed delivery RT50001, reached from
 * the return_options entry. One scan is associated, and then the return button and the save
 * dialog's yes complete the return. Unlike ReceiveTest, it also checks the requests the backend
 * got: one associate request and one complete request, each with type=RETURN in its path.
 */
package com.bralario.receive;

import static com.bralario.Screens.dialogWith;
import static com.bralario.Screens.text;
import static com.bralario.receive.Receipts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.receive.view.ReturnDeliveryNumberActivity;
import com.bralario.receive.view.ReturnSerialNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Receiving;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Return (SOM): from the options menu a typed return number opens its receipt on the return
 * screens (requests typed RETURN), a scanned SGTIN is associated, and completing the return brings
 * back the delivery number screen with the returned message.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnTest {

    @Test
    public void returnsAScannedItem() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Receiving.Delivery delivery = cloud.feature(Receiving.class).addDelivery("RETURN", "RT50001");
        Receipts flow = Receipts.open(cloud, "RETURNJOB", R.id.return_options, ReturnDeliveryNumberActivity.class);

        flow.submit("RT50001");
        ReturnSerialNumberActivity serials = flow.follow(ReturnSerialNumberActivity.class);
        assertEquals("RT50001", text(serials, R.id.delivery_number_value));
        scan(serials, ITEM_1);
        assertTrue("item counted", Host.await(() -> "1".equals(text(serials, R.id.receive_quantity)), 10000));
        // There is exactly one associate request with the RETURN type, matching the single scan.
        assertEquals(1, cloud.received("receive/associate?type=RETURN").size());
        assertTrue(serials.findViewById(R.id.return_button).isEnabled());

        // The return screen uses return_button where the receive screen uses receive_button. The
        // save dialog that follows is the same one.
        serials.findViewById(R.id.return_button).performClick();
        dialogWith(R.id.save_delivery_radio).findViewById(R.id.yes_button).performClick();
        Activity start = flow.back();
        assertTrue("returned message", Screens.shows(start, "Delivery RT50001 returned"));
        assertEquals("COMPLETED", delivery.status);
        // The completion request is also typed RETURN, and it is sent only once.
        assertEquals(1, cloud.received("receive/complete?type=RETURN").size());
    }
}
