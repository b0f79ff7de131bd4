package com.bralario.core.helper;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralario.core.AnalyticsModule;
import com.bralario.core.DataKey;
import com.bralario.core.AnalyticsEventType;
import com.bralario.iot.shared.messages.masterdata.ContainerType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility Class to handle Firebase Analytics.
 */
public class FirebaseAnalyticsHelper {
	// The most recently obtained FirebaseAnalytics instance.
	private static FirebaseAnalytics firebaseAnalytics;

	private static Bundle bundleUniversalEventParameters() {
		// Every event starts with these local-time values. TIME is stored as an int, so leading
		// zeros drop: 09:05 formats as "0905" and is stored as 905. HOUR stays a string and keeps
		// "09".
		Bundle bundle = new Bundle();

		// get and parse out hour and minutes from time.
		// time resolution is to the nearest minute
		// defaulting time output to 24-hour format
		bundle.putInt(DataKey.TIME.getLabel(), Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date())));

		// get and parse out hour only from time.
		// defaulting time output to 24-hour format
		bundle.putString(DataKey.HOUR.getLabel(), new SimpleDateFormat("HH").format(new Date()));

		SimpleDateFormat.getTimeInstance();

		return bundle;
	}

	/**
	 * Returns the FirebaseAnalytics instance for the given context
	 */
	private static FirebaseAnalytics getFirebaseAnalyticsInstance(Context context) {
		// Obtain the FirebaseAnalytics instance.
		return FirebaseAnalytics.getInstance(context);
	}

	/**
	 * Send analytics for a connection event.
	 *
	 * @param context the current context
	 * @param connection the new connection status
	 */
	public static void sendConnectionEvent(Context context, String connection) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		// Each send method fetches the instance again and overwrites the static field. In this
		// class the field is read only right after being set in the same call.
		Bundle bundle = bundleUniversalEventParameters();

		// put the current connection type into the bundle and send the event
		bundle.putString(DataKey.CONNECTION_STATUS.getLabel(), connection);

		firebaseAnalytics.logEvent(AnalyticsEventType.CONNECTION.getLabel(), bundle);

	}

	/**
	 * Send analytics for a container aggregation event.
	 *
	 * @param context the current context
	 * @param containerType the type of container
	 * @param module the module which the aggregation is taking place in
	 * @param aggregated if the item was aggregated
	 * @param manualEntry if a user had to manually enter a code to complete the event
	 */
	public static void sendContainerAggregationEvent(Context context, ContainerType containerType, AnalyticsModule module, Boolean aggregated, Boolean manualEntry) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		Bundle bundle = bundleUniversalEventParameters();

		// put the current containerType, module, aggregated and manualEntry into the bundle and send the event
		bundle.putString(DataKey.CONTAINER_TYPE.getLabel(), containerType.name());
		bundle.putString(DataKey.MODULE.getLabel(), module.getValue());
		// Boolean flags are sent as the strings "true" or "false". A null aggregated or
		// manualEntry throws NullPointerException here, and no event is logged.
		bundle.putString(DataKey.AGGREGATED.getLabel(), aggregated.toString());
		bundle.putString(DataKey.MANUAL_ENTRY.getLabel(), manualEntry.toString());

		firebaseAnalytics.logEvent(AnalyticsEventType.CONTAINER_AGGREGATION.getLabel(), bundle);
	}

	/**
	 * Send analytics for a container association event.
	 *
	 * @param context the current context
	 * @param containerType the type of container
	 * @param module the module which the association is taking place in
	 * @param associated if the packaged item was associated to a container
	 * @param manualEntry if a user had to manually enter a code to complete the event
	 */
	public static void sendContainerAssociationEvent(Context context, ContainerType containerType, AnalyticsModule module, Boolean associated, Boolean manualEntry) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		Bundle bundle = bundleUniversalEventParameters();

		// put the current containerType, module, associated and manualEntry into the bundle and send the event
		bundle.putString(DataKey.CONTAINER_TYPE.getLabel(), containerType.name());
		bundle.putString(DataKey.MODULE.getLabel(), module.getValue());
		// A null associated or manualEntry throws NullPointerException here, so no event is sent.
		bundle.putString(DataKey.ASSOCIATED.getLabel(), associated.toString());
		bundle.putString(DataKey.MANUAL_ENTRY.getLabel(), manualEntry.toString());

		firebaseAnalytics.logEvent(AnalyticsEventType.CONTAINER_ASSOCIATION.getLabel(), bundle);

	}

	/**
	 * Send analytics for a container complete event.
	 *
	 * @param context the current context
	 * @param module the module which the complete is taking place in
	 * @param containerType the type of container
	 */
	public static void sendContainerCompleteEvent(Context context, AnalyticsModule module, ContainerType containerType) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		Bundle bundle = bundleUniversalEventParameters();

		// put the module, containerType in the bundle and send the event
		bundle.putString(DataKey.MODULE.getLabel(), module.getValue());
		// The module and containerType must be non-null, because getValue() and name() are called
		// on them.
		bundle.putString(DataKey.CONTAINER_TYPE.getLabel(), containerType.name());

		firebaseAnalytics.logEvent(AnalyticsEventType.CONTAINER_COMPLETE.getLabel(), bundle);

	}


	public static void sendDeliveryEvent(Context context) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		// Only the time parameters from bundleUniversalEventParameters are sent with this event.
		Bundle bundle = bundleUniversalEventParameters();

		firebaseAnalytics.logEvent(AnalyticsEventType.DELIVERY.getLabel(), bundle);

	}

	/**
	 * Send analytics for a device login event.
	 *
	 * @param context the current context
	 * @param loginSuccess if the login succeeded
	 */
	public static void sendDeviceLoginEvent(Context context, Boolean loginSuccess) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		Bundle bundle = bundleUniversalEventParameters();
		// A null loginSuccess throws NullPointerException before the event is logged.
		bundle.putString(DataKey.LOGIN_SUCCESS.getLabel(), loginSuccess.toString());

		firebaseAnalytics.logEvent(AnalyticsEventType.DEVICE_LOGIN.getLabel(), bundle);

	}

	// Send analytics for a device logout event.
	public static void sendDeviceLogoutEvent(Context context, Boolean manualLogout) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		Bundle bundle = bundleUniversalEventParameters();
		// A null manualLogout throws NullPointerException before the event is logged.
		bundle.putString(DataKey.MANUAL_LOGOUT.getLabel(), manualLogout.toString());

		firebaseAnalytics.logEvent(AnalyticsEventType.DEVICE_LOGOUT.getLabel(), bundle);

	}


	/**
	 * Send analytics for a receive event.
	 *
	 * @param context the current context
	 * @param docType the type of document received
	 */
	public static void sendReceiveEvent(Context context, String docType) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		Bundle bundle = bundleUniversalEventParameters();

		//put the docType into the bundle and send the event
		bundle.putString(DataKey.DOC_TYPE.getLabel(), docType);

		firebaseAnalytics.logEvent(AnalyticsEventType.RECEIVE.getLabel(), bundle);

	}


	/**
	 * Send analytics for an SEM serial number event.
	 *
	 * @param context the current context
	 * @param module the module in which the event takes place
	 * @param manualEntry if a user had to manually enter a code to complete the event
	 */
	public static void sendSemSerialNumberEvent(Context context, AnalyticsModule module, Boolean manualEntry) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		Bundle bundle = bundleUniversalEventParameters();

		// put the module and manualEntry into the bundle and send the event
		bundle.putString(DataKey.MODULE.getLabel(), module.getValue());
		// A null manualEntry or module throws NullPointerException before the event is logged.
		bundle.putString(DataKey.MANUAL_ENTRY.getLabel(), manualEntry.toString());

		firebaseAnalytics.logEvent(AnalyticsEventType.SEM_SERIAL_NUMBER_EVENT.getLabel(), bundle);

	}

	/**
	 * Send analytics for a SIT error event.
	 *
	 * @param context the current context
	 * @param errorCode the error code
	 */
	public static void sendSitErrorEvent(Context context, String errorCode) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		Bundle bundle = bundleUniversalEventParameters();

		// put the current error code into the bundle and send the event
		bundle.putString(DataKey.ERROR_CODE.getLabel(), errorCode);

		firebaseAnalytics.logEvent(AnalyticsEventType.SIT_ERROR.getLabel(), bundle);

	}

	/**
	 * The event name comes from the caller's eventType, so this one method logs several kinds of
	 * status events. The container count is sent as an int, not a string.
	 */
	public static void sendStatusUpdateEvent(Context context, AnalyticsEventType eventType, int numberOfContainers) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		Bundle bundle = bundleUniversalEventParameters();

		// put the numberOfContainers into the bundle and send the event
		bundle.putInt(DataKey.NUMBER_OF_CONTAINERS.getLabel(), numberOfContainers);

		// Any AnalyticsEventType passed in is logged, including types that have their own send method.
		firebaseAnalytics.logEvent(eventType.getLabel(), bundle);

	}

	/**
	 * Set user properties pertinent to the device and user for all subsequent events pushed to Firebase.
	 *
	 * @param context the application context
	 * @param environment the name of the device's environment
	 * @param deviceIdentifier the device identifier
	 * @param locationIdentifier the location identifier
	 * @param locationType the location type
	 */
	public static void setUserProperties(Context context, String environment, String deviceIdentifier, String locationIdentifier, String locationType) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = getFirebaseAnalyticsInstance(context);

		// These user properties will apply to any subsequent logEvent methods invoked.
		firebaseAnalytics.setUserProperty(DataKey.ENVIRONMENT.getLabel(), environment);
		// Each call replaces the previous values for these keys. Later events carry whichever
		// values were set last.
		firebaseAnalytics.setUserProperty(DataKey.DEVICE_IDENTIFIER.getLabel(), deviceIdentifier);
		firebaseAnalytics.setUserProperty(DataKey.LOCATION_IDENTIFIER.getLabel(), locationIdentifier);
		firebaseAnalytics.setUserProperty(DataKey.LOCATION_TYPE.getLabel(), locationType);
	}
}
