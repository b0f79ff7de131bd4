package com.bralario.shipping;

import static com.bralario.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.serialnumberstatus.Codes;
import com.bralario.shipping.view.SomShippingDeliveryNumberActivity;
import com.bralario.shipping.view.SomShippingSerialNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Shipping;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Ship (SOM): from the options menu's Ship row a typed delivery number opens the delivery,
 * a typed and a scanned SGTIN are picked and counted against its line, and reaching the expected
 * quantity leads to the ship prompt; shipping ends the screen with the shipped message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipTest {

    static final String GTIN = Codes.gtin("1061414100001");
    static final String ITEM_1 = Codes.sgtin("1061414100001", "30001");
    static final String ITEM_2 = Codes.sgtin("1061414100001", "30002");

    @Test
    public void shipsTwoPickedItems() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Shipping.Delivery delivery = cloud.feature(Shipping.class).addDelivery(cloud, "DN20001").expect(GTIN, "", "", 2);
        ShipFlow flow = ShipFlow.open(cloud, "SHIPJOB");
        SomShippingDeliveryNumberActivity start = (SomShippingDeliveryNumberActivity) flow.top();

        ((EditText) start.findViewById(R.id.ship_delivery_number_edit_text)).setText("DN20001");
        start.findViewById(R.id.shipping_submit).performClick();
        SomShippingSerialNumberActivity serials = flow.follow(SomShippingSerialNumberActivity.class);
        assertEquals("DN20001", text(serials, R.id.delivery_number_value));

        ((EditText) serials.findViewById(R.id.ship_serial_number_edit_text)).setText(ITEM_1);
        serials.findViewById(R.id.submit_buttons).performClick();
        assertTrue("first item picked", Host.await(() -> delivery.containers.size() == 1
                && text(serials, R.id.ship_quantity).contains("1"), 10000));
        Host.settle();
        ShipFlow.scan(serials, R.id.ship_serial_number_edit_text, ITEM_2);
        assertTrue("second item picked", Host.await(() -> delivery.containers.size() == 2, 10000));
        assertEquals("(01)" + GTIN + "(21)30002", text(serials, R.id.ship_serial_number_edit_text));

        // The expected quantity is reached: the device asks at once whether to ship or save.
        Dialog prompt = Screens.dialogWith(R.id.ship_delivery_radio);
        prompt.findViewById(R.id.yes_button).performClick();
        assertTrue("delivery shipped", Host.await(serials::isFinishing, 10000));
        assertEquals("COMPLETED", delivery.status);
        assertEquals("SHIPPED", cloud.containers.get(ITEM_1).get("serialNumberStatus").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(serials).getResultCode());
        assertEquals("Delivery DN20001 shipped", ShipFlow.resultMessage(serials));
    }
}
