/*
 * Keeps a device's configuration in sync between local storage, the cloud device shadow and
 * application-wide location settings, driven by local broadcasts. onStartCommand registers the
 * receivers. A connection broadcast, or a start that carries the get-config extra while connected,
 * then subscribes to the shadow and next-job topics, checks for a software update and requests the
 * configuration. Configuration arrives either as an attribute map (handleDeviceConfigResponse,
 * merged field by field) or as raw shadow bytes (parseDeviceConfig, replacing the device). Both
 * paths end in handleDeviceConfig, which stores the device, applies location settings, broadcasts
 * the change and reconnects when the port changed. Three static flags are shared by all instances:
 * reconnectPending defers setup to the next connection, softwareUpdateListenersEnabled records the
 * toggle, and notifySubscribed tells whether the next-job subscription is active.
 */
package com.bralario.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.bralario.core.MessageEvent;
import com.bralario.core.Threading;
import com.bralario.core.data.DeviceConfigurationParcel;
import com.bralario.core.handler.DeviceShadowHandler;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.SoftwareUpdateHelper;
import com.bralario.iot.shared.SerialNumberEventManager;
import com.bralario.iot.shared.messages.IOTEvent;
import com.bralario.iot.shared.messages.configuration.DeviceConfigurationResponse;
import com.bralario.iot.shared.messages.device.Device;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.masterdata.CountryCode;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Relies on fields inherited from MessagingService: device, deviceIdentifier, connectionManager,
 * unusedTag and context. device must be static, since the static sendSoftwareUpdateResponse reads
 * it.
 */
public class LoginService extends MessagingService {
    private static final Log logger = LogFactory.getLog(LoginService.class);

    // reconnect
    private static boolean reconnectPending;
    // software update
    private static boolean softwareUpdateListenersEnabled;
    /**
     * Set true once subscribeToNotifyNextJob runs while connected, and false again after
     * extractMessage unsubscribes. The reconnect path calls initRequestTopic only while it is
     * false.
     */
    private static boolean notifySubscribed;

    /**
     * Rebuilt on every connection broadcast and on a connected start with the get-config extra.
     * initRequestTopic, checkForSoftwareUpdate and handleDeviceConfig dereference it, so one of
     * those two paths must run first.
     */
    private DeviceShadowHandler configHandler;


    /**
     * Runs for each LOGIN_SERVICE_CONNECTION broadcast. The handler is rebuilt with the
     * application context every time. The subscribe, update check and config request run only once
     * per pending reconnect.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            configHandler = new DeviceShadowHandler(deviceIdentifier,
                    getApplicationContext());

            // only load if device has not been initialized.
            if (!isDeviceInitialized()) {
                // Restores the saved configuration so location settings are in place before any
                // cloud response arrives; an already initialized device is kept as it is.
                loadDeviceConfiguration();
            }

            if (reconnectPending) {
                // update software if necessary.
                if (!notifySubscribed && softwareUpdateListenersEnabled) {
                    // Skipped while the next-job subscription is still marked active, so topics
                    // are not subscribed twice, and also skipped when the toggle has turned
                    // listeners off.
                    initRequestTopic();
                }

                logger.debug("Attempting to get device configuration and check for software update" +
                        " after reconnecting.");
                connectionManager.startUpdates();
                checkForSoftwareUpdate();
                configHandler.requestDeviceConfiguration();
                // Cleared only after all requests are issued. Later connection broadcasts then
                // just rebuild the handler until onCreate or a disconnected start sets the flag
                // again.
                reconnectPending = false;

            }
        }
    };

    private BroadcastReceiver softwareJobStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("updateSoftwareJobStatusReceiver - Updating software job status for success.");
            // The status string is handed on to connectionManager.cancelUpdate.
            broadcastConnectionUpdate("SUCCEEDED");
        }

    };

    // event handlers
    private BroadcastReceiver toggleListenersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("toggleSoftwareUpdateListenersReceiver - Toggling software update listeners.");
            // A missing extra reads as false, which disables the listeners and unsubscribes.
            softwareUpdateListenersEnabled = intent.getBooleanExtra(context.getString(
                    R.string.toggle_software_update_listeners), false);

            // Enabling takes effect at once while connected. Otherwise the flag is kept, so a
            // later reconnect can call initRequestTopic.
            if (softwareUpdateListenersEnabled && isConnected()) {
                initRequestTopic();
            } else if (!softwareUpdateListenersEnabled) {
                initResponseTopic();
            }
        }
    };

    private BroadcastReceiver deviceConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("updateDeviceConfigurationReceiver - Received software configuration from cloud.");
            // The parcel is read under the key named by the device_configuration resource. Its
            // configuration goes through the same merge as any other attribute map.
            DeviceConfigurationParcel deviceConfigParcel =
                    intent.getParcelableExtra(getString(R.string.device_configuration));
            DeviceConfigurationResponse deviceConfigResponse = deviceConfigParcel.getConfiguration();
            handleDeviceConfigResponse(deviceConfigResponse);
        }
    };

    private BroadcastReceiver cancelTimerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("cancelTimerReceiver - error occurred. Updating timer.");
            cancelTimeout();
        }
    };


    /**
     * Static, so it can be called without a service instance. The environment extra is added only
     * when a device is loaded, so receivers must cope with its absence.
     */
    public static void sendSoftwareUpdateResponse(Context applicationContext, boolean success) {
        Intent intent = new Intent(MessageEvent.SOFTWARE_UPDATE_RESPONSE.toString());
        intent.putExtra(applicationContext.getString(R.string.software_update_succeeded), success);

        if (device != null) {
            intent.putExtra(applicationContext.getString(R.string.device_configuration_site), device.getEnvironment());
        }

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
    }

