package com.bralario.core.presenter;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;

/**
 * Interface to define methods handling the responses from messaging service.
 */
public interface MessageHandler {

  /**
   * Provides a generic method to handle the messages received from the cloud.
   *
   * @param message The {@link Message} received from the cloud.
   */
  void onMessageReceived(Message message);

  /**
   * Provides access to a company's list of associated locations.
   *
   * @param message The {@link Message} containing a list of locations.
   */
  void onCompanyLocations(Message message);

  /**
   * Provides access to an SIT configuration.
   *
   * @param message The {@link Message}  containing an SIT configuration.
   */
  void onSitConfiguration(Message message);

  /**
   * Provides access to a printing configuration.
   *
   * @param message The {@link Message} containing a printing configuration.
   */
  void onPrintingConfiguration(Message message);

  /**
   * Handles the response in case of an error.
   *
   * @param errorResponse The {@link ErrorResponse} received from the messaging service.
   */
  void onError(ErrorResponse errorResponse);

  /**
   * Handles the response received for authentication.
   *
   * @param authSuccess If authentication succeeded.
   * @param message If authentication failed, contains the failure
   * message.
   */
  void onAuthResult(boolean authSuccess, String message);

  /**
   * Callback to handle the session updated message.
   *
   * @param response the ActionResponse.
   */
  void onSessionUpdated(Message response);
}
