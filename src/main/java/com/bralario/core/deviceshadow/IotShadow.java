/*
 * Gson root for a device shadow document, holding its state, metadata, version and timestamp. Only
 * state has a getter; the other fields appear only in toString here. A missing timestamp stays 0
 * and missing objects stay null.
 */
package com.bralario.core.deviceshadow;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class IotShadow {

    @Keep
    public IotShadow() {

    }

    @SerializedName("state")
    private IotShadowState state;

    @SerializedName("metadata")
    private IotShadowMetadata metadata;
    @SerializedName("version")
    private String version;
    @SerializedName("timestamp")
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