    @Override
    public void handleSuccessMessage(String topic, IOTEvent iotEvent) throws JSONException {
        super.handleSuccessMessage(topic, iotEvent);
    }

    /**
     * deviceChanged and broadcastPortChange are passed straight into the configuration-change
     * broadcast; only parseDeviceConfig passes true for the second. The device must already hold
     * the new values when this runs.
     */
    protected void handleDeviceConfig(boolean deviceChanged, boolean broadcastPortChange) {

        logger.debug("handleDeviceConfigResponse - checking for port change.");
        // check if port had changed, if so, broadcast update process.
        device.setPort(StringUtils.isNotEmpty(device.getPort()) ? device.getPort() : "8883");
        // Runs before storeDeviceConfiguration overwrites the saved configuration, so the check is
        // made against what was saved before this update.
        boolean hasPortChanged = SharedPreferenceHelper.hasDeviceConfigurationPortChanged(
                getApplicationContext(), device.getPort());

        // store new configuration.
        logger.debug("handleDeviceConfigResponse - set device.");
        SharedPreferenceHelper.storeDeviceConfiguration(getApplicationContext(), device);
        logger.debug("handleDeviceConfigResponse - store device config.");

        // Pushes the device's serial-number manager, country and location into
        // ApplicationConfigurationHelper before listeners hear of the change.
        applyLocationConfiguration();
        // broadcast environment change if necessary.
        configHandler.broadcastConfigurationChange(deviceChanged, true, broadcastPortChange,
                unusedTag, device.getEnvironment(), device.getActive());
        logger.debug("handleDeviceConfigResponse - config update notification sent.");

        // broadcast port change if necessary.
        if (hasPortChanged) {
            // Runs off the calling thread. The port is read when connecting, so the connection is
            // made again over the new port.
            Threading.async(toCallable(this::reconnect));
        }
    }

    @Override
    public void onMessageArrived(byte[] messageBytes) {
            super.onMessageArrived(messageBytes);

    }

    /**
     * Returns false for a device that is not yet initialized, so a first configuration never
     * counts as changed. Missing or empty timestamps count as 0. A response timestamp of 1700
     * against a stored empty one gives 1700 != 0, so true; both empty gives false. Non-numeric
     * text throws NumberFormatException to the caller.
     */
    protected boolean hasTimestampChanged(DeviceConfigurationResponse deviceConfigResponse) {
        boolean deviceChanged = false;

        if (isDeviceInitialized()) {
            long deviceConfigTimeStamp = 0;
            String timeStampStr = deviceConfigResponse.getAttributes().get(getString(R.string.timestamp));
            if (StringUtils.isNotEmpty(timeStampStr)) {
                deviceConfigTimeStamp = Long.parseLong(timeStampStr);
            }

            long storedDeviceConfigTimeStamp = StringUtils.isNotEmpty(device.getTimestamp())
                    ? Long.parseLong(device.getTimestamp()) : 0L;
            if (deviceConfigTimeStamp != storedDeviceConfigTimeStamp) {
                deviceChanged = true;
            }
        }

        return deviceChanged;
    }

