package com.bralario.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Site check and LoginService: after activation the shadow's environment leads to the
 * device configuration request; the login screen shows the device's site and the login button.
 * At the next start an inactive device gets the app's "disabled" message and no login button.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteCheckTest {

    @Test
    public void showsTheSiteOrTheDisabledMessage() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Screens screens = new Screens();
        String device = SignIn.activate(screens, cloud, "SITECHECK");

        LoginActivity activity = (LoginActivity) screens.current();
        TextView site = activity.findViewById(R.id.login_site_value_text_view);
        assertEquals(cloud.device(device).environment, site.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button).getVisibility());
        assertFalse(cloud.received("DEVICE_CONFIGURATION_REQUEST").isEmpty());

        cloud.device(device).active = false;
        cloud.device(device).environment = "prod-eu";
        LoginActivity restarted = screens.launch();
        String disabled = restarted.getString(R.string.configuration_notification_device_disabled_message);
        assertTrue("disabled message shown", Host.await(() -> Screens.shows(restarted, disabled), 20000));
        assertEquals(View.INVISIBLE, restarted.findViewById(R.id.login_button).getVisibility());
    }
}
