// Stand-in for the AWS IoT Android SDK subscription callback, not the vendor's code: told whether
// the broker accepted a subscription.
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttSubscriptionStatusCallback {

    void onSuccess();

    void onFailure(Throwable exception);
}