    /**
     * hasTimestampChanged must run before applyDeviceAttributes, because the merge copies the
     * response timestamp into the device. After that the comparison would always match.
     */
    protected void handleDeviceConfigResponse(DeviceConfigurationResponse deviceConfigResponse) {
        logger.debug("handleDeviceConfigResponse - " + deviceConfigResponse);

        // handle essential changes for local application.
        if (deviceConfigResponse.getAttributes() != null &&
                !deviceConfigResponse.getAttributes().isEmpty()) {

            // check timestamp
            boolean deviceConfigUpdated = hasTimestampChanged(deviceConfigResponse);

            // apply attributes from response
            applyDeviceAttributes(deviceConfigResponse);
            // Passes false as broadcastPortChange; a port change here still triggers the reconnect
            // inside handleDeviceConfig.
            handleDeviceConfig(deviceConfigUpdated, false);

            // Runs after handleDeviceConfig, so analytics receive the merged environment and
            // location values.
            FirebaseAnalyticsHelper.setUserProperties(
                    LoginService.this,
                    device.getEnvironment(),
                    deviceIdentifier,
                    device.getLocationId(),
                    device.getLocationType());
        } else {
            logger.error("onMessageArrived: DeviceConfigurationResponse: Response contains no " +
                    "deviceConfiguration attributes.");

            // An empty or missing attribute map is reported as an error. A change broadcast still
            // goes out with all three flags false.
            sendError(ErrorResponseCode.UNABLE_TO_CONFIGURE_DEVICE,
                    getString(R.string.unable_to_configure_device));

            configHandler.broadcastConfigurationChange(false, false, false,
                    unusedTag, device.getEnvironment(), device.getActive());
        }
    }

    /**
     * Unsubscribes from the given topic if the connection is up.
     * @param topic - the topic to unsubscribe from.
     */
    protected void extractMessage(String topic) {
        logger.debug("unsubscribing to topic: " + topic);
        // When disconnected nothing changes, notifySubscribed included. A later reconnect then
        // still treats the next-job subscription as active and skips initRequestTopic.
        if (connectionManager != null && connectionManager.isConnected()) {
            notifySubscribed = false;
            logger.debug("Unsubscribing from topic " + topic);
            connectionManager.unsubscribe(topic);
        }
    }

    /**
     * Requires configHandler and connectionManager to be set. It subscribes to next-job
     * notifications before the device configuration topic, whose messages are routed to
     * parseDeviceConfig.
     */
    protected void initRequestTopic() {
        softwareUpdateListenersEnabled = true;
        // listen for software update job updates.
        logger.debug("Registering software update listeners.");
        LocalBroadcastManager.getInstance(this).registerReceiver(softwareJobStatusReceiver,
                new IntentFilter(MessageEvent.UPDATE_SOFTWARE_JOB_STATUS.toString()));

        // start connection updates for shadow change
        connectionManager.startUpdates();

        // subscribe to next job notification first.
        subscribeToNotifyNextJob();

        // subscribe to shadow connection updates.
        configHandler.subscribeToDeviceConfiguration(this::parseDeviceConfig, connectionManager);
    }

    /**
     * Undoes initRequestTopic. Both topics are built from resource formats with deviceIdentifier
     * substituted. While disconnected, only the flag and the receiver registration change.
     */
    protected void initResponseTopic() {
        softwareUpdateListenersEnabled = false;
        logger.debug("Un-registering software update listeners.");
        // unregister listeners
        LocalBroadcastManager.getInstance(this).unregisterReceiver(softwareJobStatusReceiver);

        extractMessage(String.format(getString(R.string.messaging_service_subscribe_notify_next_job_topic),
                deviceIdentifier));

        extractMessage(String.format(getString(R.string.device_configuration_topic),
                deviceIdentifier));
    }

    @Override
    public void onCreate() {
        logger.debug("onCreate: Creating login service");
        super.onCreate();
        initDeviceIdentity();
        // The flags start as enabled, pending and not subscribed, so the first connection
        // broadcast performs the full subscribe, update check and config request.
        softwareUpdateListenersEnabled = true;
        reconnectPending = true;
        notifySubscribed = false;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Removing it first keeps repeated start commands from registering connectionReceiver more
        // than once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver);

        // listen for reconnect events
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver,
            new IntentFilter(MessageEvent.LOGIN_SERVICE_CONNECTION.toString()));

        // enable/disable software update listeners events.
        LocalBroadcastManager.getInstance(this).registerReceiver(toggleListenersReceiver,
                new IntentFilter(MessageEvent.TOGGLE_SOFTWARE_UPDATE_LISTENERS.toString()));

