package com.bralario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralario.Host;
import com.bralario.Screens;
import com.bralario.login.SignIn;
import com.bralario.login.view.LoginActivity;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import backend.Cloud;

/**
 * Logging: the app's log records (root LogHandler installed by IOTApplication) reach the cloud's log
 * topic through LoggingService, marked with the device identifier. When a thread of the app
 * fails, the crash logging handler a screen installs logs the exception before the handler it
 * replaced runs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void appLogRecordsArePublishedOnTheLogTopic() throws Exception {
        Cloud cloud = Host.backend().cloud();
        SignIn.activate(new Screens(), cloud, "LOGGING");
        // The login screen's resume record, queued until the connection is up, as LogHandler
        // formats it.
        assertTrue("log record received", Host.await(() -> {
            synchronized (cloud.logs) {
                for (String log : cloud.logs) {
                    String message = new JsonParser().parse(log).getAsJsonObject().get("message").getAsString();
                    if (message.startsWith("INFO - com.bralario.core.view.BaseActivity: { ")
                            && message.endsWith(" } onResume: com.bralario.login.view.LoginActivity")) {
                        return true;
                    }
                }
            }
            return false;
        }, 20000));
    }

    @Test
    public void uncaughtExceptionIsLoggedBeforeTheDefaultHandler() throws Exception {
        List<Integer> loggedBefore = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
            int logged = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LoginActivity.class.getCanonicalName())) {
                if (item.throwable == exception) {
                    logged++;
                }
            }
            loggedBefore.add(logged);
        });
        new Screens().launch();

        Thread failing = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        failing.start();
        failing.join();
        assertEquals(1, loggedBefore.size());
        assertTrue("logged by the screen's handler first", loggedBefore.get(0) >= 1);
    }
}
