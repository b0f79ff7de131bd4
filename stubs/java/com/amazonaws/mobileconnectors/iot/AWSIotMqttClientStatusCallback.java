// Stand-in for the AWS IoT Android SDK connection status callback, not the vendor's code: the
// manager (AWSIotMqttManager in this folder) reports each change of its connection state here.
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttClientStatusCallback {

    enum AWSIotMqttClientStatus {
        Connecting,
        Connected,
        ConnectionLost,
        Reconnecting
    }

    void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable);
}
