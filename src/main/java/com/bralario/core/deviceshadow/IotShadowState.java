/*
 * Gson model of a shadow's state section. delta and desired are parsed into the same DeviceShadow
 * shape, but only desired is exposed. toString prints null for either one when it is absent.
 */
package com.bralario.core.deviceshadow;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class IotShadowState {

    @Keep
    public IotShadowState() {
    }

    @SerializedName("delta")
    private DeviceShadow delta;

    @SerializedName("desired")
    private DeviceShadow desired;

    public DeviceShadow getDesired() {
        return desired;
    }

    @Override
    public String toString() {
        return "IotShadowState{"
                + "delta="
                + (delta != null ? delta.toString() : null)
                + ", desired="
                + (desired != null ? desired.toString() : null)
                + '}';
    }
}
