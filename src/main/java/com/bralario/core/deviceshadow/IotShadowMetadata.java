/*
 * Gson wrapper for a shadow's metadata section, holding only the desired timestamps; toString
 * prints null when that section is absent.
 */
package com.bralario.core.deviceshadow;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class IotShadowMetadata {

    @Keep
    public IotShadowMetadata() {
    }

    @SerializedName("desired")
    private DeviceShadowMetadata desired;

    @Override
    public String toString() {
        return "IotShadowMetadata{"
                + "desired="
                + (desired != null ? desired.toString() : null)
                + '}';

    }
}
