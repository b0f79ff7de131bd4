/*
 * Seeds a case of two items whose product has a ratio of four, plus a company prefix for cases. It
 * opens the case as an existing container and presses Complete, which leads to the partial SGTIN
 * screen. The test prints the new SSCC label over REST, scans the label back and returns to the
 * existing container screen. The checks cover the new SSCC's digits and print template, the
 * transfer of both items to it in the cloud, and the emptied case.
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
import com.bralario.managecontainers.view.NewSsccPartialSgtinActivity;
import com.bralario.managecontainers.view.OpenContainerActivity;
import com.bralario.options.view.OptionsActivity;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Containers;
import backend.Printers;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * New SSCC for a partially aggregated SGTIN: a case holding two of its four items is opened,
 * Complete moves its items into a new SSCC for the case unit, whose label is printed on the REST
 * printer with the company prefix for cases, scanned back and completed; the case is emptied.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSsccPartialSgtinTest {

    static final String ITEM_GTIN = Containers.gtin("0061414100003");
    static final String CASE = Containers.sgtin(Containers.gtin("1061414100003"), "52001");
    static final String ITEM_1 = Containers.sgtin(ITEM_GTIN, "51001");
    static final String ITEM_2 = Containers.sgtin(ITEM_GTIN, "51002");

    @Test
    public void partialCaseGetsNewSsccPrintedAndCompleted() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Containers containers = cloud.feature(Containers.class);
        containers.addContainer(cloud, CASE, "CA", ITEM_1, ITEM_2);
        // With four items per case and only two inside, the case counts as partial, which is what
        // enables Complete below.
        containers.packagingRatios.put(ITEM_GTIN, 4);
        // The company's SSCC prefix for labelling cases.
        JsonObject casePrefix = new JsonObject();
        casePrefix.addProperty("packagingUom", "CASE_SHIPPER");
        casePrefix.addProperty("packagingCode", "0614142");
        casePrefix.addProperty("packagingCodeType", "GS1 Company Prefix");
        casePrefix.addProperty("integrationName", "SSCC_CASE_SHIPPER");
        casePrefix.addProperty("extensionDigit", "1");
        casePrefix.addProperty("homogeneousPrintTemplateName", "SSCC_CASE_SHIPPER_homogeneous");
        casePrefix.addProperty("mixedPrintTemplateName", "SSCC_CASE_SHIPPER_mixed");
        cloud.packagingCodes.get("SSCC").add(casePrefix);
        cloud.packagingCodes.get("").add(casePrefix);

        Screens screens = new Screens();
        OptionsActivity options = ContainerScreens.menu(cloud, screens, "PARTIALJOB");
        options.findViewById(R.id.existing_container).performClick();
        OpenContainerActivity open = screens.follow(OpenContainerActivity.class, 10000);
        Host.settle();
        ((EditText) open.findViewById(R.id.mc_edit_text)).setText("(01)" + CASE.substring(2, 16) + "(21)52001");
        open.findViewById(R.id.mc_submit_button).performClick();

        ExistingContainerActivity existing = screens.follow(ExistingContainerActivity.class, 10000);
        assertTrue("complete enabled for a partial case", Host.await(
                () -> existing.findViewById(R.id.complete_button).isEnabled(), 10000));
        Host.settle();
        existing.findViewById(R.id.complete_button).performClick();

        NewSsccPartialSgtinActivity partial = screens.follow(NewSsccPartialSgtinActivity.class, 10000);
        // Complete must have sent exactly one prepare request for the partial SGTIN before the new
        // screen opened.
        assertEquals(1, cloud.received("container-management/prepare-container-new-sscc-partial-sgtin").size());
        // The screen shows the two items of the case, not the ratio of four.
        assertEquals("2 EACH", Screens.text(partial, R.id.child_count_value));
        assertTrue("submit enabled with the case prefix", Host.await(
                () -> partial.findViewById(R.id.submit_button).isEnabled(), 10000));
        ContainerScreens.print(partial, "Dock printer");
        assertTrue("label printed over REST", Host.await(() -> containers.printers.restLabels.size() == 1, 20000));
        // The temporary container is keyed by the case serial, and its serial field holds the new
        // SSCC.
        Containers.Temporary temporary = containers.temporaries.get(CASE);
        String sscc = temporary.serial;
        // Worked: "00", then the extension digit "1" and the company prefix "0614142" from
        // casePrefix give "0010614142" as the first ten characters.
        assertEquals("001" + "0614142", sscc.substring(0, 10));
        Printers.Label label = containers.printers.restLabels.get(0);
        assertTrue(label.body, label.body.contains("<Variable Name=\"SSCC\">" + sscc + "</Variable>"));
        // The template name is the homogeneous one from casePrefix, since the two items share one
        // product.
        assertTrue(label.body, label.body.contains("<Variable Name=\"Template\">SSCC_CASE_SHIPPER_homogeneous</Variable>"));

        ContainerScreens.scanLabel(sscc);
        // Completed: back on the existing container screen, which takes the result and closes.
        assertEquals(existing, screens.finished());
        assertTrue("existing screen closed", Host.await(existing::isFinishing, 10000));
        // Both items now sit under the new SSCC in their original order.
        assertEquals(Arrays.asList(ITEM_1, ITEM_2), containers.childrenOf(cloud, sscc));
        // The case keeps no children after the transfer.
        assertEquals(0, containers.childrenOf(cloud, CASE).size());
        assertEquals(Activity.RESULT_OK, shadowOf(existing).getResultCode());
        // The message writes the new SSCC as "(00)" plus the serial after its leading "00".
        assertEquals("Container (00)" + sscc.substring(2) + " created from the partial SGTIN",
                shadowOf(existing).getResultIntent().getStringExtra(existing.getString(R.string.result_message)));
    }
}
