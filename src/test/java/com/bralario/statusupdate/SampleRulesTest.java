package com.bralario.statusupdate;

import static com.bralario.statusupdate.StatusUpdateScreens.known;
import static com.bralario.statusupdate.StatusUpdateScreens.open;
import static com.bralario.statusupdate.StatusUpdateScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.login.SignIn;
import com.bralario.serialnumberstatus.Codes;
import com.bralario.statusupdate.view.SomStatusUpdateSampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import backend.StatusUpdates;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * The fields the sample screen requires before it sends the sample request: an inspection country
 * that is one of the listed ones, a sampling entity from the lookup when one is typed, and for
 * the Russian Federation a sampling entity. Each refusal shows on its field and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleRulesTest {

    @Test
    public void requiresCountryAndSamplingEntity() throws Exception {
        Cloud cloud = Host.backend().cloud();
        StatusUpdates updates = cloud.feature(StatusUpdates.class);
        Screens screens = new Screens();
        String device = SignIn.activate(screens, cloud, "SUSAMPLERULES");
        SomStatusUpdateSampleActivity screen = open(screens, R.id.status_update_sample,
                SomStatusUpdateSampleActivity.class);
        String serial = Codes.sgtin("0061414133333", "SRU001");
        known(cloud, serial, Codes.gtin("0061414133333"));
        type(screen, serial);
        assertTrue("queued", Host.await(() -> updates.queue(device).size() == 1, 10000));
        EditText country = screen.findViewById(R.id.inspection_country_code_text_view);
        EditText entity = screen.findViewById(R.id.sampling_entity_text_view);

        country.setText("");
        refused(screen, R.id.inspection_country_code_input, R.string.missing_inspection_country_code);
        country.setText("XX (Nowhere)");
        refused(screen, R.id.inspection_country_code_input, R.string.invalid_inspection_country_code);
        country.setText("US (" + CountryCode.UNITED_STATES.getAsciiName() + ")");
        entity.setText("Somewhere unknown");
        refused(screen, R.id.sampling_entity_input, R.string.invalid_sampling_entity);
        entity.setText("");
        country.setText("RU (" + CountryCode.RUSSIAN_FEDERATION.getAsciiName() + ")");
        refused(screen, R.id.sampling_entity_input, R.string.missing_sampling_entity_russia);

        assertEquals(0, cloud.received("serial-number-status/update?snem=SOM").size());
        assertEquals(1, updates.queue(device).size());
    }

    /** Taps Complete and YES, then waits for the error on the field; clears it for the next step. */
    private static void refused(Activity screen, int layout, int message) throws Exception {
        screen.findViewById(R.id.status_update_submit_button).performClick();
        Screens.confirm();
        String expected = screen.getString(message);
        TextInputLayout input = screen.findViewById(layout);
        assertTrue(expected, Host.await(() -> input.getError() != null
                && input.getError().toString().endsWith(expected), 5000));
    }
}
