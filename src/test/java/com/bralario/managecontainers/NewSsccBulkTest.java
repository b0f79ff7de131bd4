/*
 * Turns on bulk scan mode in the cloud's app config, marks one serial as refused and adds a case
 * copy of the first SSCC packaging code. It then scans two children into the bulk screen and
 * verifies them with SOM. Scans only grow or shrink the local list; the temporary container in the
 * cloud gains children only through verification, and only the ones not refused. Scanning the
 * refused serial a second time removes it, and a second verification then succeeds and enables
 * submit. The scan mode is set back to single scan at the end.
 */
package com.bralario.managecontainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.managecontainers.view.NewSsccContainerBulkSerialNumberActivity;
import com.bralario.managecontainers.view.NewSsccOpenContainerActivity;
import com.bralario.options.view.OptionsActivity;
import com.google.gson.JsonObject;
import com.honeywell.aidc.BarcodeReader;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Containers;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Bulk child scanning: with the company's bulk scan mode configured the new SSCC opens the bulk
 * screen once the unit of the company prefix is chosen; children are scanned locally and verified
 * with SOM in one request, whose refusals are shown per serial; after the refused child is scanned
 * out again the verification passes.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSsccBulkTest {

    static final String GOOD = Containers.sgtin(Containers.gtin("0061414100004"), "61001");
    static final String REFUSED = Containers.sgtin(Containers.gtin("0061414100004"), "61002");

    @Test
    public void verifiesScannedChildrenWithSom() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Containers containers = cloud.feature(Containers.class);
        cloud.appConfig.addProperty("newSSCCSerialNumberScanMode", "BULK_SCAN");
        // The cloud answers NOT_FOUND_IN_SOM for REFUSED during verification, while GOOD passes.
        containers.invalid.put(REFUSED, "NOT_FOUND_IN_SOM");
        // The company prefix also labels cases.
        JsonObject cases = cloud.packagingCodes.get("SSCC").get(0).getAsJsonObject().deepCopy();
        // deepCopy keeps the original first entry unchanged; the copy differs only in its
        // packaging unit.
        cases.addProperty("packagingUom", "CASE_SHIPPER");
        cloud.packagingCodes.get("SSCC").add(cases);
        Screens screens = new Screens();
        OptionsActivity options = ContainerScreens.menu(cloud, screens, "NEWSSCCBULK");
        options.findViewById(R.id.new_sscc).performClick();
        NewSsccOpenContainerActivity open = screens.follow(NewSsccOpenContainerActivity.class, 10000);
        assertTrue("unit offered", Host.settle(() -> open.findViewById(R.id.packaging_uom_dropdown).isEnabled()));
        // Choosing the pallet unit is what enables the scan children button checked next.
        Screens.choose(open.findViewById(R.id.packaging_uom_dropdown), open.getString(R.string.pallet));
        assertTrue("scan children enabled", Host.await(
                () -> open.findViewById(R.id.scan_children_button).isEnabled(), 10000));
        Host.settle();
        open.findViewById(R.id.scan_children_button).performClick();

        NewSsccContainerBulkSerialNumberActivity bulk =
                screens.follow(NewSsccContainerBulkSerialNumberActivity.class, 10000);
        Containers.Temporary temporary = containers.temporaries.values().iterator().next();
        ContainerScreens.tap(bulk.findViewById(R.id.child_serial_number_edit_text));
        BarcodeReader.presentBarcode(GOOD, "j");
        assertTrue("first child listed", Host.await(
                () -> "1".equals(Screens.text(bulk, R.id.child_count_value)), 10000));
        Host.settle();
        // The refused serial is still accepted locally: the count rises to 2, since nothing is
        // checked until verification.
        BarcodeReader.presentBarcode(REFUSED, "j");
        assertTrue("second child listed", Host.await(
                () -> "2".equals(Screens.text(bulk, R.id.child_count_value)), 10000));
        // Both scans so far stayed on the device; the cloud's temporary has no children yet.
        assertTrue("nothing sent per scan", temporary.children.isEmpty());

        bulk.findViewById(R.id.verify_with_som_button).performClick();
        assertTrue("refusal shown for the serial", Host.await(() -> ContainerScreens.popupStarts(
                "Validation failed for " + REFUSED + ": "), 10000));
        // Verification stores only the accepted child; the refused serial is shown in a popup and
        // is not added.
        assertEquals(Collections.singleton(GOOD), temporary.children);

        ContainerScreens.tap(bulk.findViewById(R.id.child_serial_number_edit_text));
        // Scanning a serial already in the list removes it, so the count falls from 2 to 1.
        BarcodeReader.presentBarcode(REFUSED, "j");
        assertTrue("refused child scanned out", Host.await(
                () -> "1".equals(Screens.text(bulk, R.id.child_count_value)), 10000));
        Host.settle();
        bulk.findViewById(R.id.verify_with_som_button).performClick();
        assertTrue("verified", Host.await(() -> Screens.shows(bulk, "Verification succeeded"), 10000));
        assertTrue(bulk.findViewById(R.id.submit_button).isEnabled());
        // A second verification with only GOOD left changes nothing in the cloud, which still
        // holds just that child.
        assertEquals(Collections.singleton(GOOD), temporary.children);
        // Sets the scan mode back to single scan, the mode the other container jobs use.
        cloud.appConfig.addProperty("newSSCCSerialNumberScanMode", "SINGLE_SCAN");
    }
}
