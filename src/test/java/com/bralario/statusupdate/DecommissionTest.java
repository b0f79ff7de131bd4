/*
 * Walks the decommission screen through two cycles against the cloud: seeded serials are typed one
 * by one, and the cloud queue, the each count and the local tag table are checked to grow
 * together. The details button opens the queue list, which must show both serials in (01)…(21)
 * form, and back returns to the same screen. A submit with the chosen reason code decommissions
 * both and resets the screen, and a third serial then starts the count again at 1.
 */
package com.bralario.statusupdate;

import static com.bralario.Screens.text;
import static com.bralario.statusupdate.StatusUpdateScreens.known;
import static com.bralario.statusupdate.StatusUpdateScreens.localTags;
import static com.bralario.statusupdate.StatusUpdateScreens.open;
import static com.bralario.statusupdate.StatusUpdateScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.serialnumberstatus.Codes;
import com.bralario.statusupdate.view.SomStatusUpdateDecommissionActivity;
import com.bralario.statusupdate.view.StatusUpdateQueueActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.StatusUpdates;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Decommission from the menu's Status update row: serial numbers are queued in the cloud and
 * the local table, counted and listed; the submit changes their status and resets the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DecommissionTest {

    @Test
    public void decommissionsTheQueuedSerialNumbers() throws Exception {
        Cloud cloud = Host.backend().cloud();
        StatusUpdates updates = cloud.feature(StatusUpdates.class);
        Screens screens = new Screens();
        String device = SignIn.activate(screens, cloud, "SUDECOM");
        SomStatusUpdateDecommissionActivity screen = open(screens, R.id.status_update_decom,
                SomStatusUpdateDecommissionActivity.class);
        // Opening the screen is expected to send exactly one device-config snapshot to the cloud.
        assertTrue("device-config snapshot sent", Host.await(() -> cloud.received(
                "application-configuration/update-device-config-snapshot").size() == 1, 10000));

        String first = Codes.sgtin("0061414112345", "DEC001");
        String second = Codes.sgtin("0061414112345", "DEC002");
        String third = Codes.sgtin("0061414112345", "DEC003");
        for (String serial : new String[] {first, second, third}) {
            // All three serials are seeded up front, though the third is typed only after the
            // submit, to show the reset screen accepts a new cycle.
            known(cloud, serial, Codes.gtin("0061414112345"));
        }
        type(screen, first);
        assertTrue("first queued", Host.await(() -> updates.queue(device).size() == 1
                && text(screen, R.id.each_count).equals("1"), 10000));
        type(screen, second);
        assertTrue("second queued", Host.await(() -> updates.queue(device).size() == 2
                && text(screen, R.id.each_count).equals("2"), 10000));
        assertEquals(2, localTags(screen));
        // known seeds no explicit status, and the screen reports Commissioned for these serials
        // before the update.
        assertEquals("Commissioned", text(screen, R.id.sns_sn_status));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.status_update_submit_button).getVisibility());

        screen.findViewById(R.id.status_update_details_button).performClick();
        StatusUpdateQueueActivity list = screens.follow(StatusUpdateQueueActivity.class, 10000);
        assertTrue(Screens.shows(list, "(01)00614141123452(21)DEC001"));
        assertTrue(Screens.shows(list, "(01)00614141123452(21)DEC002"));
        // back must return the very same screen instance, so its queue and count survive the trip
        // to the list.
        assertEquals(screen, screens.back());

        ((Spinner) screen.findViewById(R.id.reason_code_dropdown)).setSelection(2);
        // Reason code position 2, selected just above, is sent as the attribute DAMAGED in the
        // submit.
        screen.findViewById(R.id.status_update_submit_button).performClick();
        Screens.confirm();
        assertTrue("submitted", Host.await(() -> updates.queue(device).isEmpty()
                && Screens.shows(screen, screen.getString(R.string.decommission_update_completed)), 10000));
        // The last recorded submit is the one this screen just sent.
        JsonObject submit = updates.submits.get(updates.submits.size() - 1);
        assertEquals("DECOMMISSIONED", submit.get("serialNumberUpdateType").getAsString());
        assertEquals("DAMAGED", submit.get("attribute").getAsString());
        assertEquals("Decommissioned", cloud.containers.get(first).get("status").getAsString());
        assertEquals("Decommissioned", cloud.containers.get(second).get("status").getAsString());
        assertEquals(0, localTags(screen));
        // With the queue empty the submit button goes back to INVISIBLE, not GONE, and the serial
        // field is cleared.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.status_update_submit_button).getVisibility());
        assertEquals("", text(screen, R.id.sns_edit_text));

        type(screen, third);
        assertTrue("the count starts again", Host.await(() -> updates.queue(device).size() == 1
                && text(screen, R.id.each_count).equals("1"), 10000));
    }
}
