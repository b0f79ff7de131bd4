package com.bralario.core.util;

import android.content.Context;
import android.content.Intent;

import com.bralario.core.MessageEvent;
import com.bralario.core.Threading;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.service.LoggingService;

import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * A {@link Handler} for Java's native {@link Logger} that is installed on the root logger and
 * used to log system activity.
 * <br>
 * This class replaces the default logging handlers to add the logging keys required
 * for the internal logging system.
 *
 */
public class LogHandler extends Handler {

    private static final Log LOG = LogFactory.getLog(LogHandler.class);
    private static final String COM_TRACELINK_CORE_LOG = "com.bralario";
    private static final String DELIVERY_IS_COMPLETE_LOG = "delivery is complete";
    private static final String MQTT_M3_LOG = "org.eclipse.paho.client.mqttv3";
    /**
     * These match the java.util.logging values for SEVERE (1000), WARNING (900) and INFO (800).
     */
    private static final int ERROR_LOG_MIN_LEVEL = 1000;
    private static final int WARN_LOG_MIN_LEVEL = 900;
    private static final int INFO_LOG_MIN_LEVEL = 800;

    /**
     * This state is static and shared by every instance. initLogger must run before any record is
     * published, because createIntent and unsetLicensePlate read context.
     */
    private static String licensePlate;
    private static Context context;

    @Override
    public void close() {
        //this section left intentionally blank
    }

    /**
     * This method creates an {@link Intent} for the {@link LoggingService}
     *
     * @param message the message to log
     */
    private void createIntent(String message) {
        // Each record bound for Central Logging starts LoggingService with one intent. The extra
        // keys come from string resources, so the service must read the same ones.
        Intent intent = new Intent(context, LoggingService.class);
        intent.putExtra(context.getString(R.string.log_message), message);
        intent.putExtra(context.getString(R.string.logging_boolean), true);
        intent.putExtra(context.getString(R.string.messaging_service_configuration_broadcast),
                MessageEvent.CONFIGURATION_CHANGED.toString());
        context.startService(intent);
    }

    /**
     * Used to add required keys to distinguish log records being sent to
     * Central Logging. The following keys are added by this method:
     * <br>
     * <strong>licensePlate:</strong> added to all log messages to distinguish the
     * log messages from one another at the Central Logging Service.
     *
     * @param record - The {@code LogRecord} to format
     */
    private static String formatLogMessage(LogRecord record) {
        // Example: level INFO, logger com.bralario.core.X, plate P and message started give "INFO
        // - com.bralario.core.X: { P } started". A null plate prints as null.
        return record.getLevel().toString() + " - " + record.getLoggerName() + ": { "
                + licensePlate + " } " + record.getMessage();
    }

    /**
     * This method returns the Android API log level based on the {@link Level} of the
     * {@link java.util.logging.LogRecord}
     *
     * @param level the log level of the {@code LogRecord}
     * @return the Android integer that corresponds to the Java {@link Level} of the
     * {@code LogRecord}
     */
    private static int getAndroidLevel(Level level) {
        // Example: WARNING (900) maps to WARN, CONFIG (700) and FINE (500) map to DEBUG, and any
        // value from 1000 up maps to ERROR.
        int value = level.intValue();
        if (value >= ERROR_LOG_MIN_LEVEL) { // SEVERE
            return android.util.Log.ERROR;
        } else if (value >= WARN_LOG_MIN_LEVEL) { // WARNING
            return android.util.Log.WARN;
        } else if (value >= INFO_LOG_MIN_LEVEL) { // INFO
            return android.util.Log.INFO;
        } else {
            return android.util.Log.DEBUG;
        }
    }

    /**
     * Removes every handler from the root logger, including any default console handler, so
     * records reaching the root are handled only here. Context and plate are stored statically for
     * all later records.
     */
    public static void initLogger(Context context) {
        // get the root logger and remove all Handlers
        Logger root = LogManager.getLogManager().getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        // add the custom LogHandler
        root.addHandler(new LogHandler());
        LogHandler.context = context;
        LogHandler.licensePlate = SharedPreferenceHelper.getDeviceIdentifier(context);
    }

