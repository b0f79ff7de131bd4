package com.bralario.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.managecontainers.ContainerScreens;
import com.bralario.managecontainers.view.ReserializeProductActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.Containers;
import backend.Printers;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * PrintService, as a screen prints a new label (reserialize product), beyond the REST print
 * the container tests make: a down REST printer is retried with exponential back-off up to the
 * print response's maxRetry, then given up; over SFTP the label is a CODESOFT file in the
 * printer's directory, XML or JSON as the printers response asks. Cancelling the popup that asks
 * for the printed label lets the screen print again. A protocol and application pair with no
 * connector prints nothing, and a rotation with the label popup up leaves a screen that prints.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintServiceTest {

    @Test
    public void retriesADownRestPrinterAndUploadsSftpFiles() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Containers containers = cloud.feature(Containers.class);
        Printers printers = containers.printers;
        Screens screens = new Screens();
        ReserializeProductActivity product = open(cloud, screens, "PRINTING", "00614141000009001");
        // The JDK's HTTP client resends a POST once when the connection drops, so one failed
        // attempt of the app is two dropped requests; maxRetry 1 allows one retry.
        printers.failNext.set(10);
        ContainerScreens.print(product, "Line printer");
        assertTrue("retried", Host.await(() -> printers.attempts.size() == 4, 15000));
        assertTrue("backed off 2 s or more", printers.attempts.get(2).at - printers.attempts.get(1).at >= 2000);
        Thread.sleep(6000);
        assertEquals("then given up", 4, printers.attempts.size());
        assertEquals(0, printers.restLabels.size());
        printers.failNext.set(0);

        printers.protocol = "SFTP";
        printers.requestFormat = "XML";
        printAgain(product);
        assertTrue("XML file uploaded", Host.await(() -> written(printers, 1, ">"), 20000));
        String[] xml = labels(printers).get(0);
        assertTrue(xml[0], xml[0].matches("SSCC_\\d{6}_\\d{9}\\.xml"));
        assertTrue(xml[1], xml[1].contains("<Printer>LINE_2</Printer>"));
        assertTrue(xml[1], xml[1].contains("<Variable>SSCC</Variable>"));
        assertTrue(xml[1], xml[1].contains("<Value>" + containers.allocated.get(1) + "</Value>"));

        printers.requestFormat = "JSON";
        printAgain(product);
        assertTrue("JSON file uploaded", Host.await(() -> written(printers, 2, "}"), 20000));
        JsonObject json = new Gson().fromJson(labels(printers).get(1)[1], JsonObject.class);
        assertEquals(containers.allocated.get(2), json.get("SSCC").getAsString());
        assertEquals("LINE_2", json.get("Printer").getAsString());

        printers.application = "BARTENDER";
        printAgain(product);
        Screens.dialogWith(R.id.new_container_serial_number_edit_text);
        Thread.sleep(3000);
        assertEquals("SFTP to BarTender: no connector, nothing printed", 2, labels(printers).size());
        printers.application = null;
        Activity rotated = screens.rotate();
        ContainerScreens.print(rotated, "Line printer");
        assertTrue("printed after the rotation", Host.await(() -> written(printers, 3, "}"), 20000));
    }

    /** Reserialize product for a pallet of one item that the cloud knows: the screen that prints. */
    private static ReserializeProductActivity open(Cloud cloud, Screens screens, String code, String body)
            throws Exception {
        String pallet = "00" + body + Containers.checkDigit(body);
        cloud.feature(Containers.class).addContainer(cloud, pallet, "PL",
                Containers.sgtin(Containers.gtin("0061414100009"), code));
        return ContainerScreens.reserialize(cloud, screens, code, pallet);
    }

    /** Cancels the popup that asks for the printed label and prints on the same printer again. */
    private static void printAgain(ReserializeProductActivity product) throws Exception {
        Screens.dialogWith(R.id.new_container_serial_number_edit_text).findViewById(R.id.cancel_button).performClick();
        ContainerScreens.print(product, "Line printer");
    }

    /** True when this many label files are there, the last one fully written. */
    private static boolean written(Printers printers, int count, String end) {
        List<String[]> labels = labels(printers);
        return labels.size() == count && labels.get(count - 1)[1].trim().endsWith(end);
    }

    private static List<String[]> labels(Printers printers) {
        try {
            return printers.sftpLabels();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
