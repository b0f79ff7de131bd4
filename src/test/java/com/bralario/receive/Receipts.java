package com.bralario.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.options.view.OptionsActivity;
import com.bralario.serialnumberstatus.Codes;
import com.honeywell.aidc.BarcodeReader;

import org.robolectric.Robolectric;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The receive and return screens as a back stack, in Android's order: the screen left is paused,
 * the one started is created and resumed, then the one left is stopped; a finished screen hands
 * its result to the one below, which resumes. Also the steps the receive and return tests share
 * and GS1 codes with correct check digits.
 */
final class Receipts {

    static final String GTIN = "10614141000019";
    static final String ITEM_1 = Codes.sgtin("1061414100001", "20001");
    static final String ITEM_2 = Codes.sgtin("1061414100001", "20002");
    static final String ITEM_3 = Codes.sgtin("1061414100001", "20003");

    final Screens screens;

    private Receipts(Screens screens) {
        this.screens = screens;
    }

    /**
     * Activates a device with this code, logs in as a new user with the receive and return
     * permissions and taps this options menu row (the screen opens after the app-configuration
     * round trip).
     */
    static <T extends Activity> Receipts open(Cloud cloud, String code, int row, Class<T> screen) throws Exception {
        String user = code.toLowerCase();
        cloud.addUser(user, "Pass-" + user, "SIT_SOM_RECEIVE", "SIT_SOM_RETURN");
        Screens screens = new Screens();
        SignIn.activate(screens, cloud, code);
        SignIn.login(screens.current(), user, "Pass-" + user);
        OptionsActivity options = screens.follow(OptionsActivity.class, 10000);
        Host.await(() -> options.findViewById(row) != null, 2000);
        Receipts flow = new Receipts(screens);
        options.findViewById(row).performClick();
        flow.follow(screen);
        return flow;
    }

    Activity top() {
        return screens.current();
    }

    /** Waits until the top screen starts one of this class, then moves to it. */
    <T extends Activity> T follow(Class<T> type) throws Exception {
        return screens.follow(type, 10000);
    }

    /** Waits until the top screen finishes, hands its result to the one below and resumes that. */
    Activity back() throws Exception {
        return screens.finished();
    }

    /** Types into the delivery number field of the top screen and submits. */
    void submit(String number) {
        ((EditText) top().findViewById(R.id.receive_document_identifier_edit_text)).setText(number);
        top().findViewById(R.id.receive_submit).performClick();
    }

    /** Submits a delivery number and waits for the refusal shown on its field. */
    void submitRefused(String number, int message) throws Exception {
        Activity start = top();
        ((TextInputLayout) start.findViewById(R.id.receive_document_identifier_input)).setError(null);
        submit(number);
        String expected = start.getString(message);
        assertTrue(number + ": " + expected, Host.await(() -> {
            String error = Screens.error(start, R.id.receive_document_identifier_input);
            return error != null && error.endsWith(expected);
        }, 10000));
    }

    /** Presents a barcode to the scanner while the serial number field has the focus. */
    static void scan(Activity serials, String code) throws Exception {
        serials.findViewById(R.id.receive_serial_number_edit_text).requestFocus();
        Host.await(() -> true, 0);
        assertEquals("scanner read " + code, 1, BarcodeReader.presentBarcode(code, "j"));
        Host.await(() -> true, 0);
    }

    /** Scans a code and waits for the refusal shown on the serial number field. */
    static void scanRefused(Activity serials, String code, int message) throws Exception {
        ((TextInputLayout) serials.findViewById(R.id.receive_serial_number_input)).setError(null);
        scan(serials, code);
        String expected = serials.getString(message);
        assertTrue(expected, Host.await(() -> {
            String error = Screens.error(serials, R.id.receive_serial_number_input);
            return error != null && error.endsWith(expected);
        }, 10000));
    }
}
