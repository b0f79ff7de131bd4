/*
 * Drives device setup and login for the login screen. It registers local broadcast receivers when
 * constructed, turns service replies into calls on the presenter callbacks, and sends work to
 * LoginService through intents. Setup clears stored device data, then either asks the service to
 * disconnect so certificates can be fetched or, when a keystore exists, asks the service for
 * device configuration. Certificates come from an HTTP POST in a background task; a certificates
 * reply is stored through the cloud connection, and the service is then restarted to fetch
 * configuration and reconnect. deviceIdentifier is the state these paths share, and
 * unregisterReceivers undoes the constructor's registrations.
 */
package com.bralario.login.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.MessageJson;
import com.bralario.core.data.database.ScannedTagDatabase;
import com.bralario.core.handler.CloudConnection;
import com.bralario.core.handler.ConnectionProvider;
import com.bralario.core.helper.EnvironmentSetupHelper.ConfigurationSetupResponse;
import com.bralario.core.helper.ProxyOptionsHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.SoftwareUpdateHelper;
import com.bralario.core.model.MessagingModel;
import com.bralario.core.service.LoginService;
import com.bralario.core.util.CommonUtils;
import com.bralario.iot.shared.IOTEventHelper;
import com.bralario.iot.shared.messages.IOTEvent;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.configuration.DeviceConfigurationRequest;
import com.bralario.iot.shared.messages.device.CertificatesRequest;
import com.bralario.iot.shared.messages.device.CertificatesResponse;
import com.bralario.iot.shared.messages.device.DeviceAdditionalInformation;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.login.LoginRequest;
import com.bralario.iot.shared.messages.login.PresignedUrlRequest;
import com.bralario.login.presenter.LoginPresenterCallbacks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import com.google.gson.Gson;
import tracelink.com.iot_android.honeywell.prod.R;

