/*
 * Callbacks a presenter uses to drive the new-SSCC screen: temporary container creation,
 * user-defined fields, printer and print configuration loading and saving, printing, verification
 * and decoded tags. Its defaults fix the manage type to NEW_SSCC, require printing, enable
 * scanning and report non-manual entry. onUserDataSaved closes the progress display through
 * dismissProgressAndLoader.
 */
package com.bralario.managecontainers.view;

import com.bralario.core.util.DecodedTag;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerResponse;
import com.bralario.iot.shared.messages.managecontainers.UserDefinedFieldsResponse;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.som.VerifyWithSOMResponse;

public interface NewSsccView extends ManageContainersView {

  void onTemporaryContainerCreated(TemporaryContainerResponse response);

  void onUserDefinedFieldsLoaded(UserDefinedFieldsResponse response);

  void onPrintResponse(PrintResponse response);

  void onPrintersLoaded(PrintersResponse printersResponse);

  void onVerifyWithSomResponse(VerifyWithSOMResponse response);

  void onDecodedTag(DecodedTag data);

  void onPrintConfigLoaded(PrintingConfigurationResponse response);

  void onPrintConfigSaved(PrintingConfigurationResponse response);

  void onCompanyPrefixSelected(String selectedItem);

  /**
   * Get the ManageType that this view manages
   *
   * @return the ManageType
   */
  @Override
  default ManageType getManageType() {
    return ManageType.NEW_SSCC;
  }

  boolean isEditable();

  void onPrintCancelled();

  /**
   * Tells the view the user defined data was saved, so the progress shown while saving is closed.
   */
  default void onUserDataSaved() {
    // dismissProgressAndLoader is declared outside this interface, so whatever the implementing
    // screen defines for it runs when saving completes.
    dismissProgressAndLoader();
  }

  default boolean isPrintRequired() {
    return true;
  }

  default boolean isScanEnabled() {
    return true;
  }

  default boolean isManualEntry() {
    return false;
  }
}
