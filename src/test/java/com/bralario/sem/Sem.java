package com.bralario.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.options.view.OptionsActivity;
import com.bralario.serialnumberstatus.Codes;
import com.google.gson.JsonObject;
import com.honeywell.aidc.BarcodeReader;

import backend.Cloud;

/** The SEM jobs' common steps: a SEM device logged in on the options menu, packs the cloud knows. */
final class Sem {

    /** GTIN-14 of the packs. */
    static final String GTIN = Codes.gtin("0761414100001");
    static final char GS = 29;

    private Sem() {
    }

    /** Activates a device with this code, sets it to SEM and logs in: the options screen. */
    static OptionsActivity login(Cloud cloud, Screens screens, String activationCode) throws Exception {
        String device = SignIn.activate(screens, cloud, activationCode);
        cloud.device(device).snem = "SEM";
        SignIn.awaitSite(screens.launch(), 20000);
        SignIn.login(screens.current(), Cloud.USER, Cloud.PASSWORD);
        OptionsActivity options = screens.follow(OptionsActivity.class, 10000);
        Host.await(() -> true, 0);
        return options;
    }

    /** The tag id of pack "serial" (the key the cloud knows it by). */
    static String pack(String serial) {
        return "01" + GTIN + "21" + serial;
    }

    /** The pack's DataMatrix content: GTIN, serial, lot, expiry. */
    static String barcode(String serial) {
        return "01" + GTIN + "21" + serial + GS + "10LOT7" + GS + "17301231";
    }

    /** Presents a DataMatrix barcode to the scanner once the scan service has its latest commands. */
    static void scan(String data) throws Exception {
        Host.await(() -> true, 0);
        assertEquals("read by the scanner", 1, BarcodeReader.presentBarcode(data, "w"));
    }

    /** Tells the cloud about a pack in this state. */
    static void known(Cloud cloud, String serial, String status) {
        JsonObject pack = new JsonObject();
        pack.addProperty("status", status);
        cloud.containers.put(pack(serial), pack);
    }

    static String status(Cloud cloud, String serial) {
        return cloud.containers.get(pack(serial)).get("status").getAsString();
    }

    /** Chooses the dropdown item that reads this text. */
    static void choose(Activity activity, int spinnerId, String text) throws Exception {
        Screens.choose(activity.findViewById(spinnerId), text);
    }

    static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? "" : error.toString();
    }

    /** Waits for the condition, failing with the message. */
    static void await(String message, java.util.function.BooleanSupplier condition) throws Exception {
        assertTrue(message, Host.await(condition, 10000));
    }
}
