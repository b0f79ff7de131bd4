// Stand-in for the AWS IoT Android SDK MQTT QoS enum, not the vendor's code: the two levels the
// app can ask for, with the MQTT integer each one stands for.
package com.amazonaws.mobileconnectors.iot;

public enum AWSIotMqttQos {
    QOS0(0),
    QOS1(1);

    private final int value;

    AWSIotMqttQos(int value) {
        this.value = value;
    }

    public int asInt() {
        return value;
    }
}
