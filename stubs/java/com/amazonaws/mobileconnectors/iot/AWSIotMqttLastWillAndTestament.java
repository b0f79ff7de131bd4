// Stand-in for the AWS IoT Android SDK last-will holder, not the vendor's code: the message the
// broker publishes for the client when its connection drops without a disconnect.
package com.amazonaws.mobileconnectors.iot;

public class AWSIotMqttLastWillAndTestament {

    private final String topic;
    private final String message;
    private final AWSIotMqttQos qos;

    public AWSIotMqttLastWillAndTestament(String lwtTopic, String lwtMessage, AWSIotMqttQos lwtQos) {
        this.topic = lwtTopic;
        this.message = lwtMessage;
        this.qos = lwtQos;
    }

    public String getTopic() {
        return topic;
    }

    public String getMessage() {
        return message;
    }

    public AWSIotMqttQos getQos() {
        return qos;
    }
}
