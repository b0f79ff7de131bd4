/*
 * Builds the intent that starts MessagingService to send a session management request to the
 * logout endpoint. The request goes in as JSON, and the success and error events are named as
 * extras.
 */
package com.bralario.core.util;

import android.content.Context;
import android.content.Intent;

import com.bralario.core.Endpoint;
import com.bralario.core.MessageEvent;
import com.bralario.core.MessageJson;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.service.MessagingService;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.login.SessionManagementRequest;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This class provides common utilities for our java packages.
 */
public class CommonUtils {

  /**
   * Populate session management request intent for the logout endpoint.
   */
  public static Intent populateMessagingServiceIntent(boolean idleTimeout, Context context) {
    Intent intent = new Intent(context, MessagingService.class);
    intent.putExtra(context.getString(R.string.messaging_service_endpoint),
        Endpoint.LOGOUT_ENDPOINT.toString());
    intent.putExtra(context.getString(R.string.message_type),
        MessageType.SESSION_MANAGEMENT_REQUEST.toString());
    // The caller's idle-timeout flag is the only field set on the request before it is serialized.
    SessionManagementRequest SessionManagementRequest = new SessionManagementRequest();
    SessionManagementRequest.setIdleTimeout(idleTimeout);

    String json = MessageJson.toJson(SessionManagementRequest);

    intent.putExtra(context.getString(R.string.messaging_service_message), json);
    intent.putExtra(context.getString(R.string.messaging_service_success_broadcast),
        MessageEvent.SESSION_DELETED.toString());
    intent.putExtra(context.getString(R.string.messaging_service_error_broadcast),
        MessageEvent.ERROR_RESPONSE.toString());

    // Building the intent also clears the stored delivery number and checkbox value at once, even
    // if the caller never starts the service with it.
    SharedPreferenceHelper.deleteDeliveryNumber(context);
    SharedPreferenceHelper.deleteReserializeEmptyDeliveryCheckboxValue(context);
    return intent;
  }
}
