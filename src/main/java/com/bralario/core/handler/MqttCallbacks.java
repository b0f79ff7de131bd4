/*
 * Single-method listeners for raw MQTT payloads and for parsed shadows; a shadow listener may
 * throw JSONException.
 */
package com.bralario.core.handler;

import com.bralario.core.deviceshadow.IotShadow;

import org.json.JSONException;

public interface MqttCallbacks {

    interface MessageCallback {
        void onMessageReceived(byte[] data);
    }

    interface ShadowCallback {
        void onShadowReceived(IotShadow shadow) throws JSONException;
    }
}
