/*
 * Seeds the cloud with a pallet holding two items, opens it by its typed serial, then scans one
 * new item in and one existing item out. It checks the screen's child count after each scan, then
 * checks the cloud. The cloud keeps the old children until Complete is pressed, and then it holds
 * the new set. After Complete the screen closes with an OK result and a message naming the pallet.
 */
package com.bralario.managecontainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.managecontainers.view.ExistingContainerActivity;
import com.bralario.managecontainers.view.OpenContainerActivity;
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
 * Manage an existing container: the parent SSCC typed on the open screen opens the container
 * with its two items, a scanned new item is added and a scanned item already in it is removed,
 * and completing stores the change in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class ExistingContainerTest {

    static final String GTIN = Containers.gtin("0061414100002");
    /**
     * Built from "00", a 17-digit number and the check digit returned for that number, so
     * substring(2) below yields the pallet serial without its leading "00".
     */
    static final String PALLET = "00" + "00614141000000201" + Containers.checkDigit("00614141000000201");
    static final String ITEM_1 = Containers.sgtin(GTIN, "41001");
    static final String ITEM_2 = Containers.sgtin(GTIN, "41002");
    static final String ITEM_3 = Containers.sgtin(GTIN, "41003");

    @Test
    public void addsAndRemovesChildrenAndCompletes() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Containers containers = cloud.feature(Containers.class);
        containers.addContainer(cloud, PALLET, "PL", ITEM_1, ITEM_2);
        Screens screens = new Screens();
        OptionsActivity options = ContainerScreens.menu(cloud, screens, "EXISTINGJOB");
        options.findViewById(R.id.existing_container).performClick();
        OpenContainerActivity open = screens.follow(OpenContainerActivity.class, 10000);
        Host.settle();
        ((EditText) open.findViewById(R.id.mc_edit_text)).setText("(00)" + PALLET.substring(2));
        open.findViewById(R.id.mc_submit_button).performClick();

        ExistingContainerActivity existing = screens.follow(ExistingContainerActivity.class, 10000);
        assertEquals("2", Screens.text(existing, R.id.child_count));
        ContainerScreens.tap(existing.findViewById(R.id.child_serial_number_edit_text));
        // ITEM_3 is not in the pallet, so the scan adds it and the count goes from 2 to 3.
        BarcodeReader.presentBarcode(ITEM_3, "j");
        assertTrue("new item added", Host.await(() -> "3".equals(Screens.text(existing, R.id.child_count)), 10000));
        Host.settle();
        // ITEM_1 is already a child, so this scan removes it and the count falls back to 2.
        BarcodeReader.presentBarcode(ITEM_1, "j");
        assertTrue("scanned item removed", Host.await(() -> "2".equals(Screens.text(existing, R.id.child_count)), 10000));
        // The cloud still lists the seeded children, because the add and the removal stay on the
        // screen until Complete.
        assertEquals(Arrays.asList(ITEM_1, ITEM_2), containers.childrenOf(cloud, PALLET));

        Host.settle();
        existing.findViewById(R.id.complete_button).performClick();
        assertTrue("container updated", Host.await(existing::isFinishing, 10000));
        // After Complete, the removed ITEM_1 is gone and the added ITEM_3 is stored after the kept
        // ITEM_2.
        assertEquals(Arrays.asList(ITEM_2, ITEM_3), containers.childrenOf(cloud, PALLET));
        assertEquals(Activity.RESULT_OK, shadowOf(existing).getResultCode());
        assertEquals("(00)" + PALLET.substring(2) + " was updated", shadowOf(existing).getResultIntent()
                .getStringExtra(existing.getString(R.string.result_message)));
    }
}
