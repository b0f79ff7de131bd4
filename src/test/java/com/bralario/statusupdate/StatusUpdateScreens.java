package com.bralario.statusupdate;

import android.app.Activity;
import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.core.data.database.ScannedTagDatabase;
import com.bralario.login.SignIn;
import com.bralario.options.view.OptionsActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/** The steps the status update tests share: opening a screen from the menu, typing, dialogs. */
final class StatusUpdateScreens {

    private StatusUpdateScreens() {
    }

    /** Logs in on the login screen and opens the Status update row's screen. */
    static <T extends Activity> T open(Screens screens, int row, Class<T> type) throws Exception {
        SignIn.login(screens.current(), Cloud.USER, Cloud.PASSWORD);
        OptionsActivity options = screens.follow(OptionsActivity.class, 10000);
        Host.await(() -> options.findViewById(R.id.status_update_options) != null, 2000);
        options.findViewById(R.id.status_update_options).performClick();
        options.findViewById(row).performClick();
        return screens.follow(type, 10000);
    }

    /** Types a serial number into the serial number field and taps its submit arrow. */
    static void type(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.sns_edit_text)).setText(code);
        screen.findViewById(R.id.status_submit_button).performClick();
    }

    /** True when a text view of the dialog shown last reads this text. */
    static boolean dialogShows(String text) {
        return Screens.shows(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), text);
    }

    static int localTags(Activity screen) {
        return ScannedTagDatabase.getInstance(screen).countEntries("scanned_tag");
    }

    /** A commissioned container the cloud knows, one product for these target markets. */
    static void known(Cloud cloud, String serial, String gtin, String... markets) {
        knownAs(cloud, serial, "Commissioned", gtin, markets);
    }

    /** A container the cloud knows in this status, one product for these target markets. */
    static void knownAs(Cloud cloud, String serial, String status, String gtin, String... markets) {
        JsonObject product = new JsonObject();
        product.addProperty("productIdentifier", gtin);
        product.addProperty("lot", "LOT1");
        product.addProperty("expiry", "2026-12-31");
        product.addProperty("quantity", 1);
        JsonArray targets = new JsonArray();
        for (String market : markets) {
            targets.add(market);
        }
        product.add("targetMarkets", targets);
        JsonArray products = new JsonArray();
        products.add(product);
        JsonObject container = new JsonObject();
        container.addProperty("serial", serial);
        container.addProperty("status", status);
        container.addProperty("itemStatus", "Available");
        container.addProperty("packagingLevel", "EA");
        container.add("products", products);
        cloud.containers.put(serial, container);
    }
}
