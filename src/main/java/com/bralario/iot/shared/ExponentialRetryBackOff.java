package com.bralario.iot.shared;

import java.security.SecureRandom;

public abstract class ExponentialRetryBackOff {
    private final static int ONE_SEC = 1000;
    private final static int EXPONENTIAL_BASE = 2;
    private final static int RANDOM_DELAY_LOW = 1;

    protected int maxRetry;

    public ExponentialRetryBackOff(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    /**
     * Calculates exponential retry delay
     */
    protected int calculateDelay(int exponentialCount) {
        // The base delay is 2^count seconds: count 1 gives 2000 ms and count 3 gives 8000 ms. From
        // count 22 the product exceeds int range and wraps.
        int exponentialDelay = (int) Math.round(Math.pow(EXPONENTIAL_BASE, exponentialCount))
                * ONE_SEC;
        // Adds 1 to 999 ms of jitter, since nextInt(999) yields 0 to 998.
        int randomDelay = RANDOM_DELAY_LOW + new SecureRandom().nextInt(ONE_SEC - 1);
        exponentialDelay = exponentialDelay + randomDelay;
        return exponentialDelay;
    }

    /**
     * Sleeps the thread for the exponential delay of the given retry count
     *
     * @param delayMilliSec the retry count the delay is calculated from
     */
    protected void delayRetry(int delayMilliSec) {
        try {
            // The argument is the retry count, not milliseconds.
            int exponentialDelay = calculateDelay(delayMilliSec);
            logMessage("delayRetry exponentialDelay: " + exponentialDelay);
            Thread.sleep(exponentialDelay);
        } catch (InterruptedException e) {
            // This is thrown from inside execute's catch block, so an interrupt ends the retry
            // loop.
            throw new RuntimeException(e);
        }
    }

    /**
     * Executes the given executable and retries
     */
    public void execute(ExponentialBackOffFunction executable) {
        // With maxRetry N the call runs at most N + 1 times; maxRetry 0 allows one attempt and no
        // delay.
        int exponentialCount = 0;
        boolean loop = false;
        do {
            try {
                executable.execute();
                loop = false;
            } catch (Exception e) {
                // Keep retry if loop true otherwise stop
                loop = true;
                exponentialCount++;
                logMessage("execute retryCount: " + exponentialCount);
                logMessage("Retry cause exception: \r\n" + e);
                if (exponentialCount > maxRetry) {
                    // The last exception is only logged, not attached as the cause.
                    throw new RuntimeException("Failed to communicate.");
                }
                this.delayRetry(exponentialCount);
            }
        } while (loop);
    }

    /**
     * Log sync messages
     */
    public abstract void logMessage(String message);
}
