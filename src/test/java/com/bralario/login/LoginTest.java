/*
 * Activates a device, then submits a wrong and then a right password on the same login screen,
 * checking both the screen and the cloud's session list. The correct login is checked end to end:
 * the screen change, the cloud session and the session id the app stores.
 */
package com.bralario.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.login.view.LoginActivity;
import com.bralario.options.view.OptionsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Login: a wrong password comes back as an error in the reply header and the login screen shows
 * the app's message; the right one opens a session on the cloud and OptionsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logsInOrShowsTheWrongPassword() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Screens screens = new Screens();
        // activate returns the device identifier under which the cloud records sessions.
        String device = SignIn.activate(screens, cloud, "LOGINTEST");
        LoginActivity activity = (LoginActivity) screens.current();

        SignIn.login(activity, Cloud.USER, "wrong");
        TextInputLayout password = activity.findViewById(R.id.login_password_input_layout);
        String refused = activity.getString(R.string.invalid_username_or_password);
        assertTrue("wrong password shown", Host.await(
                () -> password.getError() != null && refused.contentEquals(password.getError()), 10000));
        // A refused login must leave no session on the cloud for this device.
        assertTrue(cloud.sessionsOf(device).isEmpty());

        SignIn.login(activity, Cloud.USER, Cloud.PASSWORD);
        OptionsActivity options = screens.follow(OptionsActivity.class, 10000);
        List<Cloud.Session> sessions = cloud.sessionsOf(device);
        assertEquals(1, sessions.size());
        assertEquals(Cloud.USER, sessions.get(0).user);
        // The id the app saved in shared preferences must be the cloud's session id.
        assertEquals(sessions.get(0).id, SharedPreferenceHelper.getSessionId(options));
    }
}
