/*
 * Tracks user idle time with a one-second timer, sends the app to login when it runs out, and
 * sends periodic keep-alive requests to the server. All state is static, so the timer and counters
 * outlive a service instance and are shared with the static entry points setInBackground,
 * resetIdleCounter and cancelTimer. onStartCommand starts the timer once, stores the application
 * context and checks time spent in the background. Going to the background stores a timestamp, and
 * coming back compares it with the idle timeout to either log out or reset the idle count.
 */
package com.bralario.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.MessageJson;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.login.SessionManagementRequest;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public class IdleTimeoutService extends SessionAwareService {
    private static final Logger logger = Logger.getLogger(IdleTimeoutService.class.getName());

    /**
     * Non-null only while counting; startTimer does nothing while it is set, and cancelTimer
     * clears it.
     */
    private static Timer timer;
    private static Context appContext;

    private static boolean inBackground = false;
    /**
     * idleCounter counts seconds since the last user reset and drives logout; serverCounter counts
     * seconds since the last keep-alive.
     */
    private static int idleCounter;
    private static int serverCounter;
    /**
     * Fallback in seconds for intents without the extra; startTimer overwrites it, so later starts
     * reuse the last value given.
     */
    private static int defaultIdleTimeout = 300;
    private static int serverTimeoutDifference = 2;
    private static int idleTimeout;

    public static synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            logger.log(Level.FINE, "Timer has been cancelled");
            timer = null;
        }
    }

    /**
     * Only a call made while no timer exists takes effect, so new values in later intents are
     * ignored until cancelTimer runs. Schedules the first tick at once, then one every 1000 ms on
     * the Timer's own thread.
     */
    private void startTimer(int idleTimeoutValue, int serverTimeoutDifferenceValue) {
        if (timer == null) {
            logger.log(Level.FINE, "Idle timeout setting: " + idleTimeoutValue + " seconds.");
            idleTimeout = idleTimeoutValue;
            defaultIdleTimeout = idleTimeoutValue;
            serverTimeoutDifference = serverTimeoutDifferenceValue;
            idleCounter = 0;
            serverCounter = 0;
            timer = new Timer();

            logger.log(Level.FINE, "Invoking logout timer with above setting.");

            TimerTickTask timerTask = new TimerTickTask() {
                @Override
                public void run() {
                    onTimerTick();
                }
            };

            timer.schedule(timerTask, 0, 1000);
        }
    }


    private static void checkElapsedSinceLastActivity() {
        Long now = Calendar.getInstance().getTimeInMillis();
        Long lastActivity = SharedPreferenceHelper.getLastActivityTimestamp(appContext);
        if (lastActivity > 0) {
            // Invoke logout immediately if the app was in the background for
            // longer than idle_timeout
            Long idleTimeoutMillis = lastActivity + (idleTimeout * 1000);
            // Example: an idleTimeout of 300 and a timestamp stored at 10000 ms give a deadline of
            // 310000 ms. Returning at 320000 ms logs out, and returning at 200000 ms only resets
            // the idle count.
            if (now > idleTimeoutMillis) {
                // The app went into background thread and exceeded the idle_timeout
                logger.log(Level.FINE, "Application has timed out while running in the background." +
                        " User will be logged out.");
                cancelTimer();
                navigateToLogin();
            } else {
                // The app went into background thread but set within idle_timeout duration
                resetIdleCounter();
            }
        }
    }

    /**
     * Called with true when the app goes to the background and with false when it returns. Before
     * onStartCommand sets appContext, both cases only record the flag.
     */
    public static void setInBackground(boolean isInBackground) {
        inBackground = isInBackground;

        if (appContext != null) { // Prevent NullPointerException when app starts
            if (isInBackground) {
                storeLastActivity();
            } else {
                checkElapsedSinceLastActivity();
            }
        }
    }

    /**
     * Navigate to login screen
     */
    private static void navigateToLogin() {
        Intent intent = new Intent(appContext.getString(R.string.idle_timeout_navigate_to_login));
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Called on every 1 second {@link TimerTickTask#run()}
     */
    private void onTimerTick() {
        // Locks the class, which is the same monitor the static synchronized methods use, so a
        // reset or cancel cannot interleave with a tick.
        synchronized (IdleTimeoutService.class) {

            idleCounter++;
            serverCounter++;

            // Example: with idleTimeout 300 this fires at tick 300. Cancelling the timer here means it
            // fires only once in the foreground. While in the background the timer keeps running, no
            // broadcast or keep-alive is sent once the count is reached, and the stored timestamp is
            // compared later in setInBackground(false).
            if ((idleCounter % idleTimeout) == 0) {
                logger.log(Level.FINE, "Countdown reached 0!");

                if (!inBackground) {
                    cancelTimer();
                    logger.log(Level.FINE, "logout to login activity.");
                    navigateToLogin();
                }

            } else if (idleCounter < idleTimeout
                    && serverCounter >= (idleTimeout - serverTimeoutDifference)) {
                logger.log(Level.FINE, "Server Timeout Reached, but user has not reached Idle Timeout. " +
                        "Resetting server timeout.");
                sendServerAlive();
            }
        }
    }

    private static void storeLastActivity() {
        SharedPreferenceHelper.storeLastActivityTimestamp(appContext);
    }

    private void resetServerCounter() {
        if (timer != null) {
            serverCounter = 0;
        } else {
            logger.log(Level.FINE, "Could not reset server timer, timer is not started!");
        }
    }

    /**
     * Resets only while a timer exists; calls before startTimer or after cancelTimer just log a
     * line.
     */
    public static synchronized void resetIdleCounter() {
        if (timer != null) {
            idleCounter = 0;
        } else {
            logger.log(Level.FINE, "Could not reset timer, timer is not started!");
        }
    }

    /**
     * sends an alive to heartbeat server endpoint.
     */
    private void sendServerAlive() {

        // Starts MessagingService with the server-alive endpoint, a SESSION_MANAGEMENT_REQUEST
        // message, and the event names to broadcast on success and on error.
        Intent loginIntent = new Intent(this, MessagingService.class);

        loginIntent.putExtra(getString(R.string.messaging_service_endpoint), Endpoint.SERVER_ALIVE_ENDPOINT.toString());
        loginIntent.putExtra(getString(R.string.message_type), MessageType.SESSION_MANAGEMENT_REQUEST.toString());

        String messageJson = MessageJson.toJson(new SessionManagementRequest());
        loginIntent.putExtra(getString(R.string.messaging_service_message), messageJson);
        loginIntent.putExtra(getString(R.string.messaging_service_success_broadcast), MessageEvent.SESSION_UPDATED.toString());
        loginIntent.putExtra(getString(R.string.messaging_service_error_broadcast), MessageEvent.ERROR_RESPONSE.toString());

        startService(loginIntent);

        // display progress dialog message
        Intent intent = new Intent(getString(R.string.display_progress_dialog));
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

        // Restarts the keep-alive window, so the next request comes after another idleTimeout
        // minus serverTimeoutDifference seconds.
        resetServerCounter();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        int idleTimeoutValue = intent.getIntExtra(getString(R.string.idle_timeout_value), defaultIdleTimeout);
        int serverTimeoutDifferenceValue = intent.getIntExtra(getString(R.string.server_timeout_difference), serverTimeoutDifference);
        startTimer(idleTimeoutValue, serverTimeoutDifferenceValue);

        // Fetch application context for later use
        appContext = getApplicationContext();

        // Must follow the appContext assignment, or the null guard in setInBackground would skip
        // the background-time check.
        setInBackground(false);
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops ticking and clears the context, so later setInBackground calls only update the
        // flag until the service starts again.
        cancelTimer();
        appContext = null;
    }

    /**
     * A TimerTask subtype with no members of its own; startTimer subclasses it to forward each
     * tick to onTimerTick.
     */
    private abstract class TimerTickTask extends TimerTask {
    }
}
