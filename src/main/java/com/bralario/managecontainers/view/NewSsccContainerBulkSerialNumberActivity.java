/*
 * Bulk child-scan screen for a new SSCC container that holds at most one PrintConfirmDialog.
 * Printing a serial or reporting a mismatch first dismisses and clears the current dialog through
 * resetPrintState, then opens a new one, and a mismatch also shows its error. The screen is
 * editable exactly while a dialog exists, and that dialog gets focus on resume.
 */
package com.bralario.managecontainers.view;

import com.bralario.core.PrintConfirmDialog;

import tracelink.com.iot_android.honeywell.prod.R;

public class NewSsccContainerBulkSerialNumberActivity extends AbstractNewSsccActivity {

  private PrintConfirmDialog printDialog;

  @Override
  public int getLayoutId() {
    return R.layout.activity_manage_containers_new_sscc_bulk_child_scan;
  }

  @Override
  protected void resetPrintState() {
    if (printDialog != null) {
      printDialog.dismiss();
      printDialog = null;
    }
  }

  @Override
  protected void onSerialNumberMismatch(String formattedSerial, String errorMessage) {
    resetPrintState();

    printDialog = new PrintConfirmDialog(this, getString(R.string.print_confirm_broadcast),
        formattedSerial);
    printDialog.showError(errorMessage);
  }

  @Override
  public boolean isEditable() {
    return printDialog != null;
  }

  @Override
  public void onResume() {
    super.onResume();
    focusNewContainerSerial(printDialog);
  }

  @Override
  protected void printSerialNumber(String tagString) {
    resetPrintState();
    printDialog = new PrintConfirmDialog(this, getString(R.string.print_confirm_broadcast),
        tagString);
  }
}
