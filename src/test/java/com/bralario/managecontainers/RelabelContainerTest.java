/*
 * Checks relabelling through the options menu against a fake cloud that already holds one
 * container with two items. A first submit moves the items from the old SSCC to a new one and
 * shows success. A second submit of the same old SSCC must be refused with the cloud's
 * decommissioned message. The third SSCC must stay empty.
 */
package com.bralario.managecontainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.managecontainers.view.RelabelContainerActivity;
import com.bralario.options.view.OptionsActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Containers;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Relabel: the old SSCC's items move to the new SSCC; relabelling the old one again is
 * refused with the cloud's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class RelabelContainerTest {

    static final String ITEM_1 = Containers.sgtin(Containers.gtin("0061414100003"), "51001");
    static final String ITEM_2 = Containers.sgtin(Containers.gtin("0061414100003"), "51002");

    /**
     * Builds an SSCC as "00" followed by a 17-character body and Containers.checkDigit of that
     * body. For example, reference "1000000051" gives the body "00614141000000051".
     */
    static String sscc(String reference) {
        String body = "0061414" + reference;
        return "00" + body + Containers.checkDigit(body);
    }

    @Test
    public void movesItemsToTheNewSsccAndRefusesADecommissionedOne() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Containers containers = cloud.feature(Containers.class);
        // There are three distinct serials: old holds the items, relabelled receives them, and
        // other is only the target of the refused second relabel.
        String old = sscc("1000000051");
        String relabelled = sscc("1000000052");
        String other = sscc("1000000053");
        // The items are seeded directly in the fake backend, so the screen starts from a container
        // that already exists.
        containers.addContainer(cloud, old, "PL", ITEM_1, ITEM_2);
        Screens screens = new Screens();
        OptionsActivity options = ContainerScreens.menu(cloud, screens, "RELABELJOB");
        options.findViewById(R.id.relabel_container).performClick();
        RelabelContainerActivity relabel = screens.follow(RelabelContainerActivity.class, 10000);

        submit(relabel, old, relabelled);
        assertTrue("success shown", Host.await(() -> Screens.shows(relabel, "Container relabelled"), 10000));
        assertEquals(Arrays.asList(ITEM_1, ITEM_2), containers.childrenOf(cloud, relabelled));
        // After the move the old SSCC has no children left, which is why the second relabel of it
        // must fail.
        assertEquals(Collections.emptyList(), containers.childrenOf(cloud, old));

        submit(relabel, old, other);
        // The cloud's reason is shown with the "(00)" form of the old serial, not the raw "00"
        // form.
        assertTrue("refusal shown", Host.await(() -> ContainerScreens.popupShows(
                "(00)" + old.substring(2) + " is decommissioned"), 10000));
        // The refusal moved nothing, so the other SSCC is still empty.
        assertEquals(Collections.emptyList(), containers.childrenOf(cloud, other));
    }

    /**
     * Types the original SSCC in its raw form and the replacement in its "(00)" form, so the
     * screen must take both forms.
     */
    private static void submit(RelabelContainerActivity relabel, String original, String replacement)
            throws Exception {
        Host.settle();
        ((EditText) relabel.findViewById(R.id.relabel_container_original_serial_number_edit_text))
                .setText(original);
        ((EditText) relabel.findViewById(R.id.relabel_container_new_serial_number_edit_text))
                .setText("(00)" + replacement.substring(2));
        relabel.findViewById(R.id.relabel_container_submit).performClick();
    }
}
