/*
 * Builds a case of two items of one product through the new SGTIN screens. The first scanned item
 * creates a temporary container in the cloud. The second scan fills it to the packaging ratio set
 * up front. The case's serial is then printed on a chosen printer and scanned back, and the cloud
 * must hold both items under that serial. The temporary container's serial is read only after
 * printing. Each check that depends on an asynchronous answer polls with Host.await, not a single
 * read.
 */
package com.bralario.managecontainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.managecontainers.view.NewSgtinContainerSerialNumberActivity;
import com.bralario.managecontainers.view.NewSgtinOpenContainerActivity;
import com.bralario.managecontainers.view.NewSgtinSerialNumberDetailsActivity;
import com.bralario.options.view.OptionsActivity;
import com.honeywell.aidc.BarcodeReader;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Containers;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * New SGTIN: from the options menu the first item scanned opens a case of its product, a
 * second item joins it, both are listed in the serial number details, the case label is printed,
 * the printed label is scanned back and the case is completed with both items.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSgtinTest {

    static final String GTIN = Containers.gtin("0061414100003");
    static final String ITEM_1 = Containers.sgtin(GTIN, "51001");
    static final String ITEM_2 = Containers.sgtin(GTIN, "51002");

    @Test
    public void opensFromFirstItemPrintsConfirmsAndCompletes() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Containers containers = cloud.feature(Containers.class);
        // A ratio of 2 for this product lets the child count below read "2/2 EACH" once two items
        // are scanned.
        containers.packagingRatios.put(GTIN, 2);
        Screens screens = new Screens();
        OptionsActivity options = ContainerScreens.menu(cloud, screens, "NEWSGTINJOB");
        options.findViewById(R.id.new_sgtin).performClick();
        NewSgtinOpenContainerActivity open = screens.follow(NewSgtinOpenContainerActivity.class, 10000);
        // Opening the screen alone must have fetched the SGTIN print configuration exactly once.
        assertEquals(1, cloud.received("printing-configuration/get-print-config?type=SGTIN").size());
        Host.settle();
        ContainerScreens.tap(open.findViewById(R.id.child_serial_number_edit_text));
        BarcodeReader.presentBarcode(ITEM_1, "j");

        NewSgtinContainerSerialNumberActivity children =
                screens.follow(NewSgtinContainerSerialNumberActivity.class, 10000);
        // Takes the first temporary in the map, which the first scan is expected to have created;
        // later checks read its parent GTIN, children and serial.
        Containers.Temporary temporary = containers.temporaries.values().iterator().next();
        // The case GTIN differs from the item GTIN only in its leading digit, 1 in place of 0.
        assertEquals(Containers.gtin("1061414100003"), temporary.parentGtin);
        Host.settle();
        ContainerScreens.tap(children.findViewById(R.id.child_serial_number_edit_text));
        BarcodeReader.presentBarcode(ITEM_2, "j");
        assertTrue("second child counted against the case size", Host.await(
                () -> "2/2 EACH".equals(Screens.text(children, R.id.child_count_value)), 10000));
        // The children keep their scan order, ITEM_1 before ITEM_2.
        assertEquals(Arrays.asList(ITEM_1, ITEM_2), Arrays.asList(temporary.children.toArray()));

        Host.settle();
        children.findViewById(R.id.sn_details_button).performClick();
        NewSgtinSerialNumberDetailsActivity details = screens.follow(NewSgtinSerialNumberDetailsActivity.class, 10000);
        // The details list shows each item as "(01)" plus the GTIN plus "(21)" plus its serial
        // suffix, for example "(21)51001".
        assertTrue("both items listed", Host.await(() -> Screens.shows(details, "(01)" + GTIN + "(21)51001")
                && Screens.shows(details, "(01)" + GTIN + "(21)51002"), 5000));
        // Back from the details must return to the same children screen instance that the rest of
        // the test keeps using.
        assertEquals(children, screens.back());

        Host.settle();
        children.findViewById(R.id.complete_button).performClick();
        // Complete opens the printer dialog rather than finishing; the case is stored only after
        // the printed label is scanned back.
        ContainerScreens.choosePrinter("Dock printer");
        assertTrue("label printed", Host.await(() -> containers.printers.restLabels.size() == 1, 20000));
        String sgtin = temporary.serial;
        assertTrue(containers.printers.restLabels.get(0).body,
                containers.printers.restLabels.get(0).body.contains(sgtin.substring(18)));
        ContainerScreens.scanLabel(sgtin);
        assertTrue("container completed", Host.await(children::isFinishing, 10000));
        // The cloud stores the two items under the case serial in scan order.
        assertEquals(Arrays.asList(ITEM_1, ITEM_2), containers.childrenOf(cloud, sgtin));
        assertEquals(Activity.RESULT_OK, shadowOf(children).getResultCode());
        Intent result = shadowOf(children).getResultIntent();
        assertTrue(result.getStringExtra(children.getString(R.string.result_message)),
                result.getStringExtra(children.getString(R.string.result_message)).contains(sgtin.substring(18)));
    }
}
