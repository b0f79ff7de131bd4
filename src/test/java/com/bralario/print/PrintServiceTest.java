package com.bralario.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralario.Host;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.managecontainers.model.ContainerBaseModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Containers;
import backend.Printers;

/**
 * J35 PrintService, started as ContainerBaseModel.printLabel starts it: the printers response
 * decides REST (BarTender variables, Basic auth, retried with exponential back-off up to the
 * print response's maxRetry) or SFTP (a CODESOFT file in the printer's directory, XML or JSON).
 */
@RunWith(RobolectricTestRunner.class)
public class PrintServiceTest {

    private static final String SSCC = "00" + "00614141000009001" + Containers.checkDigit("00614141000009001");
    private static final Gson GSON = new Gson();

    @Test
    public void restRetriesADownPrinterAndGivesUpAfterMaxRetry() throws Exception {
        Printers printers = Host.backend().cloud().feature(Containers.class).printers.start();
        printers.protocol = "REST";
        // The JDK's HTTP client resends a POST once when the connection drops, so one failed
        // attempt of the app is two dropped requests.
        printers.failNext.set(2);
        print(printers, 1);
        assertTrue("printed on the retry", Host.await(() -> printers.restLabels.size() == 1, 15000));
        assertEquals(3, printers.attempts.size());
        assertTrue("backed off 2 s or more", printers.attempts.get(2).at - printers.attempts.get(1).at >= 2000);
        String body = printers.restLabels.get(0).body;
        assertTrue(body, body.startsWith("<Variables>"));
        assertTrue(body, body.contains("<Variable Name=\"SSCC\">" + SSCC + "</Variable>"));
        assertTrue(body, body.contains("<Variable Name=\"Printer\">LINE_2</Variable>"));
        assertEquals("/Integration/LINE_2/Execute", printers.restLabels.get(0).path);
        assertEquals(Printers.USER, Printers.basicUser(printers.restLabels.get(0).authorization));

        printers.failNext.set(10);
        print(printers, 1);
        assertTrue("two attempts", Host.await(() -> printers.attempts.size() == 7, 15000));
        Thread.sleep(6000);
        assertEquals("then given up", 7, printers.attempts.size());
        assertEquals(1, printers.restLabels.size());
        printers.failNext.set(0);
    }

    @Test
    public void sftpUploadsTheLabelFileInTheRequestedFormat() throws Exception {
        Printers printers = Host.backend().cloud().feature(Containers.class).printers.start();
        printers.protocol = "SFTP";
        int before = printers.sftpLabels().size();
        printers.requestFormat = "XML";
        print(printers, 0);
        assertTrue("XML file uploaded", Host.await(() -> written(printers, before + 1, ">"), 20000));
        String[] xml = labels(printers).get(before);
        assertTrue(xml[0], xml[0].matches("SSCC_\\d{6}_\\d{9}\\.xml"));
        assertTrue(xml[1], xml[1].contains("<LabelType type=\"SSCC_PALLET\">"));
        assertTrue(xml[1], xml[1].contains("<Printer>LINE_2</Printer>"));
        assertTrue(xml[1], xml[1].contains("<LabelName>SSCC_PALLET_homogeneous</LabelName>"));
        assertTrue(xml[1], xml[1].contains("<Variable>SSCC</Variable>"));
        assertTrue(xml[1], xml[1].contains("<Value>" + SSCC + "</Value>"));

        printers.requestFormat = "JSON";
        print(printers, 0);
        assertTrue("JSON file uploaded", Host.await(() -> written(printers, before + 2, "}"), 20000));
        JsonObject json = GSON.fromJson(labels(printers).get(before + 1)[1], JsonObject.class);
        assertEquals(SSCC, json.get("SSCC").getAsString());
        assertEquals("LINE_2", json.get("Printer").getAsString());
        printers.protocol = "REST";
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

    /** A print of SSCC on the "Line printer", as the screens hand it to PrintService. */
    private static void print(Printers printers, int maxRetry) throws Exception {
        PrintersResponse printersResponse = GSON.fromJson(printers.printersResponse(null), PrintersResponse.class);
        Printer printer = printersResponse.getPrinterList().get(1);
        JsonObject response = new JsonObject();
        response.addProperty("messageType", "PRINT_RESPONSE");
        response.addProperty("maxRetry", maxRetry);
        response.add("masterDataElementList", GSON.toJsonTree(new Object[] {
                element("PRINTER_INTEGRATION_NAME", "Printer", "DOCK_1"),
                element("PRINT_TEMPLATE_NAME", "Template", "SSCC_PALLET_homogeneous"),
                element("PACKAGING_UOM_INTEGRATION_NAME", "LabelType", "SSCC_PALLET"),
                element("SSCC_00", "SSCC", SSCC)}));
        Context context = RuntimeEnvironment.getApplication();
        ContainerBaseModel.printLabel(printersResponse, GSON.fromJson(response, PrintResponse.class), printer,
                "SSCC", context);
        Host.runServices();
    }

    private static JsonObject element(String name, String variable, String value) {
        JsonObject element = new JsonObject();
        element.addProperty("masterDataElement", name);
        element.addProperty("variableName", variable);
        element.addProperty("value", value);
        return element;
    }
}
