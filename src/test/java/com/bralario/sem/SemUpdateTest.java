/*
 * Updates pack U1001 from ACTIVE to DISPENSED on the SEM status update screen, with the market
 * chosen before the event type. Two package-visible helpers are shared with SemUndoTest.
 * scanAndList scans one pack and waits for the target state in both the backend and the screen. It
 * checks the list for one success and no failure, and returns the first scan request's message.
 * done taps done and waits for the screen to reset.
 */
package com.bralario.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.core.view.SemSerialNumberListActivity;
import com.bralario.options.view.OptionsActivity;
import com.bralario.statusupdate.view.SemStatusUpdateActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Update number status (SEM): the market and event type chosen, a scanned pack's state is
 * changed by the cloud, counted, listed, and done.
 */
@RunWith(RobolectricTestRunner.class)
public class SemUpdateTest {

    @Test
    public void updatesNumberStatus() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Sem.known(cloud, "U1001", "ACTIVE");
        Screens screens = new Screens();
        OptionsActivity options = Sem.login(cloud, screens, "SEMUPDATE");
        options.findViewById(R.id.status_update_options).performClick();
        SemStatusUpdateActivity screen = screens.follow(SemStatusUpdateActivity.class, 10000);
        Host.settle();
        // Each market change rebuilds the event types for that market.
        Sem.choose(screen, R.id.sns_market_dropdown, screen.getString(R.string.germany));
        Sem.choose(screen, R.id.sns_market_dropdown, screen.getString(R.string.united_states));
        Sem.choose(screen, R.id.event_type_dropdown, screen.getString(R.string.dispensed));

        JsonObject request = scanAndList(cloud, screens, screen, "U1001", "DISPENSED");
        assertEquals("DISPENSED", request.get("eventType").getAsString());
        // A plain update sends isUndo as false.
        assertTrue(!request.get("isUndo").getAsBoolean());
        done(cloud, screen);
    }

    /**
     * Reads request index 0, so the caller's scan must be the first SEM_CONTAINER_SCAN_REQUEST of
     * the test.
     */
    static JsonObject scanAndList(Cloud cloud, Screens screens, Activity screen, String serial,
            String state) throws Exception {
        screen.findViewById(R.id.sns_edit_text).requestFocus();
        Sem.scan(Sem.barcode(serial));
        // Both the backend's stored status and the screen's state text must reach the target
        // before the wait ends.
        Sem.await("state changed", () -> state.equals(Sem.status(cloud, serial))
                && state.equals(Screens.text(screen, R.id.sns_state)));
        Screens.tap(screen, screen.getString(R.string.serial_numbers));
        SemSerialNumberListActivity list = screens.follow(SemSerialNumberListActivity.class, 10000);
        assertEquals(1, list.getRows().size());
        // This default is 0 where the others use -1; the expected 1 still fails if the extra is
        // missing.
        assertEquals(1, list.getIntent().getIntExtra(list.getString(R.string.success_count_key), 0));
        assertEquals(0, list.getIntent().getIntExtra(list.getString(R.string.failure_count_key), -1));
        // Going back returns to the update screen, so done can be tapped there.
        screens.back();
        return cloud.received("SEM_CONTAINER_SCAN_REQUEST").get(0).getAsJsonObject("message");
    }

    static void done(Cloud cloud, Activity screen) throws Exception {
        Screens.tap(screen, screen.getString(R.string.done));
        // The screen stays open after done, and its reset shows as an empty serial field.
        Sem.await("done answered, screen reset", () -> cloud.received("SEM_STATUS_UPDATE_DONE_REQUEST").size() == 1
                && Screens.text(screen, R.id.sns_edit_text).isEmpty());
    }
}
