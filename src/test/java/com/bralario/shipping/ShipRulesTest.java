/*
 * Walks the ship job through its refusals and side paths in a single test against the in-process
 * cloud. Two deliveries share DN50001 but differ by sender GLN, which forces the limited-info
 * list; only the first expects one unit of ShipTest.GTIN. The static cloud field is set first
 * because pick reads its received requests. submitNumber, pick and clickable drive the screens and
 * find views between the waits. Screens move through ShipFlow's back stack, so each finish is
 * checked with back in the reverse of the order the screens were pushed.
 */
package com.bralario.shipping;

import static com.bralario.Screens.error;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;

import com.bralario.Host;
import com.bralario.serialnumberstatus.Codes;
import com.bralario.Screens;
import com.bralario.shipping.view.ShipLimitedInfoDetailsActivity;
import com.bralario.shipping.view.ShipProductDetailsActivity;
import com.bralario.shipping.view.ShipSerialNumberDetailsActivity;
import com.bralario.shipping.view.SomShippingDeliveryNumberActivity;
import com.bralario.shipping.view.SomShippingSerialNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Shipping;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The ship job's rules and error paths: an unknown number (creation off), one number from two senders
 * (the limited-info list), codes the delivery refuses, removal with and without the prompt
 * (the removal preference), the product and serial details screens, suspend from the details,
 * and cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipRulesTest {

    /**
     * Set at the start of the test, before any pick, because pick counts the requests this cloud
     * received.
     */
    static Cloud cloud;

    @Test
    public void refusesRemovesSuspendsAndCancels() throws Exception {
        cloud = Host.backend().cloud();
        Shipping shipping = cloud.feature(Shipping.class);
        Shipping.Delivery first = shipping.addDelivery(cloud, "DN50001").expect(ShipTest.GTIN, "", "", 1);
        Shipping.Delivery second = shipping.addDelivery(cloud, "DN50001");
        // A second sender GLN makes the two deliveries with DN50001 distinct, so the number lookup
        // gives two rows.
        second.fromBusinessGln = "0614141000067";
        ShipFlow flow = ShipFlow.open(cloud, "SHIPRULES");
        SomShippingDeliveryNumberActivity start = (SomShippingDeliveryNumberActivity) flow.top();

        // With creation off, an unknown number errors on the field instead of opening the create
        // screen. The flag is switched back on before the next submit.
        cloud.appConfig.addProperty("allowCreationOfNewDeliveries", false);
        submitNumber(start, "DN59999");
        assertTrue(Host.await(() -> "Error: Delivery not found".equals(error(start, R.id.ship_delivery_number_input)), 10000));
        cloud.appConfig.addProperty("allowCreationOfNewDeliveries", true);

        // Two senders use this number: the device lists them; the first row's Ship opens it.
        submitNumber(start, "DN50001");
        ShipLimitedInfoDetailsActivity list = flow.follow(ShipLimitedInfoDetailsActivity.class);
        assertEquals(2, list.getRows().size());
        // The first tappable row selects the first delivery, and Ship opens it, as the delivery id
        // check confirms.
        clickable(list.findViewById(R.id.ship_dn_scrollview)).performClick();
        list.findViewById(R.id.ship_button).performClick();
        SomShippingSerialNumberActivity serials = flow.follow(SomShippingSerialNumberActivity.class);
        assertEquals(first.id, serials.getDeliveryId());

        // A serial of another product is refused as invalid for the delivery, and an SSCC unknown
        // to the cloud gives Not found.
        pick(serials, Codes.sgtin("1061414100002", "1"));
        assertTrue(Host.await(() -> "Error: Invalid product for delivery".equals(
                error(serials, R.id.ship_serial_number_input)), 5000));
        pick(serials, Codes.sscc("00614141999999999"));
        assertTrue(Host.await(() -> "Error: Not found".equals(error(serials, R.id.ship_serial_number_input)), 5000));
        // Neither refused code added a container.
        assertEquals(0, first.containers.size());

        // Picked twice: removed after the prompt, whose "do not show" is kept for the user.
        pick(serials, ShipTest.ITEM_1);
        // One unit fills the delivery's only line, so the ship-or-save prompt comes up. No keeps
        // the screen picking.
        assertEquals(1, first.containers.size());
        Screens.dialogWith(R.id.ship_delivery_radio).findViewById(R.id.no_button).performClick();
        // Picking the same item again asks whether to remove it.
        pick(serials, ShipTest.ITEM_1);
        Dialog remove = Screens.dialogWith(R.id.do_not_show_check);
        ((CheckBox) remove.findViewById(R.id.do_not_show_check)).setChecked(true);
        remove.findViewById(R.id.yes_button).performClick();
        assertTrue("removed", Host.await(first.containers::isEmpty, 10000));
        Host.settle();
        // Checking do-not-show stored the preference for Cloud.USER, so the next duplicate pick
        // removes at once without the prompt.
        assertTrue(shipping.usersWithPreference.contains(Cloud.USER));
        pick(serials, ShipTest.ITEM_1);
        Screens.dialogWith(R.id.ship_delivery_radio).findViewById(R.id.no_button).performClick();
        pick(serials, ShipTest.ITEM_1);
        assertTrue("removed at once", Host.await(first.containers::isEmpty, 10000));
        Host.settle();
        // A third pick leaves one saved container for the details, suspend and cancel checks.
        pick(serials, ShipTest.ITEM_1);
        Screens.dialogWith(R.id.ship_delivery_radio).findViewById(R.id.no_button).performClick();

        serials.findViewById(R.id.ship_product_details_button).performClick();
        ShipProductDetailsActivity products = flow.follow(ShipProductDetailsActivity.class);
        assertEquals(1, products.getRows().size());
        // The count is taken before leaving the product screen, because returning to the serial
        // screen asks for updated counts again.
        int counts = cloud.received("ship/get-updated-counts").size();
        assertEquals(serials, flow.screens.back());
        assertTrue("counts asked", Host.await(() -> cloud.received("ship/get-updated-counts").size() > counts, 10000));
        Host.settle();

        serials.findViewById(R.id.ship_sn_details_button).performClick();
        ShipSerialNumberDetailsActivity details = flow.follow(ShipSerialNumberDetailsActivity.class);
        assertEquals(1, details.getRows().size());
        assertEquals("(01)" + ShipTest.GTIN + "(21)30001", details.getRows().get(0).getItems().get(0));
        // Pause on the details screen, once confirmed, suspends the delivery. Its result also
        // finishes the serial screen, and the list and number screens then come back in turn.
        details.findViewById(R.id.pause_button).performClick();
        Screens.confirm();
        assertEquals(serials, flow.back());
        assertTrue(serials.isFinishing());
        assertEquals("Delivery DN50001 suspended", ShipFlow.resultMessage(serials));
        assertEquals("SUSPENDED", first.status);
        assertEquals(list, flow.back());
        assertEquals(start, flow.back());
        assertTrue(Host.await(() -> Screens.shows(start, "Delivery DN50001 suspended"), 5000));

        // Reopened: the saved pick is counted; cancel keeps saved picks and closes the delivery.
        submitNumber(start, "DN50001");
        list = flow.follow(ShipLimitedInfoDetailsActivity.class);
        clickable(list.findViewById(R.id.ship_dn_scrollview)).performClick();
        list.findViewById(R.id.ship_button).performClick();
        SomShippingSerialNumberActivity reopened = flow.follow(SomShippingSerialNumberActivity.class);
        assertTrue(reopened.findViewById(R.id.pause_button).getVisibility() == View.VISIBLE);
        reopened.findViewById(R.id.cancel_button).performClick();
        Screens.confirm();
        assertTrue(Host.await(reopened::isFinishing, 10000));
        assertEquals("Delivery DN50001 cancelled", ShipFlow.resultMessage(reopened));
        // Cancel keeps the one saved pick but clears the devices on the delivery.
        assertEquals(1, first.containers.size());
        assertTrue(first.devices.isEmpty());
    }

    /**
     * Submits a number and lets the screen handle the reply. It does not wait for a screen change,
     * so callers follow the next screen or read errors themselves.
     */
    static void submitNumber(SomShippingDeliveryNumberActivity start, String number) throws Exception {
        ((EditText) start.findViewById(R.id.ship_delivery_number_edit_text)).setText(number);
        start.findViewById(R.id.shipping_submit).performClick();
        Host.settle();
    }

    /** Types a code into the serial field and submits it, then waits for the reply. */
    static void pick(SomShippingSerialNumberActivity serials, String code) throws Exception {
        // The ship/pick count is taken first so the wait passes only on a new request. A code
        // refused on the device before sending would fail that wait.
        int sent = cloud.received("ship/pick").size();
        ((EditText) serials.findViewById(R.id.ship_serial_number_edit_text)).setText(code);
        serials.findViewById(R.id.submit_buttons).performClick();
        assertTrue("pick sent", Host.await(() -> cloud.received("ship/pick").size() > sent, 10000));
        Host.settle();
        // A short extra wait after settle, before the caller looks for dialogs or errors.
        Host.await(() -> true, 100);
    }

    /** The first table row in this view that reacts to a tap. */
    static View clickable(View view) {
        // Searches depth-first and returns the first TableRow with a click listener in child
        // order. Other leaf views return null, so the search moves on to their siblings.
        if (view instanceof TableRow && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
