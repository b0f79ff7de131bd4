/*
 * Checks the destroy screen's extra flow for a serial whose product is seeded with country RU.
 * Queuing it raises a prompt, and accepting the prompt reveals the Russian fields. A destruction
 * method is then picked, the operational facility is found through two type-ahead lookups to the
 * cloud's facility list, and the transaction fields are typed. The submit body must carry each of
 * these values, the item ends Destroyed, and the Russian fields are hidden and cleared afterwards.
 */
package com.bralario.statusupdate;

import static com.bralario.Screens.text;
import static com.bralario.statusupdate.StatusUpdateScreens.dialogShows;
import static com.bralario.statusupdate.StatusUpdateScreens.known;
import static com.bralario.statusupdate.StatusUpdateScreens.open;
import static com.bralario.statusupdate.StatusUpdateScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.serialnumberstatus.Codes;
import com.bralario.statusupdate.view.SomStatusUpdateDestroyActivity;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Cloud;
import backend.StatusUpdates;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Destroy: a serial number of a Russian product opens the operational facility (type-ahead),
 * destruction method and transaction fields; the submit carries them and destroys the item.
 */
@RunWith(RobolectricTestRunner.class)
public class DestroyTest {

    @Test
    public void destroysWithFacilityMethodAndTransaction() throws Exception {
        Cloud cloud = Host.backend().cloud();
        StatusUpdates updates = cloud.feature(StatusUpdates.class);
        String russian = Codes.sgtin("0461414100001", "DES001");
        // The trailing RU argument is what makes this a Russian product and leads to the prompt
        // awaited below.
        known(cloud, russian, Codes.gtin("0461414100001"), "RU");
        Screens screens = new Screens();
        String device = SignIn.activate(screens, cloud, "SUDESTROY");
        SomStatusUpdateDestroyActivity screen = open(screens, R.id.status_update_destroy,
                SomStatusUpdateDestroyActivity.class);

        type(screen, russian);
        assertTrue("queued, Russian product prompt", Host.await(() -> updates.queue(device).size() == 1
                && ShadowAlertDialog.getLatestAlertDialog() != null
                && dialogShows(screen.getString(R.string.destroy_russian_tag_scan_prompt_message)), 10000));
        // Accepting the prompt with its positive button is what makes the Russian fields visible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.russian_fields_layout).getVisibility());

        ((Spinner) screen.findViewById(R.id.destruction_method_dropdown)).setSelection(3);
        // Follows the selection of destruction method position 3, which the submit later carries
        // as INCINERATION; with an always-true condition and a zero timeout this await returns at
        // once.
        Host.await(() -> true, 0);
        EditText facility = screen.findViewById(R.id.operational_facility_edit_text);
        facility.requestFocus();
        facility.setText("incin");
        // Advancing the main looper by 800 ms lets the delayed work scheduled by the text change
        // run, and here that work sends the first facility-list request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue("facility list received", Host.await(() -> cloud.received(
                "serial-number-status/get-facility-list").size() == 1, 10000));
        // Setting the full identifier-and-name entry sends a second lookup, and the submit button
        // becomes visible only after it; the submit later carries just the leading identifier
        // 0614141000029.
        facility.setText("0614141000029 Incineration plant North");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue("facility picked", Host.await(() -> cloud.received("serial-number-status/get-facility-list")
                .size() == 2 && screen.findViewById(R.id.status_update_submit_button).getVisibility() == View.VISIBLE, 10000));
        ((EditText) screen.findViewById(R.id.transaction_id_edit_text)).setText("TX-42");
        ((EditText) screen.findViewById(R.id.transaction_id_type_text)).setText("PO");
        ((EditText) screen.findViewById(R.id.transaction_date_text)).setText("20240131");
        // The confirm dialog must be accepted before the submit goes out.
        screen.findViewById(R.id.status_update_submit_button).performClick();
        Screens.confirm();
        assertTrue("submitted", Host.await(() -> updates.queue(device).isEmpty()
                && Screens.shows(screen, screen.getString(R.string.destroy_update_completed)), 10000));
        JsonObject submit = updates.submits.get(updates.submits.size() - 1);
        assertEquals("DESTROYED", submit.get("serialNumberUpdateType").getAsString());
        assertEquals("INCINERATION", submit.get("destructionMethod").getAsString());
        assertEquals("0614141000029", submit.getAsJsonObject("operationalFacility").get("identifierValue").getAsString());
        assertEquals("TX-42", submit.get("transactionId").getAsString());
        assertEquals("PO", submit.get("transactionIdType").getAsString());
        assertEquals("20240131", submit.get("transactionDate").getAsString());
        assertEquals("Destroyed", cloud.containers.get(russian).get("status").getAsString());
        // After the submit the Russian fields are GONE, not merely invisible, and their text is
        // cleared.
        assertEquals(View.GONE, screen.findViewById(R.id.russian_fields_layout).getVisibility());
        assertEquals("", text(screen, R.id.transaction_id_edit_text));
    }
}
