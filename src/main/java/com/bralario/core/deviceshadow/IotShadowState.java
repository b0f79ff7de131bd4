package com.bralario.core.deviceshadow;

import android.support.annotation.Keep;

import b.b.d.x.c_2;

/**
 * Holds both delta and desired. Only desired is read, by DeviceShadowHandler.
 */
public class IotShadowState {

    @Keep
    public IotShadowState() {
    }

    /**
     * Used only in toString.
     */
    @c_2(value = "delta")
    private DeviceShadow delta;

    @c_2(value = "desired")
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
