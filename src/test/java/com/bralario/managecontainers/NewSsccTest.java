/*
 * Drives the full new-SSCC flow against the fake cloud with multiScan switched on in the app
 * configuration. The options menu opens the open-container screen, which must fetch the SSCC print
 * configuration before its scan button is enabled. Two scanned items join the one temporary
 * container, and submitting prints a label on a REST printer. The test then scans a wrong label,
 * which must not complete anything, and scans the printed SSCC, which completes the container. It
 * finally checks the backend's children and the result handed back by the finishing screen.
 */
package com.bralario.managecontainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.managecontainers.view.NewSsccContainerSerialNumberActivity;
import com.bralario.managecontainers.view.NewSsccOpenContainerActivity;
import com.bralario.options.view.OptionsActivity;
import com.honeywell.aidc.BarcodeReader;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Containers;
import backend.Printers;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * New SSCC (printed over REST), the company's multiScan on: from the options menu the
 * packaging code is chosen, two scanned items join the temporary container one by one, the label
 * is printed on the chosen REST printer, a label that is not the printed one is refused, the
 * printed label is scanned back and the container is completed.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSsccTest {

    /**
     * Both items share one GTIN and differ only in serial, so they can only be told apart by
     * order.
     */
    static final String ITEM_1 = Containers.sgtin(Containers.gtin("0061414100001"), "31001");
    static final String ITEM_2 = Containers.sgtin(Containers.gtin("0061414100001"), "31002");

    @Test
    public void buildsPrintsConfirmsAndCompletes() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Containers containers = cloud.feature(Containers.class);
        // Set before the menu opens, so the screens read multiScan from the first app-config
        // response.
        cloud.appConfig.addProperty("multiScan", true);
        Screens screens = new Screens();
        OptionsActivity options = ContainerScreens.menu(cloud, screens, "NEWSSCCJOB");
        options.findViewById(R.id.new_sscc).performClick();
        NewSsccOpenContainerActivity open = screens.follow(NewSsccOpenContainerActivity.class, 10000);
        // Exactly one print-config request of type SSCC must arrive by the time the open-container
        // screen has started.
        assertEquals(1, cloud.received("printing-configuration/get-print-config?type=SSCC").size());
        // The button stays disabled until the screen's setup finishes, so clicking earlier would
        // do nothing.
        assertTrue("scan children enabled", Host.await(
                () -> open.findViewById(R.id.scan_children_button).isEnabled(), 10000));
        Host.settle();
        open.findViewById(R.id.scan_children_button).performClick();

        NewSsccContainerSerialNumberActivity children =
                screens.follow(NewSsccContainerSerialNumberActivity.class, 10000);
        // Assumes the flow has created only one temporary container, so the first value of the map
        // is it.
        Containers.Temporary temporary = containers.temporaries.values().iterator().next();
        // The company prefix comes from the chosen packaging code's configuration, not from the
        // scanned items.
        assertEquals("0614141", temporary.companyPrefix);
        // Tapping gives the serial number field the focus, which the scanner's input needs.
        ContainerScreens.tap(children.findViewById(R.id.child_serial_number_edit_text));
        // Each scan is awaited until the count shows it, so the second scan never races the first
        // one's round trip.
        BarcodeReader.presentBarcode(ITEM_1, "j");
        assertTrue("first child counted", Host.await(
                () -> "1".equals(Screens.text(children, R.id.child_count_value)), 10000));
        Host.settle();
        BarcodeReader.presentBarcode(ITEM_2, "j");
        assertTrue("second child counted", Host.await(
                () -> "2".equals(Screens.text(children, R.id.child_count_value)), 10000));
        // The temporary must hold the children in scan order, with no duplicates.
        assertEquals(Arrays.asList(ITEM_1, ITEM_2), Arrays.asList(temporary.children.toArray()));

        Host.settle();
        children.findViewById(R.id.submit_button).performClick();
        // Printing asks which printer to use; "Dock printer" must resolve to the DOCK_1
        // integration path checked below.
        ContainerScreens.choosePrinter("Dock printer");
        assertTrue("label printed over REST", Host.await(() -> containers.printers.restLabels.size() == 1, 20000));
        // The serial is read only after the print, and the label body must carry this same value.
        String sscc = temporary.serial;
        Printers.Label label = containers.printers.restLabels.get(0);
        assertEquals("/Integration/DOCK_1/Execute", label.path);
        // The printer call carries basic authentication, and it must decode to the printer user.
        assertEquals(Printers.USER, Printers.basicUser(label.authorization));
        assertTrue(label.body, label.body.contains("<Variable Name=\"SSCC\">" + sscc + "</Variable>"));
        assertTrue(label.body, label.body.contains("<Variable Name=\"Printer\">DOCK_1</Variable>"));

        // A second SSCC with the same company prefix, so only the serial differs from the printed
        // label.
        String other = containers.sscc("0", "0614141");
        ContainerScreens.scanLabel(other);
        assertTrue("mismatch shown on the popup", Host.await(() -> ContainerScreens.popupError()
                .equals("Error: The scanned label does not match"), 10000));
        // The mismatch is refused on the device; no completion request may reach the cloud.
        assertEquals(0, cloud.received("new-container/complete?type=SSCC").size());
        ContainerScreens.scanLabel(sscc);
        // Completion finishes the screen, so isFinishing is the signal that the round trip
        // succeeded.
        assertTrue("container completed", Host.await(children::isFinishing, 10000));
        assertEquals(Arrays.asList(ITEM_1, ITEM_2), containers.childrenOf(cloud, sscc));
        Intent result = shadowOf(children).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(children).getResultCode());
        // The message shows the SSCC with its leading "00" replaced by "(00)"; for example, "00X"
        // is shown as "(00)X".
        assertEquals("Container (00)" + sscc.substring(2) + " created",
                result.getStringExtra(children.getString(R.string.result_message)));
    }
}