    /**
     * This method checks whether a log record should be persisted by Central Logging.
     * <br>
     * Rules for Central Logging:
     * <ul>
     * <li>the logger name, if present, must belong to the application's package</li>
     * </ul>
     *
     * @param record - The {@code LogRecord} to determine
     * @return true if the record meets the conditions to be sent to Central Logging
     */
    private boolean logIsLoggable(LogRecord record) {
        // A record with no logger name is sent. The name only has to contain the package string
        // somewhere, not start with it.
        return record.getLoggerName() != null ? record.getLoggerName()
                .contains(COM_TRACELINK_CORE_LOG) : true;
    }

    /**
     * This method logs the {@link LogRecord} message to the Android Log Utility.
     *
     * @param record the {@link LogRecord} to log
     */
    private void logToLogcat(LogRecord record) {
        // Errors always reach logcat with their throwable. Other records are dropped when they
        // come from the MQTT client or report a completed delivery. WARN, INFO and DEBUG records
        // that pass this filter reach logcat at their own level.
        int level = getAndroidLevel(record.getLevel());
        if (level == android.util.Log.ERROR) {
            // log all errors regardless of source
            android.util.Log.e(record.getLoggerName(), record.getMessage(), record.getThrown());
        } else if ((record.getLoggerName() == null || !record.getLoggerName().contains(MQTT_M3_LOG))
                && !record.getMessage().contains(DELIVERY_IS_COMPLETE_LOG)) {
            // log these messages only after filtering out noise
            if (level == android.util.Log.DEBUG) {
                android.util.Log.d(record.getLoggerName(), record.getMessage());
            } else if (level == android.util.Log.INFO) {
                android.util.Log.i(record.getLoggerName(), record.getMessage());
            } else if (level == android.util.Log.WARN) {
                android.util.Log.w(record.getLoggerName(), record.getMessage(), record.getThrown());
            }
        }
    }

    /**
     * Sets the license plate associated with the device as needed for Central Logging.
     */
    public static void setLicensePlate(String licensePlate) {
        // Applies to every later formatted message from any handler instance.
        LogHandler.licensePlate = licensePlate;
    }

    public static void unsetLicensePlate() {
        // Restores the device identifier, which needs the context stored by initLogger.
        licensePlate = SharedPreferenceHelper.getDeviceIdentifier(context);
    }

    @Override
    public void flush() {
        //this section left intentionally blank
    }

    /**
     * {@link LogIntentBuilder} is the {@link Callable} class that handles the logging and log intent
     * creation.
     */
    private class LogIntentBuilder implements Callable<String> {

        /**
         * Records are handed to the background thread, so every check happens there rather than in
         * publish.
         */
        private final LogRecord logRecord;
        private final Handler handler;

        /**
         * Constructor that requires the log record and the {@link Handler}.
         */
        public LogIntentBuilder(LogRecord logRecord, Handler handler) {
            this.logRecord = logRecord;
            this.handler = handler;
        }

        /**
         * Drive the Android log and {@link Intent} logic to log the message in the
         * background thread.
         */
        @Override
        public String call() {
            // The returned text is the message, or the empty-string resource when the handler's
            // level or filter rejects the record.
            String logMessage = logRecord.getMessage();
            if (!handler.isLoggable(logRecord)) {
                logMessage = context.getString(R.string.empty_string);
            } else {
                // Central Logging gets only records that pass logIsLoggable. Logcat sees every
                // loggable record, subject to its own filtering.
                if (logIsLoggable(logRecord)) {
                    String formattedLog = formatLogMessage(logRecord);
                    createIntent(formattedLog);
                }
                logToLogcat(logRecord);
            }
            return logMessage;
        }
    }

    @Override
    public void publish(LogRecord record) {
        // Returns at once; the level check, formatting and service start all run in the background
        // task.
        Threading.async(new LogIntentBuilder(record, this));
    }
}
