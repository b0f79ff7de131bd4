/*
 * Checks reserialization of a seeded pallet against the fake cloud. Opening the screen fetches the
 * print configuration and shows the pallet's SSCC. Printing allocates a new SSCC and sends it to a
 * REST printer. Scanning that printed label back moves both items to the new SSCC, marks the old
 * one decommissioned, and finishes the screen with OK and a message naming both serials.
 */
package com.bralario.managecontainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.managecontainers.view.ReserializeProductActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Containers;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Reserialize product: from the options menu a scanned pallet is shown, a new SSCC label is
 * printed for it, the printed label is scanned back and the pallet's items move to the new SSCC
 * while the old one is decommissioned.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserializeProductTest {

    static final String GTIN = Containers.gtin("0061414100004");
    /**
     * A 20-character SSCC: "00", a 17-character body and the check digit of that body.
     */
    static final String PALLET = "00" + "00614141000000401" + Containers.checkDigit("00614141000000401");
    static final String ITEM_1 = Containers.sgtin(GTIN, "61001");
    static final String ITEM_2 = Containers.sgtin(GTIN, "61002");

    @Test
    public void printsNewLabelConfirmsAndReserializes() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Containers containers = cloud.feature(Containers.class);
        containers.addContainer(cloud, PALLET, "PL", ITEM_1, ITEM_2);
        // The helper opens the reserialize screen for this pallet under the given packaging code.
        ReserializeProductActivity product = ContainerScreens.reserialize(cloud, new Screens(), "RESERIALJOB", PALLET);
        // Unlike the new-SSCC flow, this request is matched without a type filter.
        assertEquals(1, cloud.received("printing-configuration/get-print-config").size());
        // The pallet is displayed in its "(00)" form, with the raw "00" prefix stripped.
        assertEquals("(00)" + PALLET.substring(2), Screens.text(product, R.id.sn_value));
        ContainerScreens.print(product, "Dock printer");
        assertTrue("label printed", Host.await(() -> containers.printers.restLabels.size() == 1, 20000));
        // The first SSCC the backend allocated is the one printed on the new label.
        String sscc = containers.allocated.get(0);
        assertTrue(containers.printers.restLabels.get(0).body,
                containers.printers.restLabels.get(0).body.contains(sscc));
        ContainerScreens.scanLabel(sscc);
        assertTrue("reserialized", Host.await(product::isFinishing, 10000));
        assertEquals(Arrays.asList(ITEM_1, ITEM_2), containers.childrenOf(cloud, sscc));
        // Read from the cloud's container record, where the old pallet's serialNumberStatus must
        // become DECOMMISSIONED.
        assertEquals("DECOMMISSIONED", cloud.containers.get(PALLET).get("serialNumberStatus").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(product).getResultCode());
        String message = shadowOf(product).getResultIntent().getStringExtra(product.getString(R.string.result_message));
        // Both SSCCs appear in the message without their "00" prefix.
        assertTrue(message, message.contains(PALLET.substring(2)) && message.contains(sscc.substring(2)));
    }
}
