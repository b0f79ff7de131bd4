package com.bralario.shipping;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.options.view.OptionsActivity;
import com.bralario.shipping.view.SomShippingDeliveryNumberActivity;
import com.honeywell.aidc.BarcodeReader;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The ship screens as a back stack, as Android keeps it: a screen started for a result is pushed
 * over the one that started it; when it finishes, its result goes back to that screen, which
 * resumes. Also the steps the ship jobs share.
 */
final class ShipFlow {

    final Screens screens;

    private ShipFlow(Screens screens) {
        this.screens = screens;
    }

    /** Activates a device with this code, logs in and opens the Ship row of the options menu. */
    static ShipFlow open(Cloud cloud, String code) throws Exception {
        Screens screens = new Screens();
        OptionsActivity options = SignIn.menu(screens, cloud, code);
        Host.await(() -> options.findViewById(R.id.ship_options) != null, 2000);
        ShipFlow flow = new ShipFlow(screens);
        options.findViewById(R.id.ship_options).performClick();
        flow.follow(SomShippingDeliveryNumberActivity.class);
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

    /** The operator taps the field (it takes the focus, which turns the scanner on) and scans a code. */
    static void scan(Activity activity, int fieldId, String code) throws Exception {
        activity.findViewById(fieldId).requestFocus();
        Host.await(() -> true, 0);
        assertTrue("scanner read " + code, BarcodeReader.presentBarcode(code, "j") > 0);
    }

    /** The result message a finished screen hands back. */
    static String resultMessage(Activity activity) {
        return shadowOf(activity).getResultIntent().getStringExtra(activity.getString(R.string.result_message));
    }
}