        // get updated device config from cloud
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceConfigReceiver,
                new IntentFilter(getString(R.string.handle_device_configuration)));

        LocalBroadcastManager.getInstance(this).registerReceiver(cancelTimerReceiver,
                new IntentFilter(MessageEvent.CANCEL_TIMER.toString()));


        // Stored in the inherited unusedTag field, which both change broadcasts pass to the shadow
        // handler.
        unusedTag = MessageEvent.CONFIGURATION_CHANGED.toString();


        // A missing extra means no configuration is requested on this start.
        boolean getDeviceConfig = intent.getBooleanExtra( getString(R.string.messaging_service_get_device_config), false);

        // request the device configuration when connected, otherwise defer until reconnect
        if (getDeviceConfig) {
            logger.debug("getDeviceConfig == true.");
            if (isConnected()) {
                // The handler must exist before initRequestTopic and checkForSoftwareUpdate, which
                // both use it.
                configHandler = new DeviceShadowHandler(deviceIdentifier, this);

                initRequestTopic();

                logger.debug(deviceIdentifier + " has status of connected.");
                checkForSoftwareUpdate();
                configHandler.requestDeviceConfiguration();
            } else {
                logger.debug("Device is not connected.");
                // The setup is deferred: the next connection broadcast performs it.
                reconnectPending = true;
            }
        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated until another
        // start command arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Covers all five receivers. LocalBroadcastManager ignores a receiver that is not registered,
     * so softwareJobStatusReceiver needs no check first.
     */
    private void unregisterReceivers() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(connectionReceiver);
        manager.unregisterReceiver(toggleListenersReceiver);
        manager.unregisterReceiver(deviceConfigReceiver);
        manager.unregisterReceiver(cancelTimerReceiver);
        manager.unregisterReceiver(softwareJobStatusReceiver);
    }

    private void broadcastConnectionUpdate(String status) {
        connectionManager.cancelUpdate(status);
    }

    /**
     * Requires configHandler. The helper receives requestDeviceShadow (publishes the shadow get)
     * and onShadowSubscriptionFailed (sends an error) as callbacks, together with the handler's
     * shadow callback.
     */
    private void checkForSoftwareUpdate() {
        logger.debug("Checking for software update.");
        SoftwareUpdateHelper.verifySoftwareInstallation(connectionManager, this,
                deviceIdentifier, this::requestDeviceShadow, this::onShadowSubscriptionFailed,
                configHandler.getShadowCallback());
    }

    /**
     * Replaces device with the saved configuration and applies the same settings as
     * applyLocationConfiguration, except the location id from the GUID. Each value is applied only
     * when present. The serial-number manager and country code are upper-cased before lookup, so
     * de becomes DE.
     */
    private void loadDeviceConfiguration() {
        device = SharedPreferenceHelper.getDeviceConfiguration(this);
        if (StringUtils.isNotEmpty(device.getSerialNumberEventManager())) {
            ApplicationConfigurationHelper.setSerialNumberEventManagerConfiguration(
                    SerialNumberEventManager.getSnemByStringValue(
                            device.getSerialNumberEventManager().toUpperCase()));
        }

        if (hasValidCountryCode()) {
            CountryCode countryCode = CountryCode.getByAlpha2Code(
                    device.getCountryCode().toUpperCase());
            ApplicationConfigurationHelper.getCompanyLocation().setLocationCountry(countryCode.getName());
        }

        if (StringUtils.isNotEmpty(device.getLocationId())) {
            ApplicationConfigurationHelper.getCompanyLocation().setLocationValue(device.getLocationId());
        }

        if (StringUtils.isNotEmpty(device.getLocationType())) {
            ApplicationConfigurationHelper.getCompanyLocation().setLocationType(device.getLocationType());
        }
    }

    private boolean isDeviceInitialized() {
        // Null-safe, so callers may ask before any configuration has been loaded.
        return device != null && device.isInitialized();
    }

    /*

    MQTT subscribe/publish failures.

     */

    private void onShadowSubscriptionFailed() {
        logger.error("Error retrieving device shadow");
        // Reported as UNABLE_TO_COMPLETE_REQUEST with a fixed message.
        sendError(ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST, "Shadow Subscription Failed");
    }

    private void requestDeviceShadow() {
        String topic = String.format(getString(R.string.mqtt_publish_shadow_get_topic), deviceIdentifier);
        logger.debug("Publishing to topic: " + topic);
        // The same formatted string that was logged, the shadow get topic resource with
        // deviceIdentifier substituted, is passed to publishMessage.
        connectionManager.publishMessage(String.format(
                getString(R.string.mqtt_publish_shadow_get_topic), deviceIdentifier));
    }

    /*

    Device configuration apply/handling.

     */

    private void applyLocationConfiguration() {
        // Reads the device as already merged or parsed. Each setting is pushed only when present,
        // so an empty field leaves the previous application-wide value in place.
        if (StringUtils.isNotEmpty(device.getSerialNumberEventManager())) {
            ApplicationConfigurationHelper.setSerialNumberEventManagerConfiguration(
                    SerialNumberEventManager.getSnemByStringValue(
                            device.getSerialNumberEventManager().toUpperCase()));
            logger.debug("onMessageArrived - handling device config: set snem.");

        }

        // Like loadDeviceConfiguration, this also rejects the literal null string resource as a
        // country code.
        if (hasValidCountryCode()) {
            CountryCode countryCode = CountryCode.getByAlpha2Code(
                    device.getCountryCode().toUpperCase());
            ApplicationConfigurationHelper.getCompanyLocation().setLocationCountry(countryCode.getName());
            logger.debug("onMessageArrived - handling device config: set location country.");

        }

        if (StringUtils.isNotEmpty(device.getLocationId())) {
            ApplicationConfigurationHelper.getCompanyLocation().setLocationValue(device.getLocationId());
            logger.debug("onMessageArrived - handling device config: set location value.");
        }

        if (StringUtils.isNotEmpty(device.getLocationType())) {
            ApplicationConfigurationHelper.getCompanyLocation().setLocationType(device.getLocationType());
            logger.debug("onMessageArrived - handling device config: set location value.");
        }

        // Unlike the fields above, the location id is set unconditionally from the location GUID,
        // even when that is empty or null.
        ApplicationConfigurationHelper.getCompanyLocation().setLocationId(device.getLocationGuid());
        logger.debug("onMessageArrived - handling device config: set company location.");

    }

    /**
     * Only acts while connected. It marks the notify subscription and subscribes to the next-job
     * notifications (CloudConnection.stopUpdates).
     */
    private void subscribeToNotifyNextJob() {
        // notifySubscribed is set before the call, so the reconnect path skips initRequestTopic
        // while this subscription stands.
        if (connectionManager != null && connectionManager.isConnected()) {
            notifySubscribed = true;

            logger.debug("subscribing to notify next topic.");
            connectionManager.stopUpdates();
        }
    }


    /**
     * Merges the response into the current device, and a missing or empty attribute keeps the
     * existing value. An uninitialized device is first replaced by a new Device. Three fields
     * differ: the unique identifier falls back to the response's own identifier, the port falls
     * back to 8883, and the timestamp is copied as it is. An empty name and a missing port keep
     * the old name and set port 8883.
     */
    private void applyDeviceAttributes(DeviceConfigurationResponse deviceConfigResponse) {
        if (isDeviceInitialized() == false) {
            device = new Device();
        }

        Map<String, String> attributes = deviceConfigResponse.getAttributes();
        String deviceName = attributes.get(getString(R.string.device_name));
        // The negated isNotEmpty is true for null or empty, and in that case the current value is
        // kept.
        device.setDeviceName(!StringUtils.isNotEmpty(deviceName) ? device.getDeviceName() : deviceName);
        String deviceType = attributes.get(getString(R.string.device_type));
        device.setDeviceType(!StringUtils.isNotEmpty(deviceType) ? device.getDeviceType() : deviceType);
        String deviceMake = attributes.get(getString(R.string.device_make));
        device.setDeviceMake(!StringUtils.isNotEmpty(deviceMake) ? device.getDeviceMake() : deviceMake);
        String deviceModel = attributes.get(getString(R.string.device_model));
        device.setDeviceModel(!StringUtils.isNotEmpty(deviceModel) ? device.getDeviceModel() : deviceModel);
        String uniqueId = attributes.get(getString(R.string.device_unique_identifier));
        // Falls back to the response's identifier, not to the current device's value.
        device.setDeviceUniqueIdentifier(!StringUtils.isNotEmpty(uniqueId) ?
                deviceConfigResponse.getDeviceUniqueIdentifier() : uniqueId);
        String locationGuid = attributes.get(getString(R.string.device_location_guid));
        device.setLocationGuid(!StringUtils.isNotEmpty(locationGuid) ?
                device.getLocationGuid() : locationGuid);
        String locationName = attributes.get(getString(R.string.device_location_name));
        device.setLocationName(!StringUtils.isNotEmpty(locationName) ?
                device.getLocationName() : locationName);
        String environment = attributes.get(getString(R.string.device_environment));
        device.setEnvironment(!StringUtils.isNotEmpty(environment) ?
                device.getEnvironment() : environment);
        String active = attributes.get(getString(R.string.device_active));
        device.setActive(!StringUtils.isNotEmpty(active) ? device.getActive() : active);
        String snem = attributes.get(getString(R.string.device_snem));
        device.setSerialNumberEventManager(!StringUtils.isNotEmpty(snem) ?
                device.getSerialNumberEventManager() : snem);
        String countryCode = attributes.get(getString(R.string.device_country_code));
        device.setCountryCode(!StringUtils.isNotEmpty(countryCode) ?
                device.getCountryCode() : countryCode);
        String locationType = attributes.get(getString(R.string.device_location_type));
        device.setLocationType(!StringUtils.isNotEmpty(locationType) ?
                device.getLocationType() : locationType);
        String locationId = attributes.get(getString(R.string.device_location_id));
        device.setLocationId(!StringUtils.isNotEmpty(locationId) ?
                device.getLocationId() : locationId);
        String companyExternalId = attributes.get(getString(R.string.device_company_external_id));
        device.setCompanyExternalId(!StringUtils.isNotEmpty(companyExternalId) ?
                device.getCompanyExternalId() : companyExternalId);
        String port = attributes.get(getString(R.string.device_port));
        // No fallback to the current port: an empty or missing attribute resets it to 8883.
        device.setPort(!StringUtils.isNotEmpty(port) ?
                "8883" : port);
        String timestamp = attributes.get(getString(R.string.timestamp));
        // Copied even when missing. A null timestamp then reads as 0 in the next
        // hasTimestampChanged.
        device.setTimestamp(timestamp);

        String activationCode = attributes.get(context.getString(R.string.activation_code));
        device.setActivationCode(!StringUtils.isNotEmpty(activationCode) ?
                device.getActivationCode() : activationCode);
        String installStatus = attributes.get(context.getString(R.string.installation_status));
        device.setInstallationStatus(!StringUtils.isNotEmpty(installStatus) ?
                device.getInstallationStatus() : installStatus);
        // macAddress
        String macAddress = attributes.get(context.getString(R.string.mac_address));
        device.setMACAddress(!StringUtils.isNotEmpty(macAddress) ?
                device.getMACAddress() : macAddress);
        // companyGuid
        String companyGuid = attributes.get(context.getString(R.string.company_guid));
        device.setCompanyGuid(!StringUtils.isNotEmpty(companyGuid) ?
                device.getCompanyGuid() : companyGuid);
        // lastModifiedBy
        String lastModifiedBy = attributes.get(context.getString(R.string.last_modified_by));
        device.setLastModifiedBy(!StringUtils.isNotEmpty(lastModifiedBy) ?
                device.getLastModifiedBy() : lastModifiedBy);
    }

    /*
     *
     * Device configuration parsing.
     *
    */

    private void parseDeviceConfig(byte[] deviceConfigUpdate) {
        String message;
        try {
            // The charset name comes from a resource. An unsupported name throws
            // UnsupportedEncodingException, an IOException, which takes the error path below.
            message = new String(deviceConfigUpdate, getString(R.string.utf_8));
            logger.debug("Message parsed from config data: " + message);

            // Gson returns null for empty input, hence the explicit throw, so blank messages
            // report the same parse error as malformed ones.
            Device parsedDevice = new Gson().fromJson(message, Device.class);
            if (parsedDevice == null) {
                throw new JsonParseException("Empty device configuration message");
            }
            // The parsed device replaces the current one whole, without the field-by-field merge
            // of applyDeviceAttributes.
            device = parsedDevice;

            // Both flags are true: a shadow update always counts as changed and allows the port
            // change broadcast.
            handleDeviceConfig(true, true);
        } catch (IOException | JsonParseException e) {
            logger.error("Error parsing bytes to device config message: ", e);
            // The exception's text is appended to the error message that is sent.
            sendError(ErrorResponseCode.UNABLE_TO_PARSE_REQUEST, "Error parsing bytes to device " +
                    "config message: " +
                    " " + e);
        }
    }


}
