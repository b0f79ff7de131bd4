package com.bralario.core.helper;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

import com.bralario.core.SessionState;
import com.bralario.iot.shared.messages.device.Device;

import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Static accessors over several private preference files, each named by a string resource. A key
 * only has meaning within its own file. The device file holds the port, activation code and
 * migration flag alongside the full device record. Every write goes through apply(), which updates
 * the in-memory map at once and persists to disk asynchronously. A read in the same process sees
 * the new value immediately, but a process death right after the call may lose it.
 */
public class SharedPreferenceHelper {

    /**
     * Save session state to SharedPreferences for a specific key.
     *
     * @param context      Application context
     * @param key          String - Shared preferences key
     * @param sessionState SessionState object to be saved
     */
    public static void saveActivityState(Context context, String key, SessionState sessionState) {
        SharedPreferences.Editor activityStateEditor = context.getSharedPreferences(context.getString(R.string.activity_state), MODE_PRIVATE).edit();
        String jsonString = new Gson().toJson(sessionState);
        // The caller picks the key. The same key must be passed to getActivityState, which removes
        // it after reading.
        activityStateEditor.putString(key, jsonString);
        activityStateEditor.apply();
    }

    /**
     * Retrieve and remove session state information from SharedPreferences.
     *
     * @param context Application context
     * @param key     String - Shared preferences key
     * @return SessionState object
     */
    public static SessionState getActivityState(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.activity_state), MODE_PRIVATE);

        // This is returned unchanged when nothing is stored under the key, so the missing-key path
        // never yields null.
        SessionState sessionState = new SessionState();
        if (preferences.contains(key)) {
            String jsonValue = preferences.getString(key, context.getString(R.string.empty_string));
            sessionState = new Gson().fromJson(jsonValue, SessionState.class);
        }

        // Remove the activity state
        SharedPreferences.Editor removeActivityState = preferences.edit();
        // Removal runs whether or not the key existed, which makes the state read-once. A second
        // call with the same key returns a default SessionState.
        removeActivityState.remove(key);
        removeActivityState.apply();

        return sessionState;
    }

    /**
     * Save session identifier to Shared preferences.
     *
     * @param context           Application context
     * @param sessionIdentifier String - Session identifier
     */
    public static void storeSessionId(Context context, String sessionIdentifier) {
        SharedPreferences.Editor resourceEditor = context.getSharedPreferences(context.getString(R.string.keystore_name), MODE_PRIVATE).edit();
        resourceEditor.putString(context.getString(R.string.sessionId), sessionIdentifier);
        resourceEditor.apply();
    }

    /**
     * Delete session identifier from Shared preferences.
     *
     * @param context Application context
     */
    public static void deleteSessionId(Context context) {
        SharedPreferences.Editor resourceEditor = context.getSharedPreferences(context.getString(R.string.keystore_name), MODE_PRIVATE).edit();
        resourceEditor.remove(context.getString(R.string.sessionId));
        resourceEditor.apply();
    }

    /**
     * Retrieve session identifier from Shared preferences.
     *
     * @param context Application context
     * @return String - Session identifier
     */
    public static String getSessionId(Context context) {
        SharedPreferences resourcePreferences = context.getSharedPreferences(context.getString(R.string.keystore_name), MODE_PRIVATE);
        // A null passed to storeSessionId removes the key, so this returns either a stored string
        // or the empty_string default, never null.
        return resourcePreferences.getString(context.getString(R.string.sessionId), context.getString(R.string.empty_string));
    }

    /**
     * Save the device environment to Shared preferences.
     *
     * @param context     Application context
     * @param environment String - Device environment information
     */
    public static void storeEnvironmentFromShadow(Context context, String environment) {
        SharedPreferences.Editor resourceEditor = context.getSharedPreferences(context.getString(R.string.keystore_name), MODE_PRIVATE).edit();
        resourceEditor.putString(context.getString(R.string.device_shadow_environment), environment);
        resourceEditor.apply();
    }

    /**
     * Delete environment information from Shared preferences.
     *
     * @param context Application context
     */
    public static void deleteShadowEnvironment(Context context) {
        SharedPreferences.Editor resourceEditor = context.getSharedPreferences(context.getString(R.string.keystore_name), MODE_PRIVATE).edit();
        resourceEditor.remove(context.getString(R.string.device_shadow_environment));
        resourceEditor.apply();
    }

    /**
     * Retrieve environment information from Shared preferences.
     *
     * @param context Application context
     * @return String - Device environment
     */
    public static String getEnvironmentFromShadow(Context context) {
        SharedPreferences deviceShadowSharedPreferences = context.getSharedPreferences(context.getString(R.string.keystore_name), MODE_PRIVATE);
        // This returns the empty_string default when nothing is stored.
        // doesEnvironmentExistInShadow relies on that same default.
        return deviceShadowSharedPreferences.getString(context.getString(R.string.device_shadow_environment), context.getString(R.string.empty_string));
    }

    /**
     * Check if device shadow environment information has been stored to Shared preferences.
     * If environment information exists, true will be returned.
     * Returns false when environment information does not exist.
     *
     * @param context Application context
     * @return boolean
     */
    public static boolean doesEnvironmentExistInShadow(Context context) {
        SharedPreferences resourcePreferences = context.getSharedPreferences(context.getString(R.string.keystore_name), MODE_PRIVATE);
        String environment = resourcePreferences.getString(context.getString(R.string.device_shadow_environment), context.getString(R.string.empty_string));
        // A stored value equal to the empty_string resource counts as absent, the same as a
        // missing key.
        return !environment.equals(context.getString(R.string.empty_string));
    }

    /**
     * Save GUID to Shared preferences.
     *
     * @param context Application context
     * @param guid    String - GUID associated with device
     */
    public static void storeGuid(Context context, String guid) {
        SharedPreferences.Editor resourceEditor = context.getSharedPreferences(context.getString(R.string.keystore_name), MODE_PRIVATE).edit();
        resourceEditor.putString(context.getString(R.string.guid), guid);
        resourceEditor.apply();
    }

    /**
     * Delete GUID from Shared preferences.
     *
     * @param context Application context
     */
    public static void deleteGuid(Context context) {
        SharedPreferences.Editor resourceEditor = context.getSharedPreferences(context.getString(R.string.keystore_name), MODE_PRIVATE).edit();
        resourceEditor.remove(context.getString(R.string.guid));
        resourceEditor.apply();
    }

    /**
     * Retrieve GUID information from Shared preferences.
     *
     * @param context Application context
     * @return String - GUID associated with device
     */
    public static String getGuid(Context context) {
        SharedPreferences resourcePreferences = context.getSharedPreferences(context.getString(R.string.keystore_name), MODE_PRIVATE);
        return resourcePreferences.getString(context.getString(R.string.guid), context.getString(R.string.empty_string));
    }

    /**
     * Retrieve the user GUID from Shared preferences.
     *
     * @param context Application context
     * @return String - User GUID
     */
    public static String getUserGuid(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(context.getString(R.string.user_shared_preferences), MODE_PRIVATE);
        // This reads the user file. The GUID from getGuid is a separate key in the keystore file,
        // so the two values never overwrite each other.
        return userPreferences.getString(context.getString(R.string.user_shared_preferences_user_guid), context.getString(R.string.empty_string));
    }

    /**
     * Save the user identifier to Shared preferences.
     *
     * @param context  Application context
     * @param username String - User identifier
     */
    public static void storeUserIdentifier(Context context, String username) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.user_shared_preferences), MODE_PRIVATE).edit();
        editor.putString(context.getString(R.string.user_shared_preferences_user_identifier), username);
        editor.apply();
    }

    /**
     * Save the user GUID to Shared preferences.
     *
     * @param context  Application context
     * @param userGuid String - User GUID
     */
    public static void storeUserGuid(Context context, String userGuid) {
        SharedPreferences.Editor companyGuidEditor = context.getSharedPreferences(context.getString(R.string.user_shared_preferences), MODE_PRIVATE).edit();
        companyGuidEditor.putString(context.getString(R.string.user_shared_preferences_user_guid), userGuid);
        companyGuidEditor.apply();
    }

    /**
     * Retrieve the user identifier from Shared preferences.
     *
     * @param context Application context
     * @return String - User identifier
     */
    public static String getUserIdentifier(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(context.getString(R.string.user_shared_preferences), MODE_PRIVATE);
        return userPreferences.getString(context.getString(R.string.user_shared_preferences_user_identifier), context.getString(R.string.empty_string));
    }

    /**
     * Delete the user identifier from Shared preferences.
     *
     * @param context Application context
     */
    public static void deleteUserIdentifier(Context context) {
        SharedPreferences.Editor userEditor = context.getSharedPreferences(context.getString(R.string.user_shared_preferences), MODE_PRIVATE).edit();
        userEditor.remove(context.getString(R.string.user_shared_preferences_user_identifier));
        userEditor.apply();
    }

    /**
     * Save the device identifier to Shared preferences.
     *
     * @param context          Application context
     * @param deviceIdentifier String - Device identifier
     */
    public static void storeDeviceIdentifier(Context context, String deviceIdentifier) {
        // This is kept in the udid file under its own key. It is separate from the device unique
        // identifier that storeDeviceConfiguration writes to the device file, and neither write
        // updates the other.
        SharedPreferences.Editor identifierEditor = context.getSharedPreferences(context.getString(R.string.udid_shared_preferences), MODE_PRIVATE).edit();
        identifierEditor.putString(context.getString(R.string.udid_shared_preferences_device_identifier), deviceIdentifier);
        identifierEditor.apply();
    }

    /**
     * Retrieve device identifier information from Shared preferences.
     *
     * @param context Application context
     * @return String - Device identifier
     */
    public static String getDeviceIdentifier(Context context) {
        SharedPreferences deviceEnvironmentPreferences = context.getSharedPreferences(context.getString(R.string.udid_shared_preferences), MODE_PRIVATE);
        return deviceEnvironmentPreferences.getString(context.getString(R.string.udid_shared_preferences_device_identifier), context.getString(R.string.empty_string));
    }

    /**
     * Delete device identifier information from Shared preferences.
     *
     * @param context Application context
     */
    public static void deleteDeviceIdentifier(Context context) {
        SharedPreferences.Editor identifierEditor = context.getSharedPreferences(context.getString(R.string.udid_shared_preferences), MODE_PRIVATE).edit();
        // Only the udid file entry is cleared. The identifier stored with the device configuration
        // is untouched.
        identifierEditor.remove(context.getString(R.string.udid_shared_preferences_device_identifier));
        identifierEditor.apply();
    }

    /**
     * Save device configuration to Shared preferences.
     *
     * @param context Application context
     * @param device  Device object to be saved
     */
    public static void storeDeviceConfiguration(Context context, Device device) {
        SharedPreferences.Editor resourceEditor = context.getSharedPreferences(context.getString(R.string.device_shared_preferences), MODE_PRIVATE).edit();
        // Passing null to putString acts like remove. Any getter here that returns null deletes
        // that key instead of storing a value, and getDeviceConfiguration then yields the
        // empty_string default for it.
        resourceEditor.putString(context.getString(R.string.device_shared_preferences_device_action), device.getAction());
        resourceEditor.putString(context.getString(R.string.device_shared_preferences_device_active), device.getActive());
        resourceEditor.putString(context.getString(R.string.device_shared_preferences_device_location_guid), device.getLocationGuid());

        resourceEditor.putString(context.getString(R.string.device_make), device.getDeviceMake());
        resourceEditor.putString(context.getString(R.string.device_model), device.getDeviceModel());
        resourceEditor.putString(context.getString(R.string.device_name), device.getDeviceName());
        resourceEditor.putString(context.getString(R.string.device_type), device.getDeviceType());

        resourceEditor.putString(context.getString(R.string.device_shared_preferences_device_identifier), device.getDeviceUniqueIdentifier());
        resourceEditor.putString(context.getString(R.string.device_shared_preferences_device_environment), device.getEnvironment());
        resourceEditor.putString(context.getString(R.string.device_shared_preferences_device_snem), device.getSerialNumberEventManager());
        resourceEditor.putString(context.getString(R.string.device_shared_preferences_device_location_id), device.getLocationId());
        resourceEditor.putString(context.getString(R.string.device_shared_preferences_device_location_type), device.getLocationType());
        resourceEditor.putString(context.getString(R.string.company_guid), device.getCompanyGuid());
        resourceEditor.putString(context.getString(R.string.last_modified_by), device.getLastModifiedBy());
        resourceEditor.putString(context.getString(R.string.mac_address), device.getMACAddress());
        resourceEditor.putString(context.getString(R.string.installation_status), device.getInstallationStatus());
        // This mutates the caller's Device. A country code matching the null_string resource,
        // compared without case, is replaced with the empty_string resource before it is stored. A
        // real null does not match and passes through unchanged.
        if (StringUtils.equalsIgnoreCase(device.getCountryCode(), context.getString(R.string.null_string)))
            device.setCountryCode(context.getString(R.string.empty_string));
        resourceEditor.putString(context.getString(R.string.device_shared_preferences_device_country_code), device.getCountryCode());
        // This shares the device_port key with storeConnectionPort and getConnectionPort. Storing
        // a device configuration overwrites a port stored separately, and vice versa.
        resourceEditor.putString(context.getString(R.string.device_port), device.getPort());
        resourceEditor.putString(context.getString(R.string.timestamp), device.getTimestamp());
        resourceEditor.apply();
    }

    /**
     * Retrieve device configuration information from Shared preferences.
     *
     * @param context Application context
     * @return Device - Device object
     */
    public static Device getDeviceConfiguration(Context context) {
        // Fields without a stored value get the empty_string resource, not null. The Device
        // returned is new on every call, so changing it does not affect storage until
        // storeDeviceConfiguration is called.
        Device device = new Device();

        SharedPreferences roomPreferences = context.getSharedPreferences(context.getString(R.string.device_shared_preferences), MODE_PRIVATE);
        device.setAction(roomPreferences.getString(context.getString(R.string.device_shared_preferences_device_action), context.getString(R.string.empty_string)));
        device.setLocationGuid(roomPreferences.getString(context.getString(R.string.device_shared_preferences_device_location_guid), context.getString(R.string.empty_string)));
        device.setActive(roomPreferences.getString(context.getString(R.string.device_shared_preferences_device_active), context.getString(R.string.empty_string)));

        device.setDeviceMake(roomPreferences.getString(context.getString(R.string.device_make), context.getString(R.string.empty_string)));
        device.setDeviceModel(roomPreferences.getString(context.getString(R.string.device_model), context.getString(R.string.empty_string)));
        device.setDeviceName(roomPreferences.getString(context.getString(R.string.device_name), context.getString(R.string.empty_string)));
        device.setDeviceType(roomPreferences.getString(context.getString(R.string.device_type), context.getString(R.string.empty_string)));

        device.setDeviceUniqueIdentifier(roomPreferences.getString(context.getString(R.string.device_shared_preferences_device_identifier), context.getString(R.string.empty_string)));
        device.setEnvironment(roomPreferences.getString(context.getString(R.string.device_shared_preferences_device_environment), context.getString(R.string.empty_string)));
        device.setSerialNumberEventManager(roomPreferences.getString(context.getString(R.string.device_shared_preferences_device_snem), context.getString(R.string.empty_string)));
        device.setCountryCode(roomPreferences.getString(context.getString(R.string.device_shared_preferences_device_country_code), context.getString(R.string.empty_string)));
        device.setLocationId(roomPreferences.getString(context.getString(R.string.device_shared_preferences_device_location_id), context.getString(R.string.empty_string)));
        device.setPort(roomPreferences.getString(context.getString(R.string.device_port), context.getString(R.string.empty_string)));
        device.setLocationType(roomPreferences.getString(context.getString(R.string.device_shared_preferences_device_location_type), context.getString(R.string.empty_string)));
        device.setTimestamp(roomPreferences.getString(context.getString(R.string.timestamp), context.getString(R.string.empty_string)));
        device.setMACAddress(roomPreferences.getString(context.getString(R.string.mac_address), context.getString(R.string.empty_string)));
        // storeDeviceConfiguration does not write the activation code. It comes from
        // storeActivationCode in the same file, so this field reflects the last call to that
        // method.
        device.setActivationCode(roomPreferences.getString(context.getString(R.string.activation_code), context.getString(R.string.empty_string)));
        device.setInstallationStatus(roomPreferences.getString(context.getString(R.string.installation_status), context.getString(R.string.empty_string)));
        device.setCompanyGuid(roomPreferences.getString(context.getString(R.string.company_guid), context.getString(R.string.empty_string)));
        device.setLastModifiedBy(roomPreferences.getString(context.getString(R.string.last_modified_by), context.getString(R.string.empty_string)));

        return device;
    }

    /**
     * Delete device configuration from Shared preferences.
     *
     * @param context Application context
     */
    public static void deleteDeviceConfiguration(Context context) {
        SharedPreferences.Editor resourceEditor = context.getSharedPreferences(context.getString(R.string.device_shared_preferences), MODE_PRIVATE).edit();
        // The port, activation code and migration flag keys are not removed here, so they survive
        // this call. Afterwards getDeviceConfiguration still returns the port and activation code,
        // while every other field falls back to the empty_string default.
        resourceEditor.remove(context.getString(R.string.device_shared_preferences_device_action));
        resourceEditor.remove(context.getString(R.string.device_shared_preferences_device_active));
        resourceEditor.remove(context.getString(R.string.device_shared_preferences_device_location_guid));
        resourceEditor.remove(context.getString(R.string.device_make));
        resourceEditor.remove(context.getString(R.string.device_model));
        resourceEditor.remove(context.getString(R.string.device_name));
        resourceEditor.remove(context.getString(R.string.device_type));
        resourceEditor.remove(context.getString(R.string.device_shared_preferences_device_identifier));
        resourceEditor.remove(context.getString(R.string.device_shared_preferences_device_environment));
        resourceEditor.remove(context.getString(R.string.device_shared_preferences_device_snem));
        resourceEditor.remove(context.getString(R.string.device_shared_preferences_device_location_id));
        resourceEditor.remove(context.getString(R.string.device_shared_preferences_device_location_type));
        resourceEditor.remove(context.getString(R.string.device_shared_preferences_device_country_code));
        resourceEditor.remove(context.getString(R.string.timestamp));
        resourceEditor.remove(context.getString(R.string.mac_address));
        resourceEditor.remove(context.getString(R.string.installation_status));
        resourceEditor.remove(context.getString(R.string.company_guid));
        resourceEditor.remove(context.getString(R.string.last_modified_by));
        resourceEditor.apply();
    }

    /**
     * Delete Iot MQTT Proxy certificate information from Shared preferences.
     *
     * @param context  Application context
     */
    public static void deleteAwsCert(Context context) {
        SharedPreferences.Editor resourceEditor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        resourceEditor.remove(context.getString(R.string.proxy_cert));
        resourceEditor.apply();
    }

    /**
     * Save Iot MQTT Proxy certificate information to Shared preferences.
     *
     * @param context Application context
     * @param text    Iot MQTT Proxy certificate information to be saved
     */
    static public void storeAwsCert(Context context, String text) {
        SharedPreferences.Editor caEditor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        String replace = StringUtils.replace(text, "\\n", "\n");  // Turns escaped newlines into real line breaks
        // Base64 is applied to the bytes in the platform default charset, and NO_WRAP keeps the
        // result on one line. getAwsCert reverses this with the same flag. doesAwsCertExist tests
        // the encoded string, not the certificate text.
        String encodedCert = new String(Base64.encode(replace.getBytes(), Base64.NO_WRAP));
        caEditor.putString(context.getString(R.string.proxy_cert), encodedCert);
        caEditor.apply();
    }

    /**
     * Retrieve Iot MQTT Proxy certificate information from Shared preferences.
     *
     * @param context Application context
     * @return String - Iot MQTT Proxy certificate information
     */
    static public String getAwsCert(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String cert = userPreferences.getString(context.getString(R.string.proxy_cert), context.getString(R.string.empty_string));
        // This decodes what storeAwsCert wrote. When no certificate is stored, the empty_string
        // default is decoded instead. Stored text that is not valid Base64 makes decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(cert.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Check if Iot MQTT Proxy certificate information has been stored to Shared preferences.
     * If it exists, true will be returned.
     * Returns false when Iot MQTT Proxy certificate does not exist.
     *
     * @param context Application context
     * @return boolean
     */
    static public boolean doesAwsCertExist(Context context) {
        SharedPreferences roomPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String cert = roomPreferences.getString(context.getString(R.string.proxy_cert), context.getString(R.string.empty_string));
        // The value compared is the Base64 form written by storeAwsCert, not the decoded
        // certificate.
        return !cert.equals(context.getString(R.string.empty_string));
    }

    /**
     * Retrieve Connection URL that was or will be used to connect to the Iot MQTT Proxy from Shared preferences.
     *
     * @param context Application context
     * @return String - Connection URL
     * @throws Exception if Connection URL is empty
     */
    static public String getAwsConnectionURL(Context context) throws Exception {
        SharedPreferences roomPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String url = roomPreferences.getString(context.getString(R.string.messaging_service_aws_connection_endpoint), context.getString(R.string.empty_string));
        // An empty endpoint is raised as a checked Exception instead of being returned, unlike
        // most getters here. Callers must catch it or check doesAwsConnectionUrlPreferenceExist
        // first.
        if (url.equals(context.getString(R.string.empty_string)))
            throw new Exception("Error retrieving the Connection url. Was found empty.");

        return url;
    }

    /**
     * Save Connection URL that was or will be used to connect to the Iot MQTT Proxy to Shared preferences.
     *
     * @param context Application context
     * @param url     Connection URL to be saved
     */
    static public void storeAwsConnectionUrl(Context context, String url) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        editor.putString(context.getString(R.string.messaging_service_aws_connection_endpoint), url);
        editor.apply();
    }

    /**
     * Check if Connection URL that was or will be used to connect to the Iot MQTT Proxy has been
     * stored to Shared preferences. If it exists, true will be returned.
     * Returns false when the Connection URL does not exist.
     *
     * @param context Application context
     * @return boolean
     */
    static public boolean doesAwsConnectionUrlPreferenceExist(Context context) {
        SharedPreferences roomPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String url = roomPreferences.getString(context.getString(R.string.messaging_service_aws_connection_endpoint), context.getString(R.string.empty_string));
        // As with the other exists checks, a stored value equal to the empty_string resource
        // reports false.
        return !url.equals(context.getString(R.string.empty_string));
    }

    /**
     * Delete Connection URL that was or will be used to connect to the Iot MQTT Proxy from Shared preferences.
     *
     * @param context  Application context
     */
    static public void deleteAwsConnectionUrl(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        editor.remove(context.getString(R.string.messaging_service_aws_connection_endpoint));
        editor.apply();
    }

    /**
     * Retrieve the device management Connection URL from Shared preferences.
     *
     * @param context Application context
     * @return String - Connection URL
     * @throws Exception if Connection URL is empty
     */
    public static String getDeviceManagementURL(Context context) throws Exception {
        SharedPreferences roomPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String url = roomPreferences.getString(context.getString(R.string.messaging_service_device_management_connection_endpoint), context.getString(R.string.empty_string));
        // A stored value equal to the empty_string resource also throws, so callers must handle
        // the Exception or check doesDeviceManagementConnectionUrlPreferenceExist first.
        if (url.equals(context.getString(R.string.empty_string)))
            throw new Exception("Error retrieving the device management Connection url. Was found empty.");

        return url;
    }

    /**
     * Save the device management Connection URL to Shared preferences.
     *
     * @param context Application context
     * @param url     Connection URL to be saved
     */
    static public void storeDeviceManagementUrl(Context context, String url) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        editor.putString(context.getString(R.string.messaging_service_device_management_connection_endpoint), url);
        editor.apply();
    }

    /**
     * Delete the device management Connection URL from Shared preferences.
     *
     * @param context Application context
     */
    static public void deleteDeviceManagementUrl(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        editor.remove(context.getString(R.string.messaging_service_device_management_connection_endpoint));
        editor.apply();
    }

    /**
     * Check if the device management Connection URL has been stored to Shared preferences.
     * A stored value equal to the empty_string resource counts as absent, as in getDeviceManagementURL.
     *
     * @param context Application context
     * @return boolean
     */
    public static boolean doesDeviceManagementConnectionUrlPreferenceExist(Context context) {
        SharedPreferences roomPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String url = roomPreferences.getString(context.getString(R.string.messaging_service_device_management_connection_endpoint), context.getString(R.string.empty_string));
        return !url.equals(context.getString(R.string.empty_string));
    }

    /**
     * Save the ATS endpoint to Shared preferences.
     *
     * @param context  Application context
     * @param endpoint ATS endpoint
     */
    static public void storeAtsEndpoint(Context context, String endpoint) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        editor.putString(context.getString(R.string.proxy_ats_endpoint), endpoint);
        editor.apply();
    }

    /**
     * Retrieve the ATS endpoint from Shared preferences.
     *
     * @param context Application context
     * @return String - ATS endpoint
     */
    static public String getAtsEndpoint(Context context) {
        SharedPreferences proxyPrefs = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        return proxyPrefs.getString(context.getString(R.string.proxy_ats_endpoint), context.getString(R.string.empty_string));
    }

    /**
     * Check if ATS endpoint has been stored to Shared preferences.
     * If it exists, true will be returned.
     * Returns false when ATS endpoint does not exist.
     *
     * @param context Application context
     * @return boolean
     */
    static public boolean doesAtsEndpointExist(Context context) {
        SharedPreferences roomPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String endPoint = roomPreferences.getString(context.getString(R.string.proxy_ats_endpoint), context.getString(R.string.empty_string));
        return !endPoint.equals(context.getString(R.string.empty_string));
    }

    /**
     * Delete the ATS endpoint from Shared preferences.
     *
     * @param context  Application context
     */
    static public void deleteAtsEndpoint(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        editor.remove(context.getString(R.string.proxy_ats_endpoint));
        editor.apply();
    }

    /**
     * Save the credentials provider endpoint to Shared preferences.
     *
     * @param context  Application context
     * @param endpoint Credentials provider endpoint
     */
    static public void storeCredentialsProviderEndpoint(Context context, String endpoint) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        editor.putString(context.getString(R.string.proxy_credentials_provider_endpoint), endpoint);
        editor.apply();
    }

    /**
     * Retrieve the credentials provider endpoint from Shared preferences.
     *
     * @param context Application context
     * @return String - Credentials provider endpoint
     */
    static public String getCredentialsProviderEndpoint(Context context) {
        SharedPreferences proxyPrefs = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        return proxyPrefs.getString(context.getString(R.string.proxy_credentials_provider_endpoint), context.getString(R.string.empty_string));
    }

    /**
     * Check if credentials provider endpoint has been stored to Shared Preferences.
     * If it exists, true will be returned.
     * Returns false when credentials provider endpoint does not exist.
     *
     * @param context Application context
     * @return boolean
     */
    static public boolean doesCredentialsProviderEndpointExist(Context context) {
        SharedPreferences roomPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String endPoint = roomPreferences.getString(context.getString(R.string.proxy_credentials_provider_endpoint), context.getString(R.string.empty_string));
        return !endPoint.equals(context.getString(R.string.empty_string));
    }

    /**
     * Delete the credentials provider endpoint from Shared preferences.
     *
     * @param context  Application context
     */
    static public void deleteCredentialsProviderEndpoint(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        editor.remove(context.getString(R.string.proxy_credentials_provider_endpoint));
        editor.apply();
    }


    /**
     * Retrieve the Connection port from Shared preferences.
     *
     * @param context Application context
     * @return String - Connection port
     */
    static public String getConnectionPort(Context context) {
        // This reads the device file, not the messaging file that holds the other connection
        // settings.
        SharedPreferences proxyPrefs = context.getSharedPreferences(context.getString(R.string.device_shared_preferences), MODE_PRIVATE);
        return proxyPrefs.getString(context.getString(R.string.device_port), context.getString(R.string.empty_string));
    }

    /**
     * Store the Connection port to Shared preferences.
     *
     * @param context      Application context
     * @param connectionId String - Connection port
     */
    static public void storeConnectionPort(Context context, String connectionId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.device_shared_preferences), MODE_PRIVATE).edit();
        // This writes the same key that storeDeviceConfiguration fills from Device.getPort, so the
        // later of the two calls wins.
        editor.putString(context.getString(R.string.device_port), connectionId);
        editor.apply();
    }

    /**
     * Delete the Connection port from Shared preferences.
     *
     * @param context  Application context
     */
    static public void deleteConnectionPort(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.device_shared_preferences), MODE_PRIVATE).edit();
        // This also clears the port that getDeviceConfiguration reads, because both use the
        // device_port key in the device file.
        editor.remove(context.getString(R.string.device_port));
        editor.apply();
    }

    /**
     * Retrieve the Iot MQTT Proxy key from Shared preferences.
     *
     * @param context Application context
     * @return String - Iot MQTT Proxy key
     */
    static public String getAwsKey(Context context) {
        SharedPreferences userPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String cert = userPreferences.getString(context.getString(R.string.proxy_key), context.getString(R.string.empty_string));
        // This decodes what storeAwsKey wrote. Text that is not valid Base64 makes decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(cert.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Save the Iot MQTT Proxy key to Shared preferences.
     *
     * @param context Application context
     * @param text    Iot MQTT Proxy key
     */
    static public void storeAwsKey(Context context, String text) {
        SharedPreferences.Editor keyEditor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        String replace = StringUtils.replace(text, "\\n", "\n");  // Turns escaped newlines into real line breaks
        // This uses the same escape handling and Base64 encoding as storeAwsCert. getAwsKey must
        // decode with the same NO_WRAP flag.
        String encodedKey = new String(Base64.encode(replace.getBytes(), Base64.NO_WRAP));
        keyEditor.putString(context.getString(R.string.proxy_key), encodedKey);
        keyEditor.apply();
    }

    /**
     * Check if Iot MQTT Proxy key information has been stored to Shared preferences.
     * If it exists, true will be returned.
     * Returns false when Iot MQTT Proxy key does not exist.
     *
     * @param context Application context
     * @return boolean
     */
    static public boolean doesAwsKeyExist(Context context) {
        SharedPreferences roomPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String key = roomPreferences.getString(context.getString(R.string.proxy_key), context.getString(R.string.empty_string));
        return !key.equals(context.getString(R.string.empty_string));
    }

    /**
     * Delete Iot MQTT Proxy key information from Shared preferences.
     *
     * @param context  Application context
     */
    static public void deleteAwsKey(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        editor.remove(context.getString(R.string.proxy_key));
        editor.apply();
    }

    /**
     * Retrieve the Iot MQTT Proxy region from Shared preferences.
     *
     * @param context Application context
     * @return String - Iot MQTT Proxy region
     */
    static public String getAwsRegion(Context context) {
        SharedPreferences proxyPrefs = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        return proxyPrefs.getString(context.getString(R.string.proxy_aws_region), context.getString(R.string.empty_string));
    }

    /**
     * Save the Iot MQTT Proxy region to Shared preferences.
     *
     * @param context Application context
     * @param region  Iot MQTT Proxy region to be saved
     */
    static public void storeAwsRegion(Context context, String region) {
        SharedPreferences.Editor keyEditor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        keyEditor.putString(context.getString(R.string.proxy_aws_region), region);
        keyEditor.apply();
    }

    /**
     * Check if Iot MQTT Proxy region information has been stored to Shared preferences.
     * If it exists, true will be returned.
     * Returns false when Iot MQTT Proxy region does not exist.
     *
     * @param context Application context
     * @return boolean
     */
    static public boolean doesAwsRegionExist(Context context) {
        SharedPreferences roomPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String region = roomPreferences.getString(context.getString(R.string.proxy_aws_region), context.getString(R.string.empty_string));
        return !region.equals(context.getString(R.string.empty_string));
    }

    /**
     * Delete Iot MQTT Proxy region information from Shared preferences.
     *
     * @param context  Application context
     */
    static public void deleteAwsRegion(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        editor.remove(context.getString(R.string.proxy_aws_region));
        editor.apply();
    }

    /**
     * Retrieve the Iot MQTT Proxy certificate auth from Shared preferences.
     *
     * @param context Application context
     * @return String - Iot MQTT Proxy certificate auth
     */
    static public String getAwsRootCredAuth(Context context) {
        SharedPreferences proxyPrefs = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        return proxyPrefs.getString(context.getString(R.string.proxy_aws_root_cert_auth), context.getString(R.string.empty_string));
    }

    /**
     * Save the Iot MQTT Proxy certificate auth to Shared preferences.
     *
     * @param context Application context
     * @param certAuth  Iot MQTT Proxy certificate auth to be saved
     */
    static public void storeAwsRootCredAuth(Context context, String certAuth) {
        SharedPreferences.Editor keyEditor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        keyEditor.putString(context.getString(R.string.proxy_aws_root_cert_auth), certAuth);
        keyEditor.apply();
    }

    /**
     * Check if Iot MQTT Proxy certificate auth information has been stored to Shared preferences.
     * If it exists, true will be returned.
     * Returns false when Iot MQTT Proxy certificate auth does not exist.
     *
     * @param context Application context
     * @return boolean
     */
    static public boolean doesAwsRootCredAuthExist(Context context) {
        SharedPreferences roomPreferences = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE);
        String certAuth = roomPreferences.getString(context.getString(R.string.proxy_aws_root_cert_auth), context.getString(R.string.empty_string));
        return !certAuth.equals(context.getString(R.string.empty_string));
    }

    /**
     * Delete Iot MQTT Proxy certificate auth information from Shared preferences.
     *
     * @param context  Application context
     */
    static public void deleteAwsRootCredAuth(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.messaging_shared_preferences), MODE_PRIVATE).edit();
        editor.remove(context.getString(R.string.proxy_aws_root_cert_auth));
        editor.apply();
    }

    /**
     * Store UDID migration status
     *
     * @param context        Application context
     * @param migrationFlag  Boolean flag
     */
    public static void storeMigrationFlag(Context context, boolean migrationFlag) {
        SharedPreferences.Editor migrationEditor = context.getSharedPreferences(context.getString(R.string.device_shared_preferences), MODE_PRIVATE).edit();
        migrationEditor.putBoolean(context.getString(R.string.migrated_to_udid_flag), migrationFlag);
        migrationEditor.apply();
    }

    /**
     * Get if the device migrated to UDID yet
     *
     * @param context  Application context
     * @return boolean
     */
    public static boolean isDeviceMigrated(Context context) {
        SharedPreferences deviceMigrationFlag = context.getSharedPreferences(context.getString(R.string.device_shared_preferences), MODE_PRIVATE);
        // This is false until storeMigrationFlag stores true. deleteDeviceConfiguration does not
        // remove it.
        return deviceMigrationFlag.getBoolean(context.getString(R.string.migrated_to_udid_flag), false);
    }

    /**
     * Save the activation code from the configuration.
     *
     * @param context  Application context
     * @param activationCode  String - Activation code
     */
    public static void storeActivationCode(Context context, String activationCode) {
        SharedPreferences.Editor activationCodeEditor = context.getSharedPreferences(context.getString(R.string.device_shared_preferences), MODE_PRIVATE).edit();
        activationCodeEditor.putString(context.getString(R.string.activation_code), activationCode);
        activationCodeEditor.apply();
    }

    /**
     * Get activation code.
     *
     * @param context  Application context
     * @return String
     */
    public static String getActivationCode(Context context) {
        SharedPreferences activationCodePrefs = context.getSharedPreferences(context.getString(R.string.device_shared_preferences), MODE_PRIVATE);
        return activationCodePrefs.getString(context.getString(R.string.activation_code), context.getString(R.string.empty_string));
    }

    /**
     * Save the delivery number
     *
     * @param context  Application context
     * @param deliveryNumber  String
     */
    public static void storeDeliveryNumber(Context context, String deliveryNumber) {
        SharedPreferences.Editor deliveryNumberEditor = context.getSharedPreferences(context.getString(R.string.reserialize_delivery_number_preferences), MODE_PRIVATE).edit();
        deliveryNumberEditor.putString(context.getString(R.string.reserialize_delivery_number), deliveryNumber);
        deliveryNumberEditor.apply();
    }

    /**
     * Get the stored delivery number
     *
     * @param context  Application context
     * @return String
     */
    public static String getDeliveryNumber(Context context) {
        SharedPreferences deliveryNumberPrefs = context.getSharedPreferences(context.getString(R.string.reserialize_delivery_number_preferences), MODE_PRIVATE);
        // Unlike most getters here, this defaults to null, so callers must handle null when no
        // delivery number was stored.
        return deliveryNumberPrefs.getString(context.getString(R.string.reserialize_delivery_number), null);
    }

    /**
     * Delete the delivery number
     *
     * @param context  Application context
     */
    public static void deleteDeliveryNumber(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.reserialize_delivery_number_preferences), MODE_PRIVATE).edit();
        editor.remove(context.getString(R.string.reserialize_delivery_number));
        editor.apply();
    }

    /**
     * Save the value of the empty delivery number checkbox
     *
     * @param context  Application context
     * @param value the value to persist, can be true or false
     */
    public static void storeReserializeEmptyDeliveryCheckboxValue(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.reserialize_empty_delivery_number_checkbox_preferences), MODE_PRIVATE).edit();
        editor.putBoolean(context.getString(R.string.reserialize_empty_delivery_number_checkbox), value);
        editor.apply();
    }

    /**
     * Get the value of the empty delivery number checkbox
     *
     * @param context  Application context
     * @return the value persisted to storage
     */
    public static boolean getReserializeEmptyDeliveryCheckboxValue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.reserialize_empty_delivery_number_checkbox_preferences), MODE_PRIVATE);
        // This is false when unset, the same as an explicit false, so callers cannot tell a stored
        // false from no value.
        return prefs.getBoolean(context.getString(R.string.reserialize_empty_delivery_number_checkbox), false);
    }

    /**
     * Delete the value of the empty delivery number checkbox
     *
     * @param context  Application context
     */
    public static void deleteReserializeEmptyDeliveryCheckboxValue(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.reserialize_empty_delivery_number_checkbox_preferences), MODE_PRIVATE).edit();
        editor.remove(context.getString(R.string.reserialize_empty_delivery_number_checkbox));
        editor.apply();
    }

    /**
     * Retrieve and remove the timestamp of the last activity.
     *
     * @param context  Application context
     *
     * @return Timestamp as a long value
     */
    public static long getLastActivityTimestamp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.shared_preferences_timeout),
                MODE_PRIVATE
        );
        // This defaults to 0 when absent. Any real time written by storeLastActivityTimestamp is a
        // positive epoch-millisecond count, so 0 marks "nothing recorded".
        long timeStamp = sharedPreferences.getLong(context.getString(R.string.idle_timeout_last_activity_timestamp), 0);
        // The timestamp is cleared on every read, so each stored activity time can be consumed
        // only once. A second read returns 0 until storeLastActivityTimestamp runs again.
        removeLastActivityTimestamp(context);

        return timeStamp;
    }

    /**
     * Store the current time as the timestamp of the last activity.
     *
     * @param context  Application context
     */
    public static void storeLastActivityTimestamp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getString(R.string.shared_preferences_timeout),
                MODE_PRIVATE
        );
        // This is milliseconds since the Unix epoch, the same scale as System.currentTimeMillis().
        // It is boxed to Long here and unboxed again by putLong.
        Long timestamp = Calendar.getInstance().getTimeInMillis();

        SharedPreferences.Editor resourceEditor = sharedPreferences.edit();
        resourceEditor.putLong(context.getString(R.string.idle_timeout_last_activity_timestamp), timestamp);
        resourceEditor.apply();
    }

    /**
     * Delete the last activity timestamp shared preferences value
     *
     * @param context  Application context
     */
    public static void removeLastActivityTimestamp(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getString(R.string.shared_preferences_timeout),
                MODE_PRIVATE
        ).edit();
        editor.remove(context.getString(R.string.idle_timeout_last_activity_timestamp));
        editor.apply();
    }

    /**
     * Check if device connection port has changed.
     *
     * @param context  Application context
     * @param serverPort device connection port
     *
     * @return boolean : device connection port has changed or not.
     */
    public static boolean hasDeviceConfigurationPortChanged(Context context, String serverPort) {
        String sharedPreferencesServerPort = getConnectionPort(context);

        // serverPort must not be null, or this throws NullPointerException. When no port is
        // stored, the comparison is against the empty_string default, so any port that differs
        // from it reports a change.
        return !serverPort.equals(sharedPreferencesServerPort);
    }

    /**
     * Retrieve the printer configuration for this device.
     *
     * @param context Application context
     *
     * @return JSON String of the Printer Configuration
     */
    public static String getPrintConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.print_configs_shared_preferences), MODE_PRIVATE);
        // This defaults to null when no printer configuration was stored, not to the empty_string
        // resource.
        return prefs.getString(context.getString(R.string.print_configuration), null);
    }

    /**
     * Store the printer configuration for this device.
     *
     * @param context         Application context
     * @param printProperties JSON String of the Printer Configurations
     */
    public static void storePrintConfig(Context context, String printProperties) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getString(R.string.print_configs_shared_preferences),
                MODE_PRIVATE
        ).edit();
        editor.putString(context.getString(R.string.print_configuration), printProperties);
        editor.apply();
    }

    public static void storeMultiBarcodeScanModeConfig(Context context, boolean isMultiScanEnable) {
        SharedPreferences.Editor multiBarcodeScanEditor = context.getSharedPreferences(context.getString(R.string.multibarcode_config_prefs), MODE_PRIVATE).edit();
        multiBarcodeScanEditor.putBoolean(context.getString(R.string.multibarcode_config), isMultiScanEnable);
        multiBarcodeScanEditor.apply();
    }

    public static Boolean getMultiBarcodeScanModeConfig(Context context) {
        SharedPreferences barcodeScanModePrefs = context.getSharedPreferences(context.getString(R.string.multibarcode_config_prefs), MODE_PRIVATE);
        // The primitive result is boxed, so this never returns null. It is false when unset.
        return barcodeScanModePrefs.getBoolean(context.getString(R.string.multibarcode_config), false);
    }

    public static void storeMultiBarcodeScanModeQuantity(Context context, Integer multiScanQuantity) {
        SharedPreferences.Editor multiBarcodeScanEditor = context.getSharedPreferences(context.getString(R.string.multibarcode_config_prefs), MODE_PRIVATE).edit();
        // This unboxes the Integer, so a null argument throws NullPointerException.
        multiBarcodeScanEditor.putInt(context.getString(R.string.multibarcode_quantity), multiScanQuantity);
        multiBarcodeScanEditor.apply();
    }

    public static Integer getMultiBarcodeScanModeQuantity(Context context) {
        SharedPreferences barcodeScanModePrefs = context.getSharedPreferences(context.getString(R.string.multibarcode_config_prefs), MODE_PRIVATE);
        // This returns 0 when unset, which cannot be told apart from a stored 0.
        return barcodeScanModePrefs.getInt(context.getString(R.string.multibarcode_quantity), 0);
    }

    public static void deleteMultiBarcodeScanModeConfig(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.multibarcode_config_prefs), MODE_PRIVATE).edit();
        // Only the flag is removed. The quantity stays, so getMultiBarcodeScanModeQuantity keeps
        // returning it after this call.
        editor.remove(context.getString(R.string.multibarcode_config));
        editor.apply();
    }

    public static void storeContainerAggregationQuantity(Context context, Integer aggregationQty) {
        SharedPreferences.Editor containerQuantityEditor = context.getSharedPreferences(context.getString(R.string.container_agg_qty_config_prefs), MODE_PRIVATE).edit();
        // This unboxes the Integer, so a null argument throws NullPointerException.
        containerQuantityEditor.putInt(context.getString(R.string.container_agg_qty), aggregationQty);
        containerQuantityEditor.apply();
    }

    public static Integer getContainerAggregationQuantity(Context context) {
        SharedPreferences containerQuantityPrefs = context.getSharedPreferences(context.getString(R.string.container_agg_qty_config_prefs), MODE_PRIVATE);
        // The default of -1 tells an unset quantity apart from a stored 0.
        return containerQuantityPrefs.getInt(context.getString(R.string.container_agg_qty), -1);
    }

    public static void storeContainerAggregationQuantityConfiguration(Context context, String containerAggCfg) {
        SharedPreferences.Editor containerAggCfgEditor = context.getSharedPreferences(context.getString(R.string.container_agg_qty_config_prefs), MODE_PRIVATE).edit();
        containerAggCfgEditor.putString(context.getString(R.string.container_agg_qty_config), containerAggCfg);
        containerAggCfgEditor.apply();

    }

    public static String getContainerAggregationQuantityConfiguration(Context context) {
        String containerAggCfgJson;
        SharedPreferences containerAggCfgPrefs = context.getSharedPreferences(context.getString(R.string.container_agg_qty_config_prefs), MODE_PRIVATE);
        // The default here is a literal empty string, not the empty_string resource used by the
        // other getters.
        containerAggCfgJson = containerAggCfgPrefs.getString(context.getString(R.string.container_agg_qty_config), "");
        return containerAggCfgJson;
    }

    public static void storeShipmentAdditionalInformation(Context context, String additionalInfo) {
        SharedPreferences.Editor additionalInfoEditor = context.getSharedPreferences(context.getString(R.string.shipment_additional_information_preferences), MODE_PRIVATE).edit();
        additionalInfoEditor.putString(context.getString(R.string.shipment_additional_information), additionalInfo);
        additionalInfoEditor.apply();
    }

    public static String getShipmentAdditionalInformation(Context context) {

        SharedPreferences shipmentAdditionalInfoPrefs = context.getSharedPreferences(context.getString(R.string.shipment_additional_information_preferences), MODE_PRIVATE);
        // This defaults to null when nothing was stored, so callers must check for null before
        // parsing.
        return shipmentAdditionalInfoPrefs.getString(context.getString(R.string.shipment_additional_information), null);
    }

    public static void storeShippingElementsConfiguredFlag(Context context, boolean areShippingElementFieldsConfigured) {
        SharedPreferences.Editor shippingElementsConfiguredEditor = context.getSharedPreferences(context.getString(R.string.reserialize_shipping_elements_configured_prefs), MODE_PRIVATE).edit();
        shippingElementsConfiguredEditor.putBoolean(context.getString(R.string.reserialize_shipping_elements_config), areShippingElementFieldsConfigured);
        shippingElementsConfiguredEditor.apply();
    }

    public static boolean getShippingElementsConfiguredFlag(Context context) {
        SharedPreferences deliveryNumberPrefs = context.getSharedPreferences(context.getString(R.string.reserialize_shipping_elements_configured_prefs), MODE_PRIVATE);
        // This is false when the flag was never stored.
        return deliveryNumberPrefs.getBoolean(context.getString(R.string.reserialize_shipping_elements_config), false);
    }


    public static void deleteShipmentAdditionalInformation(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.shipment_additional_information_preferences), MODE_PRIVATE).edit();
        editor.remove(context.getString(R.string.shipment_additional_information));
        editor.apply();
    }
}
