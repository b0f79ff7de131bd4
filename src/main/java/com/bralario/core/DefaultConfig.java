/*
 * Holds fixed connection, publish-delay and log-topic settings as private constants and exposes
 * them only through static getters, so no caller can change them at runtime.
 */
package com.bralario.core;

public class DefaultConfig {
    private static final String DEFAULT_LOG_TOPIC = "edge-iot-devices/logs";
    private static final int DEFAULT_NUM_TRIES_FOR_CONNECTION = 10;
    private static final int DEFAULT_DELAY_IN_SEC_WAITING_FOR_CONNECTION = 10;
    private static final int SLEEP_TIME_BEFORE_PUBLISH_MS = 50;
    private static final int CONVERT_TO_MS = 1000;

    public static String getLogTopic() {
        return DEFAULT_LOG_TOPIC;
    }

    public static int getNumberOfTrialsForConnection() {
        return DEFAULT_NUM_TRIES_FOR_CONNECTION;
    }

    /**
     * Multiplies the 10-second delay by 1000, returning 10000 milliseconds;
     * getDelayInSecWhileWaitingForConnection returns the same delay unconverted, as 10.
     */
    public static int getDelayInMshileWaitingForConnection() {
        return DEFAULT_DELAY_IN_SEC_WAITING_FOR_CONNECTION * CONVERT_TO_MS;
    }

    public static int getDelayInSecWhileWaitingForConnection() {
        return DEFAULT_DELAY_IN_SEC_WAITING_FOR_CONNECTION;
    }

    public static int getSleepTimeBeforePublishMs() {
        return SLEEP_TIME_BEFORE_PUBLISH_MS;
    }
}
