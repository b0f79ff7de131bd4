package com.bralario.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.options.view.OptionsActivity;
import com.honeywell.aidc.BarcodeReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
    static final String ITEM_1 = sgtin("1061414100001", "20001");
    static final String ITEM_2 = sgtin("1061414100001", "20002");
    static final String ITEM_3 = sgtin("1061414100001", "20003");

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();

    /**
     * Activates a device with this code, logs in as a new user with the receive and return
     * permissions and taps this options menu row (the screen opens after the app-configuration
     * round trip).
     */
    static <T extends Activity> Receipts open(Cloud cloud, String code, int row, Class<T> screen) throws Exception {
        String user = code.toLowerCase();
        cloud.addUser(user, "Pass-" + user, "SIT_SOM_RECEIVE", "SIT_SOM_RETURN");
        Screens screens = new Screens();
        screens.activate(cloud, code);
        Screens.login(screens.current(), user, "Pass-" + user);
        OptionsActivity options = screens.follow(OptionsActivity.class, 10000);
        Host.await(() -> options.findViewById(row) != null, 2000);
        Receipts flow = new Receipts();
        Field current = Screens.class.getDeclaredField("current");
        current.setAccessible(true);
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = (ActivityController<? extends Activity>) current.get(screens);
        flow.stack.push(controller);
        flow.intents.push(controller.getIntent());
        options.findViewById(row).performClick();
        flow.follow(screen);
        return flow;
    }

    Activity top() {
        return stack.peek().get();
    }

    /** Waits until the top screen starts one of this class, then moves to it. */
    <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(type.getSimpleName() + " started", Host.await(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started[0] = intent;
            }
            return started[0] != null && type.getName().equals(started[0].getComponent().getClassName());
        }, 10000));
        ActivityController<? extends Activity> left = stack.peek();
        left.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        left.stop();
        stack.push(controller);
        intents.push(started[0]);
        return controller.get();
    }

    /** Waits until the top screen finishes, hands its result to the one below and resumes that. */
    Activity back() throws Exception {
        Activity leaving = top();
        assertTrue(leaving.getClass().getSimpleName() + " finished", Host.await(leaving::isFinishing, 10000));
        ActivityController<? extends Activity> done = stack.pop();
        Intent request = intents.pop();
        done.pause();
        ActivityController<? extends Activity> below = stack.peek();
        below.restart();
        shadowOf(below.get()).receiveResult(request, shadowOf(leaving).getResultCode(),
                shadowOf(leaving).getResultIntent());
        below.resume();
        done.stop().destroy();
        Host.await(() -> true, 0);
        return below.get();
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
            String error = error(start, R.id.receive_document_identifier_input);
            return error != null && error.endsWith(expected);
        }, 10000));
    }

    /** Presents a barcode to the scanner while the serial number field has the focus. */
    static void scan(Activity serials, String code) throws Exception {
        View field = serials.findViewById(R.id.receive_serial_number_edit_text);
        // The screen moves the focus off and on its field as it resumes, which turns the scanner on
        // for it; under Robolectric the window reports no focus, so the operator's tap does that.
        field.clearFocus();
        field.requestFocus();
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
            String error = error(serials, R.id.receive_serial_number_input);
            return error != null && error.endsWith(expected);
        }, 10000));
    }

    /** The latest dialog, once one showing this view is up. */
    static Dialog dialogWith(int viewId) throws Exception {
        assertTrue("dialog shown", Host.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null, 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** Answers yes on the yes/no confirmation the screen shows. */
    static void confirm() throws Exception {
        assertTrue("confirmation shown", Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null,
                10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** The GS1 mod-10 check digit of these digits. */
    static int checkDigit(String digits) {
        int total = 0;
        int weight = 3;
        for (int i = digits.length() - 1; i >= 0; i--) {
            total += (digits.charAt(i) - '0') * weight;
            weight = 4 - weight;
        }
        return (10 - total % 10) % 10;
    }

    /** "01" + the GTIN-14 of these 13 digits + "21" + serial. */
    static String sgtin(String thirteenDigits, String serial) {
        return "01" + thirteenDigits + checkDigit(thirteenDigits) + "21" + serial;
    }
}
