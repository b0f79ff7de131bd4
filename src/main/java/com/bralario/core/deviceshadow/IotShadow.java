package com.bralario.core.deviceshadow;

import android.support.annotation.Keep;

import b.b.d.x.c_2;

/**
 * Top-level shadow document, parsed from a message payload in CloudConnection.subscribeShadow.
 */
public class IotShadow {

    @Keep
    public IotShadow() {

    }

    /**
     * May be null, and DeviceShadowHandler skips processing when it is. Only state has a getter.
     */
    @c_2(value = "state")
    private IotShadowState state;

    @c_2(value = "metadata")
    private IotShadowMetadata metadata;
    @c_2(value = "version")
    private String version;
    @c_2(value = "timestamp")
    private long timestamp;

    public IotShadowState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "IotShadow{"
                + "state="
                + (state != null ? state.toString() : null)
                + ", metadata="
                + (metadata != null ? metadata.toString() : null)
                + ", version='" + version + '\''
                + ", timestamp="
                + timestamp
                + '}';
    }
}
