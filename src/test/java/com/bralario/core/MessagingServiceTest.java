/*
 * Drives one activated device through three exchanges on the app-configuration request that the
 * Receive button sends. These follow the removal of the cloud's sessions for the device, a held
 * reply, and a reply held past the timeout. The counts of requests the cloud received show whether
 * a click actually sent one.
 */
package com.bralario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.login.view.LoginActivity;
import com.bralario.options.view.OptionsActivity;
import com.bralario.receive.view.ReceiveDeliveryNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * MessagingService and LoginService as the app starts them: an error in the reply header
 * (the cloud ended the session) reaches the screen as its error; while a request is in flight a
 * second one is not sent, and the reply frees the slot; a reply that comes after the 30 s
 * timeout is dropped, and the next request is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private static final String APP_CONFIG = "application-configuration/get-app-config";

    @Test
    public void errorsReachTheScreenAndOneRequestIsInFlight() throws Exception {
        Cloud cloud = Host.backend().cloud();
        Screens screens = new Screens();
        String device = SignIn.activate(screens, cloud, "MESSAGING");
        SignIn.login(screens.current(), Cloud.USER, Cloud.PASSWORD);
        OptionsActivity options = screens.follow(OptionsActivity.class, 10000);

        // Deleting every session the cloud holds for this device makes the reply to the next
        // request carry the session-ended error.
        cloud.sessionsOf(device).forEach(session -> cloud.sessions.remove(session.id));
        options.findViewById(R.id.receive_options).performClick();
        LoginActivity login = screens.follow(LoginActivity.class, 10000);
        String expired = login.getString(R.string.user_session_has_expired_message);
        assertTrue("session expired shown", Host.await(() -> Screens.shows(login, expired), 10000));
        // Exactly one request: the error reply is not followed by a resend.
        assertEquals(1, cloud.received(APP_CONFIG).size());

        assertTrue(SignIn.awaitSite(login, 20000));
        SignIn.login(login, Cloud.USER, Cloud.PASSWORD);
        OptionsActivity again = screens.follow(OptionsActivity.class, 10000);
        // The test relies on hold keeping replies back until release, so the first request stays
        // in flight.
        cloud.hold();
        again.findViewById(R.id.receive_options).performClick();
        assertTrue(Host.await(() -> cloud.received(APP_CONFIG).size() == 2, 10000));
        again.findViewById(R.id.receive_options).performClick();
        // Waits 3 s for a third request; none may arrive while the second one is unanswered.
        assertFalse("second request not sent", Host.await(() -> cloud.received(APP_CONFIG).size() > 2, 3000));
        cloud.release();
        screens.follow(ReceiveDeliveryNumberActivity.class, 10000);
        // Still two after the release, so the blocked click was dropped rather than queued.
        assertEquals(2, cloud.received(APP_CONFIG).size());

        OptionsActivity menu = (OptionsActivity) screens.back();
        cloud.hold();
        menu.findViewById(R.id.receive_options).performClick();
        String unresponsive = menu.getString(R.string.messaging_service_cloud_not_responsive);
        // Waits up to 40 s, which is longer than the 30 s reply timeout.
        assertTrue("timeout shown", Host.await(() -> Screens.shows(menu, unresponsive), 40000));
        cloud.release();
        // No new screen may start within 3 s of the late reply arriving.
        assertFalse("late reply dropped", Host.await(
                () -> shadowOf(menu).peekNextStartedActivity() != null, 3000));
        menu.findViewById(R.id.receive_options).performClick();
        screens.follow(ReceiveDeliveryNumberActivity.class, 10000);
    }
}
