/*
 * Exercises receiveBy TRANSACTION_ID_OR_SERIAL_NUMBER with serial-number delivery retrieval
 * switched on. Two deliveries share one transaction id and a third lists a shipped serial. An
 * unknown id must be refused on the field. The shared id must open a list of both receipts, and
 * choosing one must move only that receipt to IN_PROCESS. After backing out, submitting the
 * shipped serial must open its delivery directly and associate the item without a separate scan.
 */
package com.bralario.receive;

import static com.bralario.Screens.text;
import static com.bralario.receive.Receipts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.receive.view.ReceiveDeliveryNumberActivity;
import com.bralario.receive.view.ReceiveLimitedInfoDetailsActivity;
import com.bralario.receive.view.ReceiveSerialNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Receiving;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Receiving by transaction id or serial number (configuration receiveBy): a transaction id that
 * two receipts carry lists both, the chosen one opens its serial number screen; a shipped serial
 * number opens its receipt and is associated there at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveByTransactionTest {

    @Test
    public void opensAReceiptChosenFromTheListOrByASerialNumber() throws Exception {
        Cloud cloud = Host.backend().cloud();
        cloud.appConfig.addProperty("receiveBy", "TRANSACTION_ID_OR_SERIAL_NUMBER");
        // Without this flag, a serial number typed into the delivery field would not be looked up.
        cloud.appConfig.addProperty("receiveSnUsedForDeliveryRetrieval", true);
        Receiving receiving = cloud.feature(Receiving.class);
        // Both receipts carry PO-4711, so that id must lead to a list rather than straight to one
        // receipt.
        receiving.addDelivery("RECEIVE", "DN40001").transactionId = "PO-4711";
        receiving.addDelivery("RECEIVE", "DN40002").transactionId = "PO-4711";
        Receiving.Delivery shipped = receiving.addDelivery("RECEIVE", "DN40003");
        // ITEM_3 is recorded as shipped on DN40003, which is how the serial lookup finds that
        // delivery.
        shipped.shippedSerials.add(ITEM_3);
        Receipts flow = Receipts.open(cloud, "RECEIVELIST", R.id.receive_options, ReceiveDeliveryNumberActivity.class);
        // PO-0000 matches no receipt, so the field shows the no_receipt_in_som error and no screen
        // opens.
        flow.submitRefused("PO-0000", R.string.no_receipt_in_som);

        flow.submit("PO-4711");
        ReceiveLimitedInfoDetailsActivity list = flow.follow(ReceiveLimitedInfoDetailsActivity.class);
        assertTrue("both listed", Host.await(() -> Screens.shows(list, "DN40001") && Screens.shows(list, "DN40002")
                && Screens.shows(list, "Ship from location 0614141000036")
                && Screens.shows(list, "From business 0614141000029"), 5000));
        Screens.tap(list, "DN40002");
        list.findViewById(R.id.receive_button).performClick();
        ReceiveSerialNumberActivity serials = flow.follow(ReceiveSerialNumberActivity.class);
        assertEquals("DN40002", text(serials, R.id.delivery_number_value));
        // Opening the receipt from the list puts only the chosen delivery in process; the other
        // stays UNSUBMITTED.
        assertEquals("IN_PROCESS", receiving.deliveries.get("DN40002").status);
        assertEquals("UNSUBMITTED", receiving.deliveries.get("DN40001").status);
        serials.findViewById(R.id.cancel_button).performClick();
        // The first back returns from the cancelled serial screen to the list; the second returns
        // from the list to the delivery-number screen.
        flow.back();
        flow.back();

        flow.submit(ITEM_3);
        ReceiveSerialNumberActivity byItem = flow.follow(ReceiveSerialNumberActivity.class);
        assertEquals("DN40003", text(byItem, R.id.delivery_number_value));
        // The submitted serial is also associated at once: the delivery's containers hold it and
        // the quantity reads 1.
        assertTrue("scanned item associated", Host.await(() -> shipped.containers.containsKey(ITEM_3)
                && "1".equals(text(byItem, R.id.receive_quantity)), 10000));
    }
}
