/*
 * Connects a presenter to a background messaging service. Request methods pack an endpoint, a
 * message type, a JSON body and two reply action names into an Intent, then start
 * MessagingService. Six local broadcast receivers parse the replies and forward them to the
 * MessageHandler. Replies are routed by action name, so a reply reaches the presenter only if its
 * success action matches a receiver registered in registerModelReceivers; every request names
 * ERROR_RESPONSE for failures. Receivers stay registered from construction (unless the register
 * flag is false) or from registerReceivers until unregisterReceivers, which also closes the
 * scanned-tag database. The class also stores, lists and clears scanned tags in the local
 * scanned_tag table.
 */
package com.bralario.core.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.MessageJson;
import com.bralario.core.data.database.ScannedTagColumns;
import com.bralario.core.data.database.ScannedTagDatabase;
import com.bralario.core.data.model.ScannedTag;
import com.bralario.core.presenter.MessageHandler;
import com.bralario.core.service.MessagingService;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifierRequest;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfigurationRequest;
import com.bralario.iot.shared.messages.configuration.SitPrintingConfigurationRequest;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public class MessagingModel {

    /**
     * Used for string resources, the broadcast manager, starting the service and the database; it
     * is protected, so subclasses and MessagingModelBinding in this package can read it.
     */
    protected Context context;
    /**
     * Target of every reply, connection update and error this model forwards.
     */
    protected MessageHandler presenter;

    private static final Logger logger = Logger.getLogger(MessagingModel.class.getName());

    /**
     * Fires for ERROR_RESPONSE, the error action every request in this class names; the body is
     * read from the extra keyed by the messaging_service_error resource, logged, then passed
     * through notifyError.
     */
    BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String jsonStr = intent.getStringExtra(context.getString(R.string.messaging_service_error));
            ErrorResponse error = MessageJson.parseErrorResponse(jsonStr);
            logger.log(Level.INFO, "Received Error Response: " +
                    error.getErrorInformation());
            notifyError(error);
        }
    };

    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing connected extra counts as disconnected, because false is the default.
            boolean connected = intent.getBooleanExtra(context.getString(R.string.connected_boolean),
                    false);
            String message = intent
                    .getStringExtra(context.getString(R.string.device_connection_updated_message));
            // The message string is passed on as the connected name; getStringExtra gives null
            // when the extra is absent.
            notifyConnectionUpdated(connected, message);
        }
    };

    /**
     * The session, application-config, company-location and print-config receivers all read the
     * same response extra key; only the action each was registered for tells them apart.
     */
    BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String jsonInput = intent.getStringExtra(context.getString(R.string.messaging_service_response));
            Message message = MessageJson.parseMessage(jsonInput);
            dispatchSessionResponse(message);
        }
    };

    BroadcastReceiver applicationConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String jsonInput = intent.getStringExtra(context.getString(R.string.messaging_service_response));
            Message message = MessageJson.parseMessage(jsonInput);
            dispatchApplicationConfig(message);
        }
    };

    BroadcastReceiver companyLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String jsonInput = intent.getStringExtra(context.getString(R.string.messaging_service_response));
            Message message = MessageJson.parseMessage(jsonInput);
            // Unlike the other reply receivers, this one calls the presenter directly rather than
            // through a private dispatch method.
            presenter.onCompanyLocations(message);
        }
    };

    BroadcastReceiver printConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String jsonInput = intent.getStringExtra(context.getString(R.string.messaging_service_response));
            Message message = MessageJson.parseMessage(jsonInput);
            dispatchPrintConfig(message);
        }
    };

    /**
     * Registers all six receivers at once, so they stay attached until unregisterReceivers is
     * called.
     */
    public MessagingModel(Context context, MessageHandler presenter) {
        new MessagingModelBinding(this);
        this.context = context;
        this.presenter = presenter;
        registerModelReceivers();
    }

    /**
     * With register false no receiver is attached, so no reply or error reaches the presenter
     * until registerReceivers is called.
     */
    public MessagingModel(Context context, MessageHandler presenter, boolean register) {
        new MessagingModelBinding(this);
        this.context = context;
        this.presenter = presenter;
        if (register) {
            registerModelReceivers();
        }
    }

    private void dispatchApplicationConfig(Message message) {
        presenter.onSitConfiguration(message);
    }

    private void notifyConnectionUpdated(boolean connected, String connectedName) {
        presenter.onAuthResult(connected, connectedName);
    }

    private void dispatchPrintConfig(Message message) {
        presenter.onPrintingConfiguration(message);
    }

    private void dispatchSessionResponse(Message message) {
        presenter.onSessionUpdated(message);
    }

    /**
     * Binds each receiver to one MessageEvent action; a request's success broadcast must equal one
     * of these strings for its reply to reach the presenter.
     */
    private void registerModelReceivers() {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(errorReceiver, new IntentFilter(MessageEvent.ERROR_RESPONSE.toString()));
        LocalBroadcastManager.getInstance(context).registerReceiver(connectionReceiver,
                new IntentFilter(MessageEvent.CONNECTION_UPDATED.toString()));
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(sessionReceiver, new IntentFilter(MessageEvent.SESSION_UPDATED.toString()));
        LocalBroadcastManager.getInstance(context).registerReceiver(applicationConfigReceiver,
                new IntentFilter(MessageEvent.APPLICATION_CONFIGURATION_RESPONSE.toString()));
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(printConfigReceiver,
                        new IntentFilter(MessageEvent.PRINT_CONFIGURATION_RESPONSE.toString()));
        LocalBroadcastManager.getInstance(context).registerReceiver(companyLocationReceiver,
                new IntentFilter(MessageEvent.COMPANY_LOCATION_IDENTIFIER_LIST.toString()));
    }

    /**
     * Registers this model's receivers again, e.g. after unregisterReceivers. Each is unregistered
     * first, so a receiver still registered does not get every broadcast twice.
     */
    public void registerReceivers() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(errorReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(connectionReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(sessionReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(applicationConfigReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(printConfigReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(companyLocationReceiver);
        registerModelReceivers();
    }

    /**
     * Builds the same five extras that the request methods set by hand. The error action is fixed
     * to ERROR_RESPONSE so every failure lands in errorReceiver, while successBroadcastMessage
     * picks the reply receiver.
     */
    protected Intent createServiceIntent(String endpoint, String messageType,
            String messageString, String successBroadcastMessage) {
        Intent serviceIntent = new Intent(context, MessagingService.class);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_endpoint),
                endpoint);
        serviceIntent.putExtra(context.getString(R.string.message_type), messageType);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_message),
                messageString);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_success_broadcast),
                successBroadcastMessage);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_error_broadcast),
                MessageEvent.ERROR_RESPONSE.toString());
        return serviceIntent;
    }

    /**
     * Receivers stay registered in LocalBroadcastManager until this runs; calling it for a
     * receiver that is not registered is tolerated by unregisterReceiver.
     */
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(errorReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(connectionReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(sessionReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(applicationConfigReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(printConfigReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(companyLocationReceiver);
        // The database is closed only when isInstanceCreated is true, so getInstance is not called
        // here otherwise.
        if (ScannedTagDatabase.isInstanceCreated()) {
            ScannedTagDatabase.getInstance(context).close();
        }
    }

    public void saveScannedTag(ScannedTag st) {
        // Writes the tag's ContentValues as a new row in scanned_tag, the same table that
        // clearScannedTags empties and the getters read.
        ScannedTagDatabase.getInstance(context).insertRow("scanned_tag", st.toContentValues());
    }

    /**
     * Protected hook between errorReceiver and the presenter; a subclass can override it to handle
     * errors differently.
     */
    protected void notifyError(ErrorResponse err) {
        presenter.onError(err);
    }

    /**
     * Makes an async call to get the printing configuration details from the
     * backend. Display loading dialog for UX blocking.
     *
     * @param companyIdentifier tag type, "SGTIN" or "SSCC"; any other value requests the untyped configuration
     */
    public void requestPrintConfiguration(String companyIdentifier) {
        Intent serviceIntent = new Intent(context, MessagingService.class);
        String endpoint;
        // Switching on a String is case-sensitive and throws NullPointerException on null. For
        // example, "SSCC" selects the SSCC endpoint, but "sscc" falls to the untyped endpoint.
        switch (companyIdentifier) {
            case "SGTIN":
                endpoint = Endpoint.PRINTING_CONFIGURATION_GET_SGTIN_CONFIG_ENDPOINT
                        .toString();
                break;
            case "SSCC":
                endpoint = Endpoint.PRINTING_CONFIGURATION_GET_SSCC_CONFIG_ENDPOINT
                        .toString();
                break;
            default:
                endpoint = Endpoint.PRINTING_CONFIGURATION_NO_TYPE_ENDPOINT.toString();
                break;
        }

        // request printing configuration from server
        serviceIntent.putExtra(context.getString(R.string.messaging_service_endpoint),
                endpoint);
        serviceIntent.putExtra(context.getString(R.string.message_type),
                MessageType.SIT_PRINTING_CONFIGURATION_REQUEST.toString());
        // The request is sent with no fields set, so only the endpoint chosen above differs
        // between tag types.
        SitPrintingConfigurationRequest printingConfigurationRequest = new SitPrintingConfigurationRequest();
        String json = MessageJson.toJson(printingConfigurationRequest);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_message),
                json);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_success_broadcast),
                MessageEvent.PRINT_CONFIGURATION_RESPONSE.toString());
        serviceIntent.putExtra(context.getString(R.string.messaging_service_error_broadcast),
                MessageEvent.ERROR_RESPONSE.toString());
        // startService returns at once; the reply arrives later as PRINT_CONFIGURATION_RESPONSE
        // through printConfigReceiver, or through errorReceiver on failure.
        context.startService(serviceIntent);

        // Announces the wait with a local broadcast whose action is the display_progress_dialog
        // resource; nothing in this class sends a matching dismissal.
        Intent displayIntent = new Intent(
                context.getString(R.string.display_progress_dialog));
        LocalBroadcastManager.getInstance(context).sendBroadcast(displayIntent);
    }

    /**
     * The reply is broadcast under responseMessage. It only reaches the presenter if that action
     * is one of those registered in registerModelReceivers.
     */
    protected void sendMessage(String endpoint, String messageType, Message sendMessage,
            String responseMessage) {
        Intent serviceIntent = createServiceIntent(endpoint
                , messageType
                , MessageJson.toJson(sendMessage)
                , responseMessage);
        context.startService(serviceIntent);
    }

    /**
     * Makes an async call to the backend to request company locations
     *
     * @param lookupString search string for the location lookup
     * @param companyNameFilter value set as the request's SGLN filter flag
     */
    public void requestCompanyLocations(String lookupString, boolean companyNameFilter) {
        // Builds its intent inline rather than through createServiceIntent, with the same extras;
        // unlike the configuration requests, it sends no progress-dialog broadcast.
        Intent serviceIntent = new Intent(context, MessagingService.class);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_endpoint),
                Endpoint.GET_FACILITY_LIST_ENDPOINT.toString());
        serviceIntent.putExtra(context.getString(R.string.message_type),
                MessageType.COMPANY_LOCATION_IDENTIFIER_REQUEST.toString());
        CompanyLocationIdentifierRequest locationRequest = new CompanyLocationIdentifierRequest();
        locationRequest.setLookupString(lookupString);
        // The boolean is passed through unchanged as the SGLN filter flag.
        locationRequest.setFilterSgln(companyNameFilter);
        String locationRequestJson = MessageJson.toJson(locationRequest);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_message),
                locationRequestJson);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_success_broadcast),
                MessageEvent.COMPANY_LOCATION_IDENTIFIER_LIST.toString());
        serviceIntent.putExtra(context.getString(R.string.messaging_service_error_broadcast),
                MessageEvent.ERROR_RESPONSE.toString());
        context.startService(serviceIntent);
    }

    public void clearScannedTags() {
        // Removes every stored tag but keeps the table, so later saveScannedTag calls still work.
        ScannedTagDatabase.getInstance(context).execSql("DELETE FROM scanned_tag");
    }

    public void requestApplicationConfiguration() {
        // Same flow as requestPrintConfiguration with a fixed endpoint: an empty request body, a
        // success broadcast of APPLICATION_CONFIGURATION_RESPONSE handled by
        // applicationConfigReceiver, then a progress-dialog broadcast.
        Intent serviceIntent = new Intent(context, MessagingService.class);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_endpoint),
                Endpoint.APPLICATION_CONFIGURATION_GET_CONFIG_ENDPOINT.toString());
        serviceIntent.putExtra(context.getString(R.string.message_type),
                MessageType.SIT_APPLICATION_CONFIGURATION_REQUEST.toString());

        SitApplicationConfigurationRequest configRequest = new SitApplicationConfigurationRequest();
        String json = MessageJson.toJson(configRequest);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_message),
                json);
        serviceIntent.putExtra(context.getString(R.string.messaging_service_success_broadcast),
                MessageEvent.APPLICATION_CONFIGURATION_RESPONSE.toString());
        serviceIntent.putExtra(context.getString(R.string.messaging_service_error_broadcast),
                MessageEvent.ERROR_RESPONSE.toString());
        context.startService(serviceIntent);

        Intent displayIntent = new Intent(
                context.getString(R.string.display_progress_dialog));
        LocalBroadcastManager.getInstance(context).sendBroadcast(displayIntent);
    }

    /**
     * Gets all the tag identifiers from the internal database
     *
     * @return A list of tag identifiers
     */
    public List<String> getAllTagIdentifiers() {
        // Reads every row through getScannedTags and keeps only the identifiers, in the order
        // queryList returns them. An empty table gives an empty list, and duplicate identifiers
        // stay duplicated.
        List<ScannedTag> scannedTags = getScannedTags();
        List<String> identifierList = new ArrayList<>();
        for (ScannedTag scannedTag: scannedTags) {
            identifierList.add(scannedTag.getIdentifier());
        }
        return identifierList;
    }

    /**
     * Gets the tag identifiers of at most 200 stored tags.
     *
     * @return A list of tag identifiers
     */
    public List<String> getRecentTagIdentifiers() {
        // Uses the same row mapping as getScannedTags, but queryListOrdered also takes the string
        // "200" as its last argument, which bounds the result as stated above; the ordering itself
        // is decided inside queryListOrdered.
        List<ScannedTag> recentScannedTags = ScannedTagDatabase.getInstance(context).queryListOrdered(
                "scanned_tag",
                ScannedTagColumns.columns,
                cursor -> {
                    ScannedTag scannedTag = new ScannedTag();
                    // Column indexes are looked up by name on every row; Cursor.getColumnIndex
                    // returns -1 for a missing column, and reading at index -1 fails.
                    int valIdx = cursor.getColumnIndex("tag_identifier");
                    int succIdx = cursor.getColumnIndex("is_success");
                    int ssccIdx = cursor.getColumnIndex("is_sscc");
                    scannedTag.setIdentifier(cursor.getString(valIdx));
                    // is_success and is_sscc are stored as integers and copied as ints, not
                    // converted to booleans here.
                    scannedTag.setSuccess(cursor.getInt(succIdx));
                    scannedTag.setSscc(cursor.getInt(ssccIdx));
                    return scannedTag;
                }, Integer.toString(200));
        List<String> identifierList = new ArrayList<>();
        for (ScannedTag scannedTag: recentScannedTags) {
            identifierList.add(scannedTag.getIdentifier());
        }
        return identifierList;
    }

    /**
     * Gets the list of locally scanned tags.
     *
     * @return a {@link List} of {@link ScannedTag} objects
     */
    public List<ScannedTag> getScannedTags() {
        // Returns every row of scanned_tag mapped to a ScannedTag; only the identifier, the
        // success flag and the SSCC flag are filled from each row.
        return ScannedTagDatabase.getInstance(context).queryList(
                "scanned_tag",
                ScannedTagColumns.columns,
                cursor -> {
                    ScannedTag scannedTag = new ScannedTag();
                    int valIdx = cursor.getColumnIndex("tag_identifier");
                    int succIdx = cursor.getColumnIndex("is_success");
                    int ssccIdx = cursor.getColumnIndex("is_sscc");
                    scannedTag.setIdentifier(cursor.getString(valIdx));
                    scannedTag.setSuccess(cursor.getInt(succIdx));
                    scannedTag.setSscc(cursor.getInt(ssccIdx));
                    return scannedTag;
                });
    }

}
