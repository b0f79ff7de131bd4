/*
 * Checks how the ship job handles a delivery that another device still holds. The test registers a
 * second device and user on the delivery, opens it, and picks one item so that ship has something
 * to ship. It then follows the multi-user prompt into the active devices screen through ShipFlow's
 * back stack. Unlocking finishes that screen and hands its result back to the serial screen, after
 * which the delivery has one device and ships normally.
 */
package com.bralario.shipping;

import static com.bralario.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.shipping.view.ShipActiveDevicesDetailsActivity;
import com.bralario.shipping.view.SomShippingDeliveryNumberActivity;
import com.bralario.shipping.view.SomShippingSerialNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Shipping;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Active devices: shipping a delivery another device still works on shows the multi-user
 * prompt; its device list opens the active devices screen, whose unlock takes the delivery from
 * the other device, after which the delivery can be shipped.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveDevicesTest {

    @Test
    public void unlocksDeliveryOfOtherDevice() throws Exception {
        Cloud cloud = Host.backend().cloud();
        // Short ship is turned on because the delivery is shipped after a single pick.
        Shipping.Delivery delivery = cloud.feature(Shipping.class).addDelivery(cloud, "DN40001");
        delivery.shortShipAllowed = true;
        // The devices and users maps are both keyed by the device identifier, so these two lines
        // register one other device together with its user.
        delivery.devices.put("dev-9000", "Handheld 9");
        delivery.users.put("dev-9000", "packer");
        ShipFlow flow = ShipFlow.open(cloud, "DEVICESJOB");
        SomShippingDeliveryNumberActivity start = (SomShippingDeliveryNumberActivity) flow.top();
        ((EditText) start.findViewById(R.id.ship_delivery_number_edit_text)).setText("DN40001");
        start.findViewById(R.id.shipping_submit).performClick();
        SomShippingSerialNumberActivity serials = flow.follow(SomShippingSerialNumberActivity.class);
        ((EditText) serials.findViewById(R.id.ship_serial_number_edit_text)).setText(ShipTest.ITEM_1);
        serials.findViewById(R.id.submit_buttons).performClick();
        // One container on the delivery means the pick reached the cloud. The settle then lets the
        // screen process the reply before ship is tapped.
        assertTrue("item picked", Host.await(() -> delivery.containers.size() == 1, 10000));
        Host.settle();

        serials.findViewById(R.id.ship_button).performClick();
        Screens.dialogWith(R.id.view_devices).findViewById(R.id.view_devices).performClick();
        ShipActiveDevicesDetailsActivity devices = flow.follow(ShipActiveDevicesDetailsActivity.class);
        assertEquals("DN40001", text(devices, R.id.delivery_number_value));
        // There are two rows, the other device and this one. The second cell of row 1 must start
        // with this device's name, found through its activation code.
        assertEquals(2, devices.getRows().size());
        assertTrue(devices.getRows().toString(), devices.getRows().get(1).getItems().get(1).startsWith(
                cloud.device(deviceOf(cloud)).name));
        assertEquals(View.VISIBLE, devices.findViewById(R.id.unlock_delivery_button).getVisibility());

        devices.findViewById(R.id.unlock_delivery_button).performClick();
        Activity back = flow.back();
        assertEquals(serials, back);
        assertTrue(Host.await(() -> Screens.shows(serials, "Delivery DN40001 unlocked"), 5000));
        // After the unlock, only this device's entry remains on the delivery.
        assertEquals(1, delivery.devices.size());

        // Alone on the delivery now: the ship button leads to the ship-or-save prompt.
        serials.findViewById(R.id.ship_button).performClick();
        Screens.dialogWith(R.id.ship_delivery_radio).findViewById(R.id.yes_button).performClick();
        // Shipping finishes the serial screen and marks the delivery COMPLETED.
        assertTrue("delivery shipped", Host.await(serials::isFinishing, 10000));
        assertEquals("COMPLETED", delivery.status);
    }

    /**
     * Finds this test's device by the activation code that ShipFlow.open used, and throws if
     * activation registered none.
     */
    private static String deviceOf(Cloud cloud) {
        for (Cloud.Device device : cloud.devices.values()) {
            if ("DEVICESJOB".equals(device.activationCode)) {
                return device.identifier;
            }
        }
        throw new IllegalStateException("no device");
    }
}
