/*
 * Registers one scanned serial that was never seeded in the cloud. A GS1 string with the SGTIN, an
 * expiry and a lot is presented to the scanner with the serial field focused, and the test waits
 * until it is queued, counted and its lot is shown. The submit must carry update type REGISTERED
 * with the device as queue holder, and the stored container gets status Registered and the scanned
 * lot.
 */
package com.bralario.statusupdate;

import static com.bralario.Screens.text;
import static com.bralario.statusupdate.StatusUpdateScreens.localTags;
import static com.bralario.statusupdate.StatusUpdateScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.serialnumberstatus.Codes;
import com.bralario.statusupdate.view.SomStatusUpdateRegisterActivity;
import com.honeywell.aidc.BarcodeReader;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.StatusUpdates;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Register: scanned serial numbers unknown to the cloud are queued with their product, lot and
 * expiry; the submit (update type REGISTERED) registers them.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registersScannedSerialNumbers() throws Exception {
        Cloud cloud = Host.backend().cloud();
        StatusUpdates updates = cloud.feature(StatusUpdates.class);
        Screens screens = new Screens();
        String device = SignIn.activate(screens, cloud, "SUREGISTER");
        SomStatusUpdateRegisterActivity screen = open(screens, R.id.status_update_register,
                SomStatusUpdateRegisterActivity.class);

        String serial = Codes.sgtin("0061414167890", "REG001") + "\u001d17261130" + "10LOT77";
        screen.findViewById(R.id.sns_edit_text).requestFocus();
        Host.await(() -> true, 0);
        // The call must return a positive value for the scan to count as read.
        assertTrue("scanner read", BarcodeReader.presentBarcode(serial, "j") > 0);
        // The cloud stores the container under the bare SGTIN, without the expiry and lot that
        // were part of the scan.
        String id = Codes.sgtin("0061414167890", "REG001");
        assertTrue("queued", Host.await(() -> updates.queue(device).size() == 1
                && text(screen, R.id.total_count_text).equals("1"), 10000));
        assertEquals("LOT77", text(screen, R.id.lot_text));
        assertEquals(1, localTags(screen));

        screen.findViewById(R.id.status_update_submit_button).performClick();
        Screens.confirm();
        assertTrue("submitted", Host.await(() -> updates.queue(device).isEmpty()
                && Screens.shows(screen, screen.getString(R.string.register_update_completed)), 10000));
        JsonObject submit = updates.submits.get(updates.submits.size() - 1);
        assertEquals("REGISTERED", submit.get("serialNumberUpdateType").getAsString());
        // The queue holder is the device id that activation returned.
        assertEquals(device, submit.get("queueHolder").getAsString());
        assertEquals("Registered", cloud.containers.get(id).get("status").getAsString());
        assertEquals("LOT77", cloud.containers.get(id).getAsJsonArray("products").get(0)
                .getAsJsonObject().get("lot").getAsString());
    }
}
