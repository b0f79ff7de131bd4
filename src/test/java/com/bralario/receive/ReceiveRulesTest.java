/*
 * Drives the receive flow against a backend stub holding three deliveries, and checks refusals on
 * the delivery number field, removal of a rescanned item, and quantity limits on the serial
 * screen. Only DN20001 can be received: it expects 2 units of GTIN, RT20001 is RETURN-typed, and
 * DN20002 is marked COMPLETED. One serial screen and one delivery object carry state through the
 * whole method, so the scan order matters and the count runs 1 / 2, 0 / 2, 1 / 2, 2 / 2.
 */
package com.bralario.receive;

import static com.bralario.Screens.dialogWith;
import static com.bralario.Screens.text;
import static com.bralario.serialnumberstatus.Codes.sgtin;
import static com.bralario.receive.Receipts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * Unknown, wrong-type and completed deliveries are refused on the delivery number field; an item
 * scanned twice is offered for removal and removed; a product not on the order's lines or beyond
 * its quantity is refused; the last expected item opens the completion prompt by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveRulesTest {

    @Test
    public void refusesWrongInputAndRemovesARescannedItem() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Receiving receiving = cloud.feature(Receiving.class);
        // The last argument, 2, is the expected quantity. It becomes the right side of the "n / 2"
        // quantity text and the point at which the fulfilled prompt opens.
        Receiving.Delivery delivery = receiving.addDelivery("RECEIVE", "DN20001").expect(GTIN, "", "", 2);
        receiving.addDelivery("RETURN", "RT20001");
        receiving.addDelivery("RECEIVE", "DN20002").status = "COMPLETED";
        Receipts flow = Receipts.open(cloud, "RECEIVERULES", R.id.receive_options, ReceiveDeliveryNumberActivity.class);
        // All three refusals are checked before the valid number is submitted, so the flow is
        // still on the delivery number screen for each one.
        flow.submitRefused("DN29999", R.string.receive_not_in_som);
        flow.submitRefused("RT20001", R.string.receive_number_wrong_type);
        flow.submitRefused("DN20002", R.string.receive_already_completed);

        flow.submit("DN20001");
        ReceiveSerialNumberActivity serials = flow.follow(ReceiveSerialNumberActivity.class);
        scan(serials, ITEM_1);
        assertTrue("counted against the line", Host.await(() -> "1 / 2".equals(text(serials, R.id.receive_quantity)), 10000));

        // A second scan of the same item is not counted again. It raises a dialog, and that
        // dialog's yes button removes the item.
        scan(serials, ITEM_1);
        dialogWith(R.id.do_not_show_check).findViewById(R.id.yes_button).performClick();
        assertTrue("removed", Host.await(() -> "0 / 2".equals(text(serials, R.id.receive_quantity)), 10000));
        // The removal reaches the backend, so the delivery holds no containers. With the count
        // back at zero, the receive button is disabled again.
        assertTrue(delivery.containers.isEmpty());
        assertTrue(Screens.shows(serials, "(01)10614141000019(21)20001 removed"));
        assertFalse(serials.findViewById(R.id.receive_button).isEnabled());

        // This SGTIN is built from different 13 digits, so its product is not on the delivery's
        // single line.
        scanRefused(serials, sgtin("1061414100002", "30001"), R.string.invalid_product_for_delivery);
        scan(serials, ITEM_1);
        assertTrue(Host.await(() -> "1 / 2".equals(text(serials, R.id.receive_quantity)), 10000));
        scan(serials, ITEM_2);
        assertTrue("line fulfilled", Host.await(() -> "2 / 2".equals(text(serials, R.id.receive_quantity)), 10000));
        // Reaching 2 / 2 opens the fulfilled prompt with no button press. Answering no keeps the
        // serial screen open so a third scan can be tried.
        assertEquals(serials.getString(R.string.qty_fulfilled_prompt_title),
                text(dialogWith(R.id.save_delivery_radio), R.id.confirm_title));
        dialogWith(R.id.save_delivery_radio).findViewById(R.id.no_button).performClick();
        scanRefused(serials, ITEM_3, R.string.expected_quantity_exceeded);
        // Only the two accepted items are held, because the refused third scan added nothing.
        assertEquals(2, delivery.containers.size());
    }
}
