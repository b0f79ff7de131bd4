package com.bralario.core.deviceshadow;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * This represents the iot client's device shadow.
 */
public class DeviceShadow {
    /**
     * These SerializedName values match the keys publishShadowUpdate writes under state.desired, so renaming
     * one side breaks the other.
     */
    @SerializedName("jobInProgress")
    private boolean jobInProgress;
    @SerializedName("targetVersion")
    private String targetVersion;
    @SerializedName("environment")
    private String environment;

    @Keep
    public DeviceShadow() {
    }

    public String getEnvironment() {
        return environment;
    }


    public boolean isJobInProgress() {
        return jobInProgress;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    @Override
    public String toString() {
        return "DeviceShadow{"
                + "jobInProgress="
                + jobInProgress
                + ", targetVersion="
                + targetVersion
                + ", environment="
                + environment
                + '}';
    }
}