public class LoginModel extends MessagingModel {
    private static final Logger logger = Logger.getLogger(LoginModel.class.getName());
    /**
     * Static, so it is shared by every instance in the process and is never reset here; once set,
     * a later startSetup without a keystore takes the fetch path and only stops the loading
     * indicator.
     */
    private static boolean certificatesRequested = false;
    /**
     * Kept with its login-specific type so the model can call callbacks beyond those the
     * superclass knows about.
     */
    private LoginPresenterCallbacks presenterCallbacks;
    /**
     * Registered for both LOGIN_RESPONSE and DEVICE_CONFIGURATION_RESPONSE; the reply JSON is read
     * from the extra keyed by a string resource and routed through dispatchApplicationConfig.
     */
    private BroadcastReceiver loginResponseReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Message message = MessageJson.parseMessage(intent.getStringExtra(context.getString(R.string.messaging_service_response)));
            LoginModel.this.dispatchApplicationConfig(message);
        }
    };
    /**
     * Handles SESSION_DELETED the same way, so a certificates reply arriving here is also stored.
     */
    private BroadcastReceiver sessionDeletedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Message message = MessageJson.parseMessage(intent.getStringExtra(context.getString(R.string.messaging_service_response)));
            LoginModel.this.dispatchApplicationConfig(message);
        }
    };
    private BroadcastReceiver configurationChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            LoginModel.logger.log(Level.FINE, "RECEIVED BROADCAST: Device configuration updated!");
            // Each missing boolean extra defaults to false; a missing site arrives as null.
            LoginModel.this.notifyConfigurationUpdated(intent.getBooleanExtra(context.getString(R.string.device_configuration_updated), false), intent.getStringExtra(context.getString(R.string.device_configuration_site)), intent.getBooleanExtra(context.getString(R.string.device_configuration_disabled), false), intent.getBooleanExtra(context.getString(R.string.device_configuration_available), false), intent.getBooleanExtra(context.getString(R.string.prompt), false));
        }
    };
    private BroadcastReceiver fetchDeviceConfigReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            LoginModel.logger.log(Level.FINE, "Login Model is requesting device configuration after app start or logout...");
            // Uses the current deviceIdentifier, so it reflects any identifier stored by an
            // earlier certificates reply.
            LoginModel.this.requestDeviceConfiguration();
        }
    };
    private BroadcastReceiver pendingSoftwareUpdateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            LoginModel.this.notifyReconnect();
        }
    };
    private BroadcastReceiver softwareUpdateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A missing success flag defaults to false and is reported as a failed update.
            if (intent.getBooleanExtra(context.getString(R.string.software_update_succeeded), false)) {
                String site = intent.getStringExtra(context.getString(R.string.device_configuration_site));
                LoginModel.this.notifySoftwareUpdateSucceeded(site);
                // After reporting success, also broadcasts UPDATE_SOFTWARE_JOB_STATUS locally so
                // other listeners learn the update finished.
                Intent jobStatusIntent = new Intent(MessageEvent.UPDATE_SOFTWARE_JOB_STATUS.toString());
                LocalBroadcastManager.getInstance(context).sendBroadcast(jobStatusIntent);
            } else {
                LoginModel.this.notifySoftwareUpdateFailed(intent.getStringExtra(context.getString(R.string.device_configuration_site)));
            }

        }
    };
    /**
     * Loaded from shared preferences at construction and replaced by a certificates reply or
     * updateDeviceIdentifier; it goes into the configuration request and the certificates request.
     */
    private String deviceIdentifier;

    public LoginModel(Context context, LoginPresenterCallbacks presenter, boolean skipSetup) {
        super(context, presenter);
        this.presenterCallbacks = presenter;
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.loginResponseReceiver, new IntentFilter(MessageEvent.LOGIN_RESPONSE.toString()));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.sessionDeletedReceiver, new IntentFilter(MessageEvent.SESSION_DELETED.toString()));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.configurationChangedReceiver, new IntentFilter(MessageEvent.CONFIGURATION_CHANGED.toString()));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.fetchDeviceConfigReceiver, new IntentFilter(context.getString(R.string.fetch_device_configuration)));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.pendingSoftwareUpdateReceiver, new IntentFilter(MessageEvent.PENDING_SOFTWARE_UPDATE_NOTIFICATION.toString()));
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.softwareUpdateReceiver, new IntentFilter(MessageEvent.SOFTWARE_UPDATE_RESPONSE.toString()));
        // Second filter for the same receiver; LocalBroadcastManager.unregisterReceiver drops
        // every filter of a receiver, so one unregister call covers both.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.loginResponseReceiver, new IntentFilter(MessageEvent.DEVICE_CONFIGURATION_RESPONSE.toString()));
        // Loaded before startSetup, which passes it to ConnectionProvider.
        this.deviceIdentifier = this.loadDeviceIdentifier();
        // Lets the caller create the model without running setup and call startSetup later.
        if (!skipSetup) {
            this.startSetup();
        }

    }

    private void startService(Intent intent) {
        // From API 26, an app in the background may not start a background service, so
        // startForegroundService is used there.
        if (Build.VERSION.SDK_INT < 26) {
            this.context.startService(intent);
        } else {
            this.context.startForegroundService(intent);
        }

    }

    @Override
    public void unregisterReceivers() {
        // Lets the superclass release its own receivers before this class releases the six it
        // registered.
        super.unregisterReceivers();
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.loginResponseReceiver);
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.sessionDeletedReceiver);
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.configurationChangedReceiver);
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.fetchDeviceConfigReceiver);
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.pendingSoftwareUpdateReceiver);
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.softwareUpdateReceiver);
    }

    /**
     * Stores the new identifier and activation code before the certificates, and obtains the
     * connection for that new identifier. storeCertificates returns a pair of an optional error
     * and a stored flag, which handleCertificateResult turns into the next step.
     */
    private void handleCertificatesResponse(CertificatesResponse response) {
        this.deviceIdentifier = response.getDeviceIdentifier();
        SharedPreferenceHelper.storeDeviceIdentifier(this.context, this.deviceIdentifier);
        SharedPreferenceHelper.storeActivationCode(this.context, response.getActivationCode());
        CloudConnection connection = ConnectionProvider.getConnection(this.context, this.deviceIdentifier);
        connection.updateClientId(this.deviceIdentifier);
        Pair result = connection.storeCertificates(response);
        this.handleCertificateResult((Optional) result.first, (Boolean) result.second);
    }

    /**
     * Reads only the first line of the body into the buffer and parses it as an IOTEvent; the
     * header's error flag decides between reporting the error and dispatching the message.
     */
    private void handleServiceResponse(HttpURLConnection connection) throws IOException {
        logger.log(Level.INFO, "200 response received from service");
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuffer buffer = new StringBuffer("");

        String line = reader.readLine();
        if (line != null) {
            buffer.append(line);
        }

        reader.close();
        IOTEvent event = IOTEventHelper.parseIOTEvent(buffer.toString());
        if (event.getMessageHeader().isError()) {
            logger.log(Level.INFO, "Error IOTEvent received from service. Handling error.");
            this.notifyError(event.getMessageHeader().getErrorResponse());
        } else {
            logger.log(Level.INFO, "Success IOTEvent received from service. Handling message.");
            // A CERTIFICATES_RESPONSE here reaches handleCertificatesResponse through the
            // dispatcher.
            this.dispatchApplicationConfig(event.getMessage());
        }

    }

    private void notifyConfigurationUpdated(boolean updated, String site, boolean disabled, boolean available, boolean prompt) {
        this.presenterCallbacks.onConfigurationUpdate(updated, site, disabled, available, prompt);
    }

    /**
     * Packs endpoint, type, JSON body and reply broadcast as extras keyed by string resources; the
     * error broadcast is always ERROR_RESPONSE.
     */
    private Intent buildServiceIntent(String endpoint, String messageType, String message, String successBroadcast) {
        Intent intent = new Intent(this.context, LoginService.class);
        intent.putExtra(this.context.getString(R.string.messaging_service_endpoint), endpoint);
        intent.putExtra(this.context.getString(R.string.message_type), messageType);
        intent.putExtra(this.context.getString(R.string.messaging_service_message), message);
        intent.putExtra(this.context.getString(R.string.messaging_service_success_broadcast), successBroadcast);
        intent.putExtra(this.context.getString(R.string.messaging_service_error_broadcast), MessageEvent.ERROR_RESPONSE.toString());
        return intent;
    }

    private void notifySoftwareUpdateFailed(String site) {
        this.presenterCallbacks.onSoftwareUpdateFailed(site);
    }

    private void notifySoftwareUpdateSucceeded(String site) {
        this.presenterCallbacks.onSoftwareUpdateSuccess(site);
    }

    private String sanitizeValue(String value) {
        // Replaces each '+' and each space with '_', e.g. "Galaxy S+ 10" becomes "Galaxy_S__10".
        return value.replaceAll("[\\+ ]", "_");
    }

    /**
     * Run at the start of every setup so configuration from an earlier session is not reused.
     */
    private void clearStoredDeviceData() {
        SharedPreferenceHelper.deleteShadowEnvironment(this.context);
        SharedPreferenceHelper.deleteDeviceConfiguration(this.context);
        SharedPreferenceHelper.deleteDeviceManagementUrl(this.context);
    }

    private DeviceAdditionalInformation buildDeviceInformation() {
        DeviceAdditionalInformation information = new DeviceAdditionalInformation();
        information.setBrand(this.sanitizeValue(Build.BRAND));
        information.setDevice(this.sanitizeValue(Build.DEVICE));
        information.setHardware(this.sanitizeValue(Build.HARDWARE));
        information.setManufacturer(this.sanitizeValue(Build.MANUFACTURER));
        information.setActualDeviceModel(this.sanitizeValue(Build.MODEL));
        information.setProduct(this.sanitizeValue(Build.PRODUCT));
        information.setSecurityPatch(this.sanitizeValue(Build.VERSION.SECURITY_PATCH));
        // The SDK level is an integer, so it needs no sanitizing; MANUFACTURER fills both the
        // manufacturer and the actual make.
        information.setSDKVersion(String.valueOf(Build.VERSION.SDK_INT));
        information.setAndroidVersion(this.sanitizeValue(Build.VERSION.RELEASE));
        information.setActualDeviceMake(this.sanitizeValue(Build.MANUFACTURER));
        return information;
    }

    private void requestDeviceConfiguration() {
        logger.log(Level.FINE, "Requesting device configuration from SITAPP");
        DeviceConfigurationRequest request = new DeviceConfigurationRequest(this.deviceIdentifier);
        // The reply is broadcast as DEVICE_CONFIGURATION_RESPONSE, which loginResponseReceiver
        // listens for.
        this.sendMessage(Endpoint.GET_DEVICE_CONFIG.toString(), MessageType.DEVICE_CONFIGURATION_REQUEST.toString(), request, MessageEvent.DEVICE_CONFIGURATION_RESPONSE.toString());
    }

    private String loadDeviceIdentifier() {
        return SharedPreferenceHelper.getDeviceIdentifier(this.context);
    }

    private void notifyReconnect() {
        this.presenterCallbacks.onSoftwareUpdatePending();
    }

    private void requestDeviceConfigFromService() {
        Intent intent = new Intent(this.context, LoginService.class);
        // The flag extra tells LoginService to fetch device configuration instead of sending a
        // message.
        intent.putExtra(this.context.getString(R.string.messaging_service_get_device_config), true);
        this.startService(intent);

    }

    /**
     * Takes credentials as params[0] and the play-store flag as text in params[1], and always
     * returns null. Outcomes go straight to the presenter callbacks from the task's worker thread,
     * not the main thread.
     */
    private class CertificateRequestTask extends AsyncTask<String, String, String> {

        private int writeRequest(CertificatesRequest request, HttpURLConnection connection) throws IOException {
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(new Gson().toJson(request));
            writer.flush();
            // getResponseCode sends the request if needed and blocks until the status line
            // arrives.
            return connection.getResponseCode();
        }

        private HttpURLConnection openRequestConnection(URL url, String credentials) throws IOException {
            String proxyHost = null;
            int proxyPort = -1;
            // Proxy settings are read only for proxy builds; otherwise host stays null and the
            // direct branch is taken.
            if (ConnectionProvider.isProxyBuild()) {
                proxyHost = ProxyOptionsHelper.getProxyHost();
                proxyPort = ProxyOptionsHelper.getProxyPort();
            }

            HttpURLConnection connection;
            // Both a non-empty host and a port other than -1 are needed, e.g. host set but port -1
            // still connects directly.
            if (StringUtils.isNotEmpty(proxyHost) && -1 != proxyPort) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection(proxy));
            } else {
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            }

            // The credentials are appended unchanged after "Basic ", so the caller supplies the
            // already encoded token.
            connection.setRequestProperty("Authorization", "Basic " + credentials);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept-Language", LoginModel.this.context.getString(R.string.utf_8));
            connection.setRequestProperty("Content-Type", LoginModel.this.context.getString(R.string.media_type_app_json));
            // Output must be enabled before writeRequest can obtain the body stream.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            return connection;
        }

        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                CertificatesRequest request = new CertificatesRequest();
                request.setDeviceIdentifier(LoginModel.this.deviceIdentifier);
                request.setDeviceAdditionalInformation(LoginModel.this.buildDeviceInformation());
                request.setProxyApk(ConnectionProvider.isProxyBuild());
                request.setUDIDEnabled(true);
                // Boolean.valueOf yields true only for "true" in any case; other text gives false.
                request.setPlayStoreApk(Boolean.valueOf(params[1]));
                // A missing or malformed stored URL throws here and is reported through the catch
                // block as UNABLE_TO_COMPLETE_REQUEST.
                URL url = new URL(SharedPreferenceHelper.getDeviceManagementURL(LoginModel.this.context));
                connection = this.openRequestConnection(url, params[0]);
                int responseCode = this.writeRequest(request, connection);
                LoginModel.logger.log(Level.INFO, "Sending 'POST' request to retrieve certificates for device");
                LoginModel.this.handleResponseCode(connection, responseCode);
            } catch (Exception e) {
                LoginModel.logger.log(Level.SEVERE, "Error creating request to retrieve certificates.:", e);
                ErrorResponse errorResponse = new ErrorResponse(ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST, "Error received: " + e);
                LoginModel.this.presenterCallbacks.onError(errorResponse);
            } finally {
                // Runs on every path, so the connection is released after success, error status or
                // exception.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }
    }

    /**
     * 200 parses the body, 401 is reported as bad credentials, and every other status, e.g. 500,
     * as COULD_NOT_RETRIEVE_DEVICE_CERTIFICATES.
     */
    protected void handleResponseCode(HttpURLConnection connection, int responseCode) throws IOException {
        if (responseCode == 200) {
            this.handleServiceResponse(connection);
        } else if (responseCode == 401) {
            ErrorResponse unauthorizedResponse = new ErrorResponse(ErrorResponseCode.INVALID_USER_NAME_OR_PASSWORD, "401 Unauthorized response retrieved from service.");
            this.presenterCallbacks.onError(unauthorizedResponse);
        } else {
            logger.log(Level.SEVERE, "Error response received from service " + responseCode);
            ErrorResponse errorResponse = new ErrorResponse(ErrorResponseCode.COULD_NOT_RETRIEVE_DEVICE_CERTIFICATES, "Response code received: " + responseCode);
            this.presenterCallbacks.onError(errorResponse);
        }

    }

    /**
     * Success requires both no error and stored true. An error is forwarded as is, and no error
     * with stored false becomes UNABLE_TO_SECURE_DEVICE.
     */
    public void handleCertificateResult(Optional<ErrorResponse> error, boolean stored) {
        if (!error.isPresent() && stored) {
            this.presenterCallbacks.onSoftwareUpdateDismissed();
            logger.log(Level.FINE, "Sending connection request after successfully retrieving certificates.");
            Intent intent = new Intent(this.context, LoginService.class);
            intent.putExtra(this.context.getString(R.string.messaging_service_get_device_config), true);
            // Along with the configuration flag, this asks the service to reconnect MQTT now that
            // certificates exist.
            intent.putExtra(this.context.getString(R.string.messaging_service_reconnect_mqtt_after_certs), true);
            this.startService(intent);
        } else if (error.isPresent()) {
            this.presenterCallbacks.onError(error.get());
        } else {
            ErrorResponse errorResponse = new ErrorResponse(ErrorResponseCode.UNABLE_TO_SECURE_DEVICE, this.context.getString(R.string.unable_to_secure_device));
            this.presenterCallbacks.onError(errorResponse);
        }

    }

    /**
     * RETRIEVE_CERTIFICATES disconnects the service and shows loading.
     * FETCH_ENVIRONMENT_URL_FROM_S3 asks the service for configuration only when a keystore exists
     * and otherwise stops loading. Any other value is reported as an error.
     */
    public void handleSetupResponse(ConfigurationSetupResponse response, boolean hasKeystore) {
        Intent intent;
        if (ConfigurationSetupResponse.RETRIEVE_CERTIFICATES.equals(response)) {
            intent = new Intent(this.context, LoginService.class);
            intent.putExtra(this.context.getString(R.string.messaging_service_disconnect), true);
            this.startService(intent);
            this.presenterCallbacks.onLoadingChanged(true);
        } else if (ConfigurationSetupResponse.FETCH_ENVIRONMENT_URL_FROM_S3.equals(response)) {
            if (hasKeystore) {
                this.requestDeviceConfigFromService();
            } else {
                this.presenterCallbacks.onLoadingChanged(false);
            }
        } else {
            ErrorResponse errorResponse = new ErrorResponse(ErrorResponseCode.UNABLE_TO_SECURE_DEVICE, this.context.getString(R.string.unable_to_secure_device));
            this.presenterCallbacks.onError(errorResponse);
        }

    }

    /**
     * Package-private so the receivers and the HTTP path share one routing point; the cast relies
     * on the message type matching the class.
     */
    void dispatchApplicationConfig(Message message) {
        if (message.getMessageType() == MessageType.CERTIFICATES_RESPONSE) {
            this.handleCertificatesResponse((CertificatesResponse) message);
        } else {
            this.presenterCallbacks.onMessageReceived(message);
        }

    }

    public void requestLogin(String userName, String userIdentifier, String password, Boolean playStoreApk) {
        LoginRequest request = new LoginRequest(userName, password);
        request.setPlaystoreApk(playStoreApk);
        // Uses the activation code stored by handleCertificatesResponse; the reply returns as
        // LOGIN_RESPONSE to loginResponseReceiver.
        request.setActivationCode(SharedPreferenceHelper.getActivationCode(this.context));
        String message = MessageJson.toJson(request);
        Intent intent = this.buildServiceIntent(Endpoint.LOGIN_ENDPOINT.toString(), MessageType.LOGIN_REQUEST.toString(), message, MessageEvent.LOGIN_RESPONSE.toString());
        // The user identifier travels as an extra beside the standard messaging extras.
        intent.putExtra(this.context.getString(R.string.user_identifier), userIdentifier);
        this.startService(intent);
    }

    public void sendLogoutRequest(boolean logoutFlag) {
        logger.log(Level.FINE, "Send Logout request to Device Config Manager for session: " + SharedPreferenceHelper.getSessionId(this.context));
        // The intent content, including how logoutFlag is used, is built by CommonUtils.
        Intent intent = CommonUtils.populateMessagingServiceIntent(logoutFlag, this.context);
        this.context.startService(intent);
    }

    public void updateDeviceIdentifier(String identifier) {
        // A null or empty identifier keeps the stored one; either way the chosen value is written
        // back.
        this.deviceIdentifier = StringUtils.isEmpty(identifier) ? SharedPreferenceHelper.getDeviceIdentifier(this.context) : identifier;
        SharedPreferenceHelper.storeDeviceIdentifier(this.context, this.deviceIdentifier);
    }

    public void requestCertificates(String credentials, boolean playStoreApk) {
        (new CertificateRequestTask()).execute(credentials, String.valueOf(playStoreApk));
    }

    public void registerReceivers() {
        // Only clears scanned tags; the receivers themselves are registered by the constructor.
        ScannedTagDatabase.getInstance(this.context).clearScannedTags();
    }

    public void requestPresignedUrl() {
        PresignedUrlRequest request = new PresignedUrlRequest("honeywellProdPlaystore", SoftwareUpdateHelper.getTargetVersion());
        // The reply is broadcast as PRESIGNED_URL_RESPONSE.
        this.sendMessage(Endpoint.GET_PRESIGNED_URL.toString(),
                MessageType.PRESIGNED_URL_REQUEST.toString(), request, MessageEvent.PRESIGNED_URL_RESPONSE.toString());
    }

    public void startSetup() {
        this.clearStoredDeviceData();
        // The returned connection is not kept here.
        ConnectionProvider.getConnection(this.context, this.deviceIdentifier);
        boolean hasKeystore = CloudConnection.hasKeystore(this.context);
        ConfigurationSetupResponse response;
        // Example: in a fresh process without a keystore, the first call retrieves certificates
        // and sets the flag; a second call without a keystore takes the fetch path with
        // hasKeystore false, which only stops loading.
        if (hasKeystore || certificatesRequested) {
            response = ConfigurationSetupResponse.FETCH_ENVIRONMENT_URL_FROM_S3;
        } else {
            response = ConfigurationSetupResponse.RETRIEVE_CERTIFICATES;
            certificatesRequested = true;
        }
        this.handleSetupResponse(response, hasKeystore);
    }
}
