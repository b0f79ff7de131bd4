package com.bralario.core;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.login.view.LoginActivity;
import com.bralario.options.view.OptionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Cloud;
import tracelink.com.iot_android.honeywell.prod.R;

/**
 * IdleTimeoutService as the login starts it: while the user touches the screen the server's
 * counter runs out first and the keep-alive is sent (the cloud answers SESSION_UPDATED); once the
 * touches stop, the idle timeout returns to the login screen with the session expired message.
 */
@RunWith(RobolectricTestRunner.class)
public class IdleTimeoutTest {

    private static final String KEEP_ALIVE = "device-session-management/keep-alive";

    @Test
    public void touchesKeepTheSessionAliveAndIdleReturnsToLogin() throws Exception {
        Cloud cloud = Host.backend().cloud();
        cloud.idleTimeout = 3;
        Screens screens = new Screens();
        OptionsActivity options = SignIn.menu(screens, cloud, "IDLETIMEOUT");

        assertTrue("keep-alive sent while touched", Host.await(() -> {
            long now = SystemClock.uptimeMillis();
            options.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            return !cloud.received(KEEP_ALIVE).isEmpty();
        }, 10000));
        assertTrue("session kept", cloud.received(KEEP_ALIVE).size() >= 1);

        LoginActivity login = screens.follow(LoginActivity.class, 10000);
        String expired = login.getString(R.string.user_session_has_expired_message);
        assertTrue("session expired shown", Host.await(() -> Screens.shows(login, expired), 10000));
    }
}
