/*
 * Tests the manual-entry dialog of the SEM verification screen, which opens when the serial field
 * is touched. Two packs are registered first: M1001 under its GS1 tag id, and a PPN pack keyed by
 * its full built barcode string. The first submit has a bad check digit and a refused expiry, and
 * it must leave the dialog open with both field errors. The corrected GS1 submit is verified like
 * a scan. The PPN submit is then read as the second backend request, at index 1.
 */
package com.bralario.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.options.view.OptionsActivity;
import com.bralario.serialnumberstatus.view.SemSerialNumberStatusActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The SEM manual-entry dialog (SemManualInputHandler): it checks the GTIN's check digit and the
 * expiry before it sends anything, then a typed GS1 or PPN pack is verified like a scan.
 */
@RunWith(RobolectricTestRunner.class)
public class SemManualEntryTest {

    @Test
    public void manualEntryChecksItsFieldsThenSubmits() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Sem.known(cloud, "M1001", "ACTIVE");
        // The backend's container map is keyed by this exact built string, so the PPN pack is
        // found only under it.
        String ppn = TagFormatHelper.buildPpnBarcode("110375286414", "P1001", "LOT9", "301231");
        JsonObject ppnPack = new JsonObject();
        ppnPack.addProperty("status", "ACTIVE");
        cloud.containers.put(ppn, ppnPack);
        Screens screens = new Screens();
        OptionsActivity options = Sem.login(cloud, screens, "SEMMANUAL");
        options.findViewById(R.id.sn_verification_options).performClick();
        SemSerialNumberStatusActivity screen = screens.follow(SemSerialNumberStatusActivity.class, 10000);

        Dialog dialog = openManualEntry(screen);
        // Adds one to the GTIN's last digit modulo 10, so the check digit is always wrong: a 7
        // becomes 8, and a 9 becomes 0.
        fill(dialog, Sem.GTIN.substring(0, 13) + ((Sem.GTIN.charAt(13) - '0' + 1) % 10), "M1001", "LOT7", "301399");
        dialog.findViewById(R.id.submit_button).performClick();
        Host.await(() -> true, 0);
        // Both field errors appear after a single submit, and the dialog is still showing. Every
        // field is therefore checked before anything is sent.
        assertTrue(layoutError(dialog, R.id.packaging_code_input_layout).contains(screen.getString(R.string.invalid_packaging_code)));
        assertTrue(layoutError(dialog, R.id.expiry_input_layout).contains(screen.getString(R.string.invalid_sem_expiry_format)));
        assertTrue(dialog.isShowing());

        fill(dialog, Sem.GTIN, "M1001", "LOT7", "301231");
        dialog.findViewById(R.id.submit_button).performClick();
        Sem.await("typed GS1 pack verified", () -> "ACTIVE".equals(Screens.text(screen, R.id.sns_state)));
        // The request carries the combined tag id "01" + GTIN + "21" + serial, not the four typed
        // fields.
        assertEquals(Sem.pack("M1001"), cloud.received("SEM_CONTAINER_SCAN_REQUEST").get(0)
                .getAsJsonObject("message").getAsJsonObject("semContainer").get("containerIdentifier").getAsString());

        // openManualEntry returns the most recently shown dialog, which here is the newly opened
        // one.
        dialog = openManualEntry(screen);
        dialog.findViewById(R.id.ppn_radio).performClick();
        fill(dialog, "110375286414", "P1001", "LOT9", "301231");
        dialog.findViewById(R.id.submit_button).performClick();
        // The state text already reads ACTIVE from the GS1 pack. The wait therefore also needs the
        // second request and the PPN serial in the field to prove this submit was handled.
        Sem.await("typed PPN pack verified", () -> cloud.received("SEM_CONTAINER_SCAN_REQUEST").size() == 2
                && Screens.text(screen, R.id.sns_edit_text).contains("P1001") && "ACTIVE".equals(Screens.text(screen, R.id.sns_state)));
        assertEquals("PPN", cloud.received("SEM_CONTAINER_SCAN_REQUEST").get(1).getAsJsonObject("message")
                .getAsJsonObject("semContainer").get("packagingItemCodeType").getAsString());
    }

    /**
     * The dialog is opened by a touch event on the field rather than a click. A single ACTION_UP
     * at the origin is enough.
     */
    private static Dialog openManualEntry(SemSerialNumberStatusActivity screen) throws Exception {
        EditText field = screen.findViewById(R.id.sns_edit_text);
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The wait's result is not checked, so the caller gets whatever dialog was shown last.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Every call sets all four fields, so a second fill replaces all of the earlier bad values.
     */
    private static void fill(Dialog dialog, String code, String serial, String lot, String expiry) {
        ((EditText) dialog.findViewById(R.id.packaging_code_edit_text)).setText(code);
        ((EditText) dialog.findViewById(R.id.serial_number_edit_text)).setText(serial);
        ((EditText) dialog.findViewById(R.id.lot_edit_text)).setText(lot);
        ((EditText) dialog.findViewById(R.id.expiry_edit_text)).setText(expiry);
    }

    private static String layoutError(Dialog dialog, int id) {
        CharSequence error = ((TextInputLayout) dialog.findViewById(id)).getError();
        // A missing error reads as an empty string, so callers can call contains() without a null
        // check.
        return error == null ? "" : error.toString();
    }
}
