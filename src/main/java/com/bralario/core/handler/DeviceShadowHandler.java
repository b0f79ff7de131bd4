/*
 * Reacts to device shadow documents and device configuration changes for one device id. When a
 * shadow arrives through getShadowCallback, its desired section is checked. A pending software
 * update job produces an update response and a device update post, and a non-empty environment is
 * stored and then triggers a configuration fetch broadcast. Configuration subscriptions and change
 * notices go out over the shared cloud connection and the local broadcast manager.
 */
package com.bralario.core.handler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.deviceshadow.DeviceShadow;
import com.bralario.core.deviceshadow.IotShadow;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.SoftwareUpdateHelper;
import com.bralario.core.service.LoginService;
import com.bralario.core.service.MessagingService;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;

import tracelink.com.iot_android.honeywell.prod.R;

public class DeviceShadowHandler {

    private static final Log LOG = LogFactory.getLog(DeviceShadowHandler.class);

    private String deviceId;
    private Context context;

    public DeviceShadowHandler(String deviceId, Context context) {
        this.deviceId = deviceId;
        this.context = context;
    }

    /**
     * Only state.desired is processed; a shadow with no state section is logged and otherwise
     * ignored.
     */
    private void handleShadow(IotShadow shadow) {
        try {
            LOG.debug("shadowVerifyResponseCallback - shadow: " + shadow.toString());
            if(shadow.getState() != null) {
                processDeviceShadow(shadow.getState().getDesired());
            }
        } catch (JSONException e) {
            LOG.error("Error formatting device shadow json object: ", e);
            MessagingService.broadcastError(new ErrorResponse(
                    ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST,
                    "Error formatting device shadow json object: " + e), context);
        }
    }

    public void requestDeviceConfiguration(){
        // Broadcasts only when an environment has been stored from a shadow, so that environment
        // must be stored before this call.
        if (SharedPreferenceHelper.doesEnvironmentExistInShadow(context)) {
            Intent intent = new Intent(
                    context.getString(R.string.fetch_device_configuration));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    protected void processDeviceShadow(DeviceShadow deviceShadow) throws JSONException {
        // The version comparison runs for every shadow but is used only when a job is in progress.
        boolean versionsMatch = SoftwareUpdateHelper
                .doesApkVersionsMatch(SoftwareUpdateHelper.getCurrentVersion(),
                        deviceShadow.getTargetVersion());
        LOG.debug("shadowVerifyResponseCallback - versionsMatch: " + versionsMatch);
        if (deviceShadow.isJobInProgress()) {
            LOG.debug("shadowVerifyResponseCallback - Software Update Job is in Progress");
            // A false response needs both a version mismatch and Strings.isNullOrEmpty of the target
            // returning false. Otherwise true is sent.
            if (!com.google.common.base.Strings.isNullOrEmpty(deviceShadow.getTargetVersion()) && !versionsMatch) {
                LOG.debug("Device versions do not match - currentVersion: " + SoftwareUpdateHelper
                        .getCurrentVersion() + " - shadowVersion: " + deviceShadow
                        .getTargetVersion());
                LoginService.sendSoftwareUpdateResponse(context.getApplicationContext(), false);
            } else {
                LOG.debug("Device shadow for " + deviceId + " is in progress.");
                LoginService.sendSoftwareUpdateResponse(context.getApplicationContext(), true);
            }
            // Runs after either response. getConnection returns the existing shared connection if
            // there is one, so deviceId matters here only when the connection is first created.
            SoftwareUpdateHelper.postDeviceUpdate(
                    ConnectionProvider.getConnection(context, deviceId),
                    deviceShadow.getTargetVersion(), deviceId);

        }

        // Storing comes first because requestDeviceConfiguration checks for a stored environment
        // before broadcasting.
        if (StringUtils.isNotEmpty(deviceShadow.getEnvironment())) {
            SharedPreferenceHelper.storeEnvironmentFromShadow(context, deviceShadow.getEnvironment());
            requestDeviceConfiguration();
        }
    }

    public void subscribeToDeviceConfiguration(MqttCallbacks.MessageCallback callback,
                                                CloudConnection cloudConnection) {
        // Does nothing, and does not retry, when the connection is missing or not connected.
        if(cloudConnection != null && cloudConnection.isConnected()) {
            String topicName = String.format(context.getString(R.string.device_configuration_topic), deviceId);
            LOG.debug( "subscribing to notify next device configuration on topic: " + topicName);
            // This subscribe registers no success or failure callbacks, so a failed subscription
            // is not reported here.
            cloudConnection.subscribe(topicName, callback, false);
        }
    }

    public void broadcastConfigurationChange(boolean status, boolean isAvailable, boolean isPrompt,
            String broadcastIntentAction, String key, String disabled) {
        LOG.debug("Device configuration has changed - sending update notification.");
        Intent intent = new Intent(broadcastIntentAction);
        intent.putExtra(context.getString(R.string.device_configuration_available), isAvailable);
        intent.putExtra(context.getString(R.string.device_configuration_updated), status);
        intent.putExtra(context.getString(R.string.device_configuration_site), key);
        intent.putExtra(context.getString(R.string.prompt), isPrompt);
        // True only when the configuration is available and disabled does not parse as true. With
        // isAvailable true, "TRUE" gives false while null or "no" gives true; with isAvailable
        // false the result is always false.
        boolean isDisabled = isAvailable && !Boolean.parseBoolean(disabled);
        intent.putExtra(context.getString(R.string.device_configuration_disabled), isDisabled);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public MqttCallbacks.ShadowCallback getShadowCallback() {
        // The callback is bound to this handler, so every shadow is handled with this handler's
        // deviceId and context.
        return shadow -> handleShadow(shadow);
    }

}
