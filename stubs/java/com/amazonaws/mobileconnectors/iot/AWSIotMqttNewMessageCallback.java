// Stand-in for the AWS IoT Android SDK message callback, not the vendor's code: receives each
// message that arrives on a subscribed topic.
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttNewMessageCallback {

    void onMessageArrived(String topic, byte[] data);
}
