/*
 * Builds a new SSCC from the ship job and follows it back to the ship screen. The delivery expects
 * two units of one GTIN. The test opens it, enters manage containers, and scans two items into a
 * temporary container that the cloud ties to the delivery. Filling the line brings up the printer
 * dialog. Once the REST label is printed and its SSCC scanned back, the children screen finishes
 * with a result that ShipFlow.back carries through the open-container screen to the ship screen,
 * which then shows the SSCC and the count.
 */
package com.bralario.shipping;

import static com.bralario.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralario.Host;
import com.bralario.managecontainers.ContainerScreens;
import com.bralario.Screens;
import com.bralario.serialnumberstatus.Codes;
import com.bralario.shipping.view.ShipNewSsccContainerSerialNumberActivity;
import com.bralario.shipping.view.ShipNewSsccOpenContainerActivity;
import com.bralario.shipping.view.SomShippingDeliveryNumberActivity;
import com.bralario.shipping.view.SomShippingSerialNumberActivity;
import com.honeywell.aidc.BarcodeReader;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Containers;
import backend.Printers;
import backend.Shipping;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Ship manage containers: from the ship serial screen of an open delivery a new SSCC is
 * built for the delivery; its two scanned items fill the delivery's line, so the printer choice
 * comes up at once; the label is printed over REST, scanned back, and the completed SSCC joins
 * the delivery, which the ship screen then counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipNewSsccTest {

    static final String GTIN = Codes.gtin("1061414100001");
    static final String ITEM_1 = Codes.sgtin("1061414100001", "32001");
    static final String ITEM_2 = Codes.sgtin("1061414100001", "32002");

    @Test
    public void buildsPrintsAndAssociatesNewSscc() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Containers containers = cloud.feature(Containers.class);
        // expect gives the delivery one expected line of two units of GTIN, which the two scans
        // below exactly reach.
        Shipping.Delivery delivery = cloud.feature(Shipping.class).addDelivery(cloud, "DN21001").expect(GTIN, "", "", 2);
        ShipFlow flow = ShipFlow.open(cloud, "SHIPSSCCJOB");
        SomShippingDeliveryNumberActivity start = (SomShippingDeliveryNumberActivity) flow.top();
        ((EditText) start.findViewById(R.id.ship_delivery_number_edit_text)).setText("DN21001");
        start.findViewById(R.id.shipping_submit).performClick();
        SomShippingSerialNumberActivity serials = flow.follow(SomShippingSerialNumberActivity.class);
        // settle with a condition waits for the serial screen's setup before the icon's visibility
        // is trusted.
        assertTrue("manage containers offered", Host.settle(
                () -> serials.findViewById(R.id.manage_containers_icon).getVisibility() == View.VISIBLE));

        serials.findViewById(R.id.manage_containers_icon).performClick();
        ShipNewSsccOpenContainerActivity open = flow.follow(ShipNewSsccOpenContainerActivity.class);
        // Opening the container screen asks the cloud for the SSCC print configuration exactly
        // once.
        assertEquals(1, cloud.received("printing-configuration/get-print-config?type=SSCC").size());
        assertEquals("DN21001", text(open, R.id.delivery_number_value));
        assertTrue("scan children enabled", Host.settle(() -> open.findViewById(R.id.scan_children_button).isEnabled()));
        open.findViewById(R.id.scan_children_button).performClick();

        ShipNewSsccContainerSerialNumberActivity children = flow.follow(ShipNewSsccContainerSerialNumberActivity.class);
        // The screen creates a single temporary container, and the shipping feature maps its id to
        // this delivery.
        Containers.Temporary temporary = containers.temporaries.values().iterator().next();
        assertEquals(delivery.id, cloud.feature(Shipping.class).temporaryDeliveries.get(temporary.id));
        Host.settle();
        scan(children, ITEM_1);
        // Each scan bumps the child count, and each count is awaited before the next scan so the
        // second scan is not taken while the first is in flight.
        assertTrue("first child counted", Host.settle(() -> "1".equals(text(children, R.id.child_count_value))));
        scan(children, ITEM_2);
        assertTrue("second child counted", Host.await(() -> "2".equals(text(children, R.id.child_count_value)), 10000));
        // The children are kept in scan order.
        assertEquals(Arrays.asList(ITEM_1, ITEM_2), Arrays.asList(temporary.children.toArray()));
        // The delivery holds no containers while the SSCC is still temporary.
        assertTrue("picks wait for the container", delivery.containers.isEmpty());

        // The two items fill the delivery's line: the printer choice comes up without a submit.
        Dialog printer = Screens.dialogWith(R.id.printer_dropdown);
        assertEquals(children.getString(R.string.qty_fulfilled_prompt_title),
                ((TextView) printer.findViewById(R.id.printer_popup_title)).getText().toString());
        ContainerScreens.choosePrinter("Dock printer");
        // The label request can take a while, so the poll allows up to 20 s. Exactly one REST
        // label must be printed.
        assertTrue("label printed over REST", Host.await(() -> containers.printers.restLabels.size() == 1, 20000));
        // The temporary's serial is the SSCC, and it must appear in the label's SSCC variable.
        String sscc = temporary.serial;
        Printers.Label label = containers.printers.restLabels.get(0);
        assertTrue(label.body, label.body.contains("<Variable Name=\"SSCC\">" + sscc + "</Variable>"));

        // Scanning the printed label back completes the container, which finishes the children
        // screen.
        ContainerScreens.scanLabel(sscc);
        assertTrue("container completed", Host.await(children::isFinishing, 10000));
        assertEquals(Arrays.asList(ITEM_1, ITEM_2), containers.childrenOf(cloud, sscc));
        // The delivery now holds exactly one container, the new SSCC.
        assertEquals(Arrays.asList(sscc), Arrays.asList(delivery.containers.keySet().toArray()));
        assertEquals(Activity.RESULT_OK, shadowOf(children).getResultCode());
        // The message shows the SSCC with (00) in place of its first two characters.
        assertEquals("New SSCC (00)" + sscc.substring(2) + " associated to the delivery",
                ShipFlow.resultMessage(children));

        // The result goes up through the open-container screen to the ship screen.
        assertEquals(open, flow.back());
        assertEquals(serials, flow.back());
        assertEquals("(00)" + sscc.substring(2), text(serials, R.id.ship_serial_number_edit_text));
        // The ship screen counts the two items inside the new SSCC.
        assertTrue(text(serials, R.id.ship_quantity), text(serials, R.id.ship_quantity).contains("2"));
    }

    /** The operator taps the child field and scans an item into the container. */
    private static void scan(Activity activity, String code) throws Exception {
        activity.findViewById(R.id.child_serial_number_edit_text).requestFocus();
        Host.settle();
        // Exactly 1 is required here, which is stricter than the greater-than-zero check in
        // ShipFlow.scan.
        assertEquals("scanner read " + code, 1, BarcodeReader.presentBarcode(code, "j"));
    }
}
