/*
 * Gson target for the per-field metadata under a shadow's desired section, where jobInProgress and
 * targetVersion each carry their own timestamp object. Gson fills the private fields by
 * reflection, so the nested classes need no setters. @Keep keeps the no-argument constructors
 * through code shrinking.
 */
package com.bralario.core.deviceshadow;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class DeviceShadowMetadata {

    @Keep
    public DeviceShadowMetadata() {
    }

    @SerializedName("jobInProgress")
    private JobInProgress jobInProgress;
    public static class JobInProgress {
        @SerializedName("timestamp")
        private long timestamp;

        @Keep
        public JobInProgress() {
        }

        @Override
        public String toString() {
            return "JobInProgress{"
                    + "timestamp=" + timestamp
                    + '}';
        }
    }


    @SerializedName("targetVersion")
    private TargetVersion targetVersion;
    public static class TargetVersion {
        @SerializedName("timestamp")
        private long timestamp;

        @Keep
        public TargetVersion() {
        }

        @Override
        public String toString() {
            return "TargetVersion{" + "timestamp=" + timestamp + '}';
        }
    }


    /**
     * Prints null for a section that is absent from the JSON instead of throwing.
     */
    @Override
    public String toString() {
        return "DeviceShadowMetadata{"
                + "jobInProgress="
                + (jobInProgress != null ? jobInProgress.toString() : null)
                + ", targetVersion="
                + (targetVersion != null ? targetVersion.toString() : null)
                + '}';
    }

}
