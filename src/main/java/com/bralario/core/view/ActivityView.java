package com.bralario.core.view;

import com.bralario.core.helper.TagFormatHelper;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifierList;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;

/**
 * What presenters may call on a screen. The defaulted methods do nothing unless a screen overrides
 * them.
 */
public interface ActivityView {

  void onConfigurationReceived(SitApplicationConfiguration configuration);

  /**
   * Triggered when a location list response is received.
   */
  default void onLocationListReceived(CompanyLocationIdentifierList responseMessage){
    // intentionally empty
  }

  void onPrintingConfigReceived(PrintingConfigurationResponse response);

  /**
   * Called with an error response.
   *
   * @param message      The error message.
   * @param errorCode The error response code.
   */
  default void onErrorResponse(ErrorResponseCode errorCode, String message) {
    // intentionally empty, should be overridden by specific implementations of the base activity
  }

  /**
   * The index and serial number are dropped, and only code and message are passed on.
   * showErrorMessage is empty by default, so nothing is shown unless it is overridden.
   */
  default void onErrorResponseWithIndex(ErrorResponseCode errorCode, String message, int handlingUnitIndex, String serialNumber) {
    showErrorMessage(errorCode, message);
  }

  /**
   * The detail message is dropped; only the main error message is shown.
   */
  default void onErrorResponseWithDetail(ErrorResponseCode errorCode, String errorMessage, String detailMessage) {
    showErrorMessage(errorCode, errorMessage);
  }

  /**
   * Shows an error response to the user.
   *
   * @param errorCode  The error message code.
   * @param errorMessage  The error message.
   */
  default void showErrorMessage(ErrorResponseCode errorCode, String errorMessage) {
    // intentionally empty, should be overridden by specific implementations of the base activity
  }

  /**
   * Presents a message to the user.
   *
   * @param msg the message to show the user.
   */
  default void showMessage(String msg) {
    // intentionally empty, should be overridden by specific implementations of the base activity
  }

  // Resets the current tag format helper.
  void resetTagFormat();

  // Gets the current tag format helper.
  TagFormatHelper getTagFormatHelper();

  /**
   * Shows an error message after an error occurs.
   *
   * @param code The error response code.
   * @param msg  The error message.
   */
  void showError(ErrorResponseCode code, String msg);

  /**
   * Shows a loader to the user while loading data from the SIT.
   *
   * @param message to display while loading.
   */
  void showLoader(String message);

  /**
   * Requests navigation back to the login screen.
   */
  void sendLoginNavigation();

  /**
   * Show progress
   */
  void showProgressDialog();

  /**
   * Sets whether the UI is enabled.
   */
  void setEnabled(boolean enabled);

  /**
   * Called with true when a scan reaches the presenter, so the screen treats the current input as
   * scanned rather than typed (the flag setEnabled keeps). Screens clear it themselves.
   */
  default void setProcessing(boolean processing) {
    setEnabled(processing);
  }

  // Dismiss the progress dialog and/or loader view.
  void dismissProgressAndLoader();

  // Show a danger snack bar with the given message
  void showDangerSnackbar(CharSequence text);

  void showDangerMessage(String message);

  // Plays a success tone for user interaction.
  void playSuccessTone();

  /**
   * Gets the id of the view that is currently focused.
   * @return The id of the view that is currently focused, returns 0 to indicate that there is
   * no currently focused view.
   */
  int getFocusedViewId();
}
