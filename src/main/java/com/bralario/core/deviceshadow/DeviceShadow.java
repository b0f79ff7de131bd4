package com.bralario.core.deviceshadow;

import android.support.annotation.Keep;

import b.b.d.x.c_2;

/**
 * This represents the iot client's device shadow.
 */
public class DeviceShadow {
    /**
     * These c_2 values match the keys publishShadowUpdate writes under state.desired, so renaming
     * one side breaks the other.
     */
    @c_2(value = "jobInProgress")
    private boolean jobInProgress;
    @c_2(value = "targetVersion")
    private String targetVersion;
    @c_2(value = "environment")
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
