/*
 * Runs two login and logout rounds on one activated device, leaving the options screen first with
 * the menu's logout button and then with Back. Both rounds share the helper loggedOut, which waits
 * for the login screen and takes the expected logout count as a running total across the rounds.
 */
package com.bralario.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.login.view.LoginActivity;
import com.bralario.options.view.OptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Logout: the menu's logout and Back on the options screen send the logout request, the cloud
 * ends the session, the app clears it and is back on the login screen with the site shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logsOutFromTheMenuAndWithBack() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Screens screens = new Screens();
        // Activation leaves the login screen current, so the login on the next line types into it.
        String device = SignIn.activate(screens, cloud, "LOGOUTTEST");

        SignIn.login(screens.current(), Cloud.USER, Cloud.PASSWORD);
        OptionsActivity options = screens.follow(OptionsActivity.class, 10000);
        options.findViewById(R.id.logout_options).performClick();
        loggedOut(cloud, screens, device, 1);

        SignIn.login(screens.current(), Cloud.USER, Cloud.PASSWORD);
        screens.follow(OptionsActivity.class, 10000);
        screens.back();
        // Passing 2 here, not 1, because the cloud's record of logout requests keeps the first
        // round's request.
        loggedOut(cloud, screens, device, 2);
    }

    private static void loggedOut(Cloud cloud, Screens screens, String device, int logouts) throws Exception {
        LoginActivity login = screens.follow(LoginActivity.class, 10000);
        // Polls until both the request count and the emptied session identifier hold, since the
        // cloud answer and the local clearing may finish at different times.
        assertTrue("logout answered", Host.await(() -> cloud.received("device-session-management/logout").size()
                == logouts && SharedPreferenceHelper.getSessionId(login).isEmpty(), 10000));
        assertTrue(cloud.sessionsOf(device).isEmpty());
        assertTrue("site shown again", SignIn.awaitSite(login, 20000));
        // Counts again after the site has appeared, so a second logout sent during the wait would
        // fail the test.
        assertEquals(logouts, cloud.received("device-session-management/logout").size());
    }
}
