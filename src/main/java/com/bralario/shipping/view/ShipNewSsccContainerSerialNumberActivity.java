/*
 * Scan screen for a new SSCC container serial number that holds at most one PrintConfirmDialog,
 * built either for a formatted serial number or for an error message. Every new dialog first
 * dismisses the previous one through resetScanState, and isEditable reports whether a dialog is
 * held.
 */
package com.bralario.shipping.view;

import com.bralario.core.PrintConfirmDialog;

import tracelink.com.iot_android.honeywell.prod.R;

public class ShipNewSsccContainerSerialNumberActivity extends ShipDeliveryManageBaseActivity {

  private PrintConfirmDialog confirmDialog;

  @Override
  public int getLayoutId() {
    return R.layout.activity_ship_manage_containers_new_sscc_child_scan;
  }

  /**
   * Nulling the field matters: isEditable reports a dialog only while the field is non-null.
   */
  @Override
  protected void resetScanState() {
    if (confirmDialog != null) {
      confirmDialog.dismiss();
      confirmDialog = null;
    }
  }

  @Override
  protected void showSerialNumberError(String message, String serialNumber) {
    resetScanState();
    confirmDialog = new PrintConfirmDialog(this, this.getString(R.string.print_confirm_broadcast),
        message);
    confirmDialog.showError(serialNumber);
  }

  @Override
  public boolean isEditable() {
    return confirmDialog != null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Passes the current dialog, which may be null, to the base class's focus handling on every
    // resume.
    focusNewContainerSerial(confirmDialog);
  }

  @Override
  protected void onFormattedSerialNumber(String serialNumber) {
    resetScanState();

    confirmDialog = new PrintConfirmDialog(this, this.getString(R.string.print_confirm_broadcast),
        serialNumber);
  }
}
