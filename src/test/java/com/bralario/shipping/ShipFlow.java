package com.bralario.shipping;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.core.service.MessagingService;
import com.bralario.options.view.OptionsActivity;
import com.bralario.shipping.view.SomShippingDeliveryNumberActivity;
import com.honeywell.aidc.BarcodeReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The ship screens as a back stack, as Android keeps it: a screen started for a result is pushed
 * over the one that started it; when it finishes, its result goes back to that screen, which
 * resumes. Also the GS1 codes and the steps the ship jobs share.
 */
final class ShipFlow {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();

    /** Activates a device with this code, logs in and opens the Ship row of the options menu. */
    static ShipFlow open(Cloud cloud, String code) throws Exception {
        Screens screens = new Screens();
        screens.activate(cloud, code);
        Screens.login(screens.current(), Cloud.USER, Cloud.PASSWORD);
        OptionsActivity options = screens.follow(OptionsActivity.class, 10000);
        Host.await(() -> options.findViewById(R.id.ship_options) != null, 2000);
        ShipFlow flow = new ShipFlow();
        Field current = Screens.class.getDeclaredField("current");
        current.setAccessible(true);
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = (ActivityController<? extends Activity>) current.get(screens);
        flow.stack.push(controller);
        flow.intents.push(controller.getIntent());
        options.findViewById(R.id.ship_options).performClick();
        flow.follow(SomShippingDeliveryNumberActivity.class);
        return flow;
    }

    Activity top() {
        return stack.peek().get();
    }

    /** Waits until the top screen starts one of this class, then pushes it. */
    <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(type.getSimpleName() + " started", Host.await(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started[0] = intent;
            }
            return started[0] != null && type.getName().equals(started[0].getComponent().getClassName());
        }, 10000));
        // As Android orders it: the old screen pauses, the new one comes up, then the old one stops.
        ActivityController<? extends Activity> below = stack.peek();
        below.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        below.stop();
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

    /** The operator taps the field (it takes the focus, which turns the scanner on) and scans a code. */
    static void scan(Activity activity, int fieldId, String code) throws Exception {
        activity.findViewById(fieldId).requestFocus();
        Host.await(() -> true, 0);
        assertTrue("scanner read " + code, BarcodeReader.presentBarcode(code, "j") > 0);
    }

    /** Waits until the request in flight has its reply (the app sends one at a time). */
    static void settle() throws Exception {
        Field pending = MessagingService.class.getDeclaredField("timeoutTimer");
        pending.setAccessible(true);
        assertTrue("reply received", Host.await(() -> {
            try {
                return pending.get(null) == null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
    }

    /** The latest dialog, once one showing this view is up. */
    static Dialog dialogWith(int viewId) throws Exception {
        assertTrue("dialog shown", Host.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Answers yes to the yes/no prompt the screen shows. */
    static void confirm() throws Exception {
        assertTrue("prompt shown", Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> true, 0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** The result message a finished screen hands back. */
    static String resultMessage(Activity activity) {
        return shadowOf(activity).getResultIntent().getStringExtra(activity.getString(R.string.result_message));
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

    /** The GTIN-14 of these 13 digits. */
    static String gtin(String thirteenDigits) {
        return thirteenDigits + checkDigit(thirteenDigits);
    }

    /** "01" + GTIN + "21" + serial. */
    static String sgtin(String gtin, String serial) {
        return "01" + gtin + "21" + serial;
    }

    /** "00" + the 17 digits + their check digit. */
    static String sscc(String seventeenDigits) {
        return "00" + seventeenDigits + checkDigit(seventeenDigits);
    }
}
