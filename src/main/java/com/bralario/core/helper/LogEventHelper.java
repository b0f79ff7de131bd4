package com.bralario.core.helper;

import lib.json.serializer.EventSerializer;

import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.LogEvent;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * The static user, plate and device name are stamped onto every event, so they must be set before
 * records are built.
 */
public class LogEventHelper {

    private static String userId;
    private static String licensePlate;
    private static String deviceName;

    /**
     * Builds a LogRecord to be sent to the LogQueue to be used by the logging framework
     *
     * @param level           The log level for the operation
     * @param categoryType    The event category
     * @param actionType      The event action
     * @param message         The event message
     * @param referenceNumber A reference number
     * @return A LogRecord
     */
    public static LogRecord buildLogRecord(Level level, CategoryType categoryType,
                                           ActionType actionType, String message,
                                           String referenceNumber) {
        // The plain message is the record text unless the action belongs to the category.
        LogRecord logRecord = new LogRecord(level, message);
        // Only actions listed for the category are turned into a serialized JSON event.
        if (categoryType.actionTypeList.contains(actionType)) {
            LogEvent logEvent = createLogEvent(categoryType, actionType, message, referenceNumber);
            EventSerializer eventSerializer = new EventSerializer();
            eventSerializer.setup();
            eventSerializer.prepare();
            String serializedStr = eventSerializer.getMapper().toJson(logEvent);
            // Keeps the doubled backslashes produced by JSON escaping. For example, a message
            // a\b serializes as a\\b and is logged as a\\b.
            logRecord = new LogRecord(level, serializedStr);
        }
        // The logger name is set in both branches.
        logRecord.setLoggerName(getLoggerName());
        return logRecord;
    }

    private static LogEvent createLogEvent(CategoryType categoryType, ActionType actionType,
                                           String message, String referenceNumber) {
        LogEvent logEvent = new LogEvent();
        logEvent.setCreationDateTime(new Date());
        logEvent.setCreatedByUserId(userId);
        logEvent.setLicensePlate(licensePlate);
        logEvent.setDeviceName(deviceName);
        logEvent.setCategory(categoryType);
        logEvent.setAction(actionType);
        logEvent.setMessage(message);
        logEvent.setReferenceNumber(referenceNumber);
        return logEvent;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static String getLicensePlate() {
        return licensePlate;
    }

    private static String getLoggerName() {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Index 0 is this method, index 1 is buildLogRecord and index 2 is its caller.
        final int callerStackIndex = 2;
        return stackTrace[callerStackIndex].getClassName();
    }

    public static String getUserId() {
        return userId;
    }

    public static void setDeviceName(String deviceName) {
        LogEventHelper.deviceName = deviceName;
    }

    public static void setLicensePlate(String lp) {
        licensePlate = lp;
    }

    public static void setUserId(String userId) {
        LogEventHelper.userId = userId;
    }

}
