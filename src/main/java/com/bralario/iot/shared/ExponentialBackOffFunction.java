/*
 * A no-argument action that ExponentialRetryBackOff.execute runs, and retries when it throws.
 */
package com.bralario.iot.shared;

@FunctionalInterface
public interface ExponentialBackOffFunction {
    void execute();
}
