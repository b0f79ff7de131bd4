package com.bralario.statusupdate;

import static com.bralario.Screens.text;
import static com.bralario.statusupdate.StatusUpdateScreens.known;
import static com.bralario.statusupdate.StatusUpdateScreens.localTags;
import static com.bralario.statusupdate.StatusUpdateScreens.open;
import static com.bralario.statusupdate.StatusUpdateScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.login.SignIn;
import com.bralario.serialnumberstatus.Codes;
import com.bralario.statusupdate.view.SomStatusUpdateSampleActivity;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.StatusUpdates;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Sample: the country starts at the company location's, the sampling entity comes from the
 * type-ahead, the sampling reason from its dropdown; the sample request samples the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleTest {

    @Test
    public void samplesWithCountryEntityAndReason() throws Exception {
        Cloud cloud = Host.backend().cloud();
        StatusUpdates updates = cloud.feature(StatusUpdates.class);
        Screens screens = new Screens();
        String device = SignIn.activate(screens, cloud, "SUSAMPLE");
        SomStatusUpdateSampleActivity screen = open(screens, R.id.status_update_sample,
                SomStatusUpdateSampleActivity.class);
        EditText country = screen.findViewById(R.id.inspection_country_code_text_view);
        assertEquals("US (" + CountryCode.UNITED_STATES.getAsciiName() + ")", country.getText().toString());

        String serial = Codes.sgtin("0061414198765", "SAM001");
        // The serial has to be known before it is typed: the status shown on screen comes from
        // this container record, which has no target markets.
        known(cloud, serial, Codes.gtin("0061414198765"));
        type(screen, serial);
        // Both must hold together: exactly one queued item, and the status text read back from the
        // container record.
        assertTrue("queued", Host.await(() -> updates.queue(device).size() == 1
                && text(screen, R.id.sns_sn_status).equals("Commissioned"), 10000));
        assertEquals(1, localTags(screen));
        assertFalse("no each count", Screens.shows(screen, screen.getString(R.string.num_eaches)));

        // The text is set directly in the same code-plus-name form, and the submit below has to
        // carry the enum name RUSSIAN_FEDERATION for it.
        country.setText("RU (" + CountryCode.RUSSIAN_FEDERATION.getAsciiName() + ")");
        ((Spinner) screen.findViewById(R.id.reason_code_dropdown)).setSelection(1);
        Host.await(() -> true, 0);
        EditText entity = screen.findViewById(R.id.sampling_entity_text_view);
        entity.requestFocus();
        entity.setText("moscow");
        // Advancing the main looper's clock by 800 ms runs tasks posted with delays up to that
        // long; the next check expects this to send one facility-list request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue("entity list received", Host.await(() -> cloud.received(
                "serial-number-status/get-facility-list").size() == 1, 10000));
        // A second text makes a second lookup; its leading digits are the identifier value the
        // submit must carry.
        entity.setText("0614141000043 GLN");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue("entity picked", Host.await(() -> cloud.received(
                "serial-number-status/get-facility-list").size() == 2, 10000));
        Host.await(() -> true, 0);

        screen.findViewById(R.id.status_update_submit_button).performClick();
        // Submitting opens a confirmation dialog; the update is only sent once it is confirmed.
        Screens.confirm();
        assertTrue("submitted", Host.await(() -> updates.queue(device).isEmpty()
                && Screens.shows(screen, screen.getString(R.string.sample_update_completed)), 10000));
        // The last entry is this test's submit, even if earlier tests left others in the list.
        JsonObject submit = updates.submits.get(updates.submits.size() - 1);
        assertEquals("SAMPLE_REQUEST", submit.get("messageType").getAsString());
        assertEquals("SAMPLED", submit.get("serialNumberUpdateType").getAsString());
        assertEquals("RUSSIAN_FEDERATION", submit.get("countryCode").getAsString());
        assertEquals("0614141000043", submit.getAsJsonObject("samplingEntity").get("identifierValue").getAsString());
        assertEquals("ARCHIVAL", submit.get("samplingReasonCode").getAsString());
        // The cloud itself updated the container record, not only the queued message.
        assertEquals("Sampled", cloud.containers.get(serial).get("status").getAsString());
        assertEquals("Sample", cloud.containers.get(serial).get("itemStatus").getAsString());
        // After a completed sample the form resets: the country goes back to the device's default
        // and the entity field is cleared.
        assertEquals("US (" + CountryCode.UNITED_STATES.getAsciiName() + ")", country.getText().toString());
        assertEquals("", entity.getText().toString());
    }
}
