/*
 * Drives one decommission screen through each queue rule in turn, so every step starts from the
 * state the previous one left. Serials seeded as destroyed, or not seeded at all, are refused with
 * the error on the serial field. A seeded serial is queued, typed again to raise a removal prompt,
 * and removed. It is then queued again while the cloud's queue is cleared behind the screen, so
 * the submit is refused, and finally cancel empties both queues.
 */
package com.bralario.statusupdate;

import static com.bralario.Screens.text;
import static com.bralario.statusupdate.StatusUpdateScreens.dialogShows;
import static com.bralario.statusupdate.StatusUpdateScreens.known;
import static com.bralario.statusupdate.StatusUpdateScreens.knownAs;
import static com.bralario.statusupdate.StatusUpdateScreens.localTags;
import static com.bralario.statusupdate.StatusUpdateScreens.open;
import static com.bralario.statusupdate.StatusUpdateScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.serialnumberstatus.Codes;
import com.bralario.statusupdate.view.SomStatusUpdateDecommissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Cloud;
import backend.StatusUpdates;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The queue rules the status update jobs rest on (decommission screen): a serial number the cloud
 * refuses (destroyed, or unknown to it) is not queued and the refusal shows on the field; scanning
 * a queued serial number again asks, then removes it (cloud queue, local table, count, Complete
 * hidden with an empty queue); a submit the cloud refuses for its empty queue shows the refusal and
 * keeps the screen; cancel empties the cloud's queue and resets the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueRulesTest {

    @Test
    public void refusalsRemovalEmptyQueueAndCancel() throws Exception {
        Cloud cloud = Host.backend().cloud();
        StatusUpdates updates = cloud.feature(StatusUpdates.class);
        String destroyed = Codes.sgtin("0061414111111", "GONE01");
        // Seeded with status Destroyed, so typing it must be refused.
        knownAs(cloud, destroyed, "Destroyed", Codes.gtin("0061414111111"));
        String serial = Codes.sgtin("0061414122222", "RUL001");
        String other = Codes.sgtin("0061414122222", "RUL002");
        known(cloud, serial, Codes.gtin("0061414122222"));
        known(cloud, other, Codes.gtin("0061414122222"));
        Screens screens = new Screens();
        String device = SignIn.activate(screens, cloud, "SURULES");
        SomStatusUpdateDecommissionActivity screen = open(screens, R.id.status_update_decom,
                SomStatusUpdateDecommissionActivity.class);

        type(screen, destroyed);
        // Only the end of the error is checked, so any text placed before the resource string is
        // allowed.
        assertTrue("refused", Host.await(() -> error(screen).endsWith(screen.getString(R.string.sn_is_destroyed)), 10000));
        assertTrue(updates.queue(device).isEmpty());
        assertEquals(0, localTags(screen));

        // NEW001 is never seeded, so the cloud does not know this serial.
        type(screen, Codes.sgtin("0061414122222", "NEW001"));
        assertTrue("unknown refused", Host.await(
                () -> error(screen).endsWith(screen.getString(R.string.not_found_in_som)), 10000));
        assertTrue(updates.queue(device).isEmpty());

        String formatted = "(01)" + Codes.gtin("0061414122222") + "(21)RUL001";
        type(screen, serial);
        assertTrue("queued", Host.await(() -> updates.queue(device).size() == 1
                && text(screen, R.id.each_count).equals("1"), 10000));
        // A successful queue clears the error left on the field by the refusals above.
        assertEquals("", error(screen));

        // Typing an already queued serial does not queue it twice; it raises a prompt to remove it
        // that names the serial in its (01)…(21) form.
        type(screen, serial);
        String prompt = String.format(screen.getString(R.string.remove_from_status_update_prompt),
                formatted);
        assertTrue("asked to remove", Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && dialogShows(prompt), 10000));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes_button).performClick();
        assertTrue("removed", Host.await(() -> updates.queue(device).isEmpty()
                && text(screen, R.id.each_count).equals("0"), 10000));
        assertTrue(Screens.shows(screen, String.format(screen.getString(R.string.status_update_remove_tag),
                formatted)));
        assertEquals(0, localTags(screen));
        // An empty queue hides Complete as INVISIBLE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.status_update_submit_button).getVisibility());

        type(screen, serial);
        assertTrue("queued again", Host.await(() -> updates.queue(device).size() == 1
                && text(screen, R.id.each_count).equals("1"), 10000));
        // Emptying only the cloud's queue leaves one tag in the local table, so the screen still
        // offers Complete while the cloud refuses a submit with nothing queued.
        updates.queue(device).clear();
        screen.findViewById(R.id.status_update_submit_button).performClick();
        Screens.confirm();
        assertTrue("submit refused", Host.await(() -> error(screen).endsWith(String.format(
                screen.getString(R.string.cannot_be_updated), "An empty queue")), 10000));
        // The refusal keeps both the local tag and the button, leaving the screen as it was.
        assertEquals(1, localTags(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.status_update_submit_button).getVisibility());

        type(screen, other);
        // Size 1 holds because the cloud queue was cleared above, so only this serial is in it.
        assertTrue("queued before cancel", Host.settle(() -> updates.queue(device).size() == 1));
        screen.findViewById(R.id.cancel_button).performClick();
        Screens.confirm();
        String cancelled = screen.getString(R.string.status_update_cancelled);
        assertTrue("cancelled in the cloud, screen reset", Host.await(() -> updates.queue(device).isEmpty()
                && Screens.shows(screen, cancelled), 10000));
        // Cancel empties the local table as well as the cloud queue.
        assertEquals(0, localTags(screen));
    }

    /**
     * Returns the serial field's error as text, or an empty string when none is set, so callers
     * can use endsWith and equals without a null check.
     */
    private static String error(Activity screen) {
        CharSequence error = ((TextInputLayout) screen.findViewById(R.id.serial_number_input)).getError();
        return error == null ? "" : error.toString();
    }
}
