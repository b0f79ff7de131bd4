package com.bralario.shipping.view;

import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerResponse;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsResponse;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.ship.DeliveryContainerScanResponse;
import com.bralario.iot.shared.messages.ship.DeliveryPrintersResponse;
import com.bralario.managecontainers.view.NewSsccView;

/**
 * This interface is used to provide additional contracts for delivery views
 * that manage containers.
 */
public interface DeliveryResponseView
    extends DeliveryView, NewSsccView {
  /**
   * Lets the view display organization's temporary container details.
   *
   * @param temporaryContainerResponse
   *     contains the temporary SGTIN
   */
  @Override
  void onTemporaryContainerCreated(
      TemporaryContainerResponse temporaryContainerResponse);

  /**
   * Lets the view display the user defined fields for the given print request.
   *
   * @param userDefinedFieldsResponse
   *     user defined fields
   */
  @Override
  void onUserDefinedFieldsLoaded(
      UserDefinedFieldsResponse userDefinedFieldsResponse);

  /**
   * Handles the response to a print request.
   */
  @Override
  void onPrintResponse(PrintResponse printResponse);

  /**
   * These no-op defaults let views that don't scan, print or associate ignore the callbacks.
   */
  default void onDeliveryScanReceived(
      DeliveryContainerScanResponse deliveryContainerScanResponse) {
    //do nothing
  }

  default void onPrintersReceived(
      DeliveryPrintersResponse deliveryPrintersResponse) {
    //do nothing
  }

  /**
   * ShipDeliveryManageBaseActivity overrides this to return the SSCC and scan response to its
   * caller.
   */
  default void onContainerAssociated(
      DeliveryContainerScanResponse deliveryContainerScanResponse) {

  }

  /**
   * The presenter calls this once the container was deactivated. ShipDeliveryManageBaseActivity
   * overrides it to return the cancellation to its caller.
   */
  default void onCancelled() {
  }

  /**
   * These are re-declared without defaults, so every implementer must supply them.
   */
  @Override
  void onCompanyPrefixSelected(String companyPrefix);

  @Override
  boolean isEditable();

  @Override
  void onPrintCancelled();

  /**
   * Declared in both parent interfaces (abstract in the container view, a default in
   * DeliveryView), so it is re-declared here and every implementer supplies it.
   */
  @Override
  void clearInput();

  /**
   * Empty string, not null, when a view has no serial number. ShipDeliveryManageBaseActivity reads
   * it from its intent.
   */
  default String getSerialNumber() {
    return "";
  }
}
