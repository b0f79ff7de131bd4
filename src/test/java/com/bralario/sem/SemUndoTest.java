/*
 * Runs the undo variant of the SEM status update, on the same update screen but reached from
 * undo_number_status_options. U2001 starts DISPENSED, and undoing a DISPENSED event returns it to
 * ACTIVE. The request carries eventType DISPENSED with isUndo true. Scanning, listing and done
 * reuse SemUpdateTest's helpers, so their count and reset checks apply here too.
 */
package com.bralario.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.options.view.OptionsActivity;
import com.bralario.statusupdate.view.SemStatusUpdateActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Undo number status (SEM): the update screen opened with is_undo; the undone event's pack goes
 * back to ACTIVE in the cloud, and is counted, listed, and done.
 */
@RunWith(RobolectricTestRunner.class)
public class SemUndoTest {

    @Test
    public void undoesNumberStatus() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Sem.known(cloud, "U2001", "DISPENSED");
        Screens screens = new Screens();
        OptionsActivity options = Sem.login(cloud, screens, "SEMUNDO");
        options.findViewById(R.id.undo_number_status_options).performClick();
        SemStatusUpdateActivity screen = screens.follow(SemStatusUpdateActivity.class, 10000);
        Host.settle();
        // The event chosen is the one being undone, not the state the pack should reach.
        Sem.choose(screen, R.id.event_type_dropdown, screen.getString(R.string.dispensed));

        // ACTIVE is the state that both the backend and the screen must show after the undo.
        JsonObject request = SemUpdateTest.scanAndList(cloud, screens, screen, "U2001", "ACTIVE");
        assertEquals("DISPENSED", request.get("eventType").getAsString());
        assertTrue(request.get("isUndo").getAsBoolean());
        SemUpdateTest.done(cloud, screen);
    }
}
