/*
 * Drives the commission screen end to end against the cloud from Host.backend(): a serial seeded
 * as Decommissioned is typed, queued with the item status picked in the dropdown, then submitted.
 * The assertions follow that item status from the queue-tag message through the submit body to the
 * stored container. They also check that the local tag table holds the queued tag and is empty
 * after the submit.
 */
package com.bralario.statusupdate;

import static com.bralario.Screens.text;
import static com.bralario.statusupdate.StatusUpdateScreens.knownAs;
import static com.bralario.statusupdate.StatusUpdateScreens.localTags;
import static com.bralario.statusupdate.StatusUpdateScreens.open;
import static com.bralario.statusupdate.StatusUpdateScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.serialnumberstatus.Codes;
import com.bralario.statusupdate.view.SomStatusUpdateCommissionActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.StatusUpdates;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Commission: the row waits for the application configuration, the screen preselects its
 * default item status; the chosen item status and reason code travel with the queue tag and the
 * submit, which commissions the queued (decommissioned) serial number.
 */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    @Test
    public void commissionsWithItemStatusAndReasonCode() throws Exception {
        Cloud cloud = Host.backend().cloud();
        StatusUpdates updates = cloud.feature(StatusUpdates.class);
        String serial = Codes.sgtin("0061414154321", "COM001");
        // Seeds the serial with status Decommissioned; that string is what the status field must
        // show once the tag is queued.
        knownAs(cloud, serial, "Decommissioned", Codes.gtin("0061414154321"));
        Screens screens = new Screens();
        String device = SignIn.activate(screens, cloud, "SUCOMMISSION");
        SomStatusUpdateCommissionActivity screen = open(screens, R.id.status_update_commission,
                SomStatusUpdateCommissionActivity.class);
        // Exactly one configuration request is counted by the time open has returned the screen,
        // so the configuration was fetched once and no more.
        assertEquals(1, cloud.received("application-configuration/get-app-config").size());
        assertEquals(screen.getString(R.string.available),
                ((Spinner) screen.findViewById(R.id.item_status_dropdown)).getSelectedItem().toString());

        ((Spinner) screen.findViewById(R.id.item_status_dropdown)).setSelection(2);
        // Position 2 of the item status list, selected just above, is the one the checks below
        // expect as BLOCKED in the queue tag and as Blocked in the submit.
        screen.findViewById(R.id.reason_code_incorrect).performClick();
        type(screen, serial);
        assertTrue("queued", Host.await(() -> updates.queue(device).size() == 1
                && text(screen, R.id.sns_sn_status).equals("Decommissioned"), 10000));
        // The item status already travels with the first queue-tag message, before any submit is
        // made.
        assertEquals("BLOCKED", cloud.received("serial-number-status/queue-tag").get(0)
                .getAsJsonObject("message").get("itemStatus").getAsString());
        assertEquals(1, localTags(screen));
        // Unlike the decommission screen, this screen shows no each count.
        assertFalse("no each count", Screens.shows(screen, screen.getString(R.string.num_eaches)));

        screen.findViewById(R.id.status_update_submit_button).performClick();
        Screens.confirm();
        assertTrue("submitted", Host.await(() -> updates.queue(device).isEmpty()
                && Screens.shows(screen, screen.getString(R.string.available_update_completed)), 10000));
        // The last recorded submit is the one this screen just sent.
        JsonObject submit = updates.submits.get(updates.submits.size() - 1);
        assertEquals("COMMISSIONED", submit.get("serialNumberUpdateType").getAsString());
        assertEquals("INCORRECT_STATUS", submit.get("reasonCode").getAsString());
        assertEquals("Blocked", submit.get("itemStatusUpdateType").getAsString());
        assertEquals("Commissioned", cloud.containers.get(serial).get("status").getAsString());
        assertEquals("Blocked", cloud.containers.get(serial).get("itemStatus").getAsString());
        // The local table is emptied together with the cloud queue after a successful submit.
        assertEquals(0, localTags(screen));
    }
}
