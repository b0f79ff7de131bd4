/*
 * Registers pack R1001 as DISPENSED and tries to mark it STOLEN on the status update screen. The
 * backend refuses the change. The screen's serial input layout shows an error naming the current
 * state, and the stored status does not change. The request is still sent, carrying the chosen
 * event type.
 */
package com.bralario.sem;

import static org.junit.Assert.assertEquals;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.options.view.OptionsActivity;
import com.bralario.statusupdate.view.SemStatusUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * A SEM state change from the wrong state: the cloud refuses it, the screen shows why, the pack
 * keeps its state.
 */
@RunWith(RobolectricTestRunner.class)
public class SemRefusalTest {

    @Test
    public void stateChangeFromTheWrongStateIsRefused() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Sem.known(cloud, "R1001", "DISPENSED");
        Screens screens = new Screens();
        OptionsActivity options = Sem.login(cloud, screens, "SEMREFUSE");
        options.findViewById(R.id.status_update_options).performClick();
        SemStatusUpdateActivity screen = screens.follow(SemStatusUpdateActivity.class, 10000);
        // The screen is settled before the dropdown is chosen, as SemUpdateTest and SemUndoTest
        // also do.
        Host.settle();
        Sem.choose(screen, R.id.event_type_dropdown, screen.getString(R.string.stolen));

        // The serial field is given focus before the scan, as in the other SEM scan tests.
        screen.findViewById(R.id.sns_edit_text).requestFocus();
        Sem.scan(Sem.barcode("R1001"));
        Sem.await("refusal shown", () -> Sem.error(screen, R.id.serial_number_input).contains("DISPENSED"));
        assertEquals("DISPENSED", Sem.status(cloud, "R1001"));
        // The refused request was sent, with the event type taken from the dropdown choice.
        assertEquals("STOLEN", cloud.received("SEM_CONTAINER_SCAN_REQUEST").get(0).getAsJsonObject("message")
                .get("eventType").getAsString());
    }
}
