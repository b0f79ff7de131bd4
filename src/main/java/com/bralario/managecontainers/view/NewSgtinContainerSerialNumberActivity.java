/*
 * Child-scan screen for a new SGTIN container that keeps at most one PrintConfirmDialog. Each new
 * serial, whether shown plain or with an error, first dismisses and clears any open dialog through
 * disableScanner and then creates a fresh one. The screen counts as editable exactly while a
 * dialog exists, and on resume focus goes to the current dialog, which may be null.
 */
package com.bralario.managecontainers.view;

import com.bralario.core.PrintConfirmDialog;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Manage Containers: New SGTIN Container - Child Scan
 * <p>
 * This view is responsible for displaying the view for scanning and aggregating
 * individual items to a container.
 */
public class NewSgtinContainerSerialNumberActivity extends ScanActivityBase {

  private PrintConfirmDialog printDialog;

  @Override
  public int getLayoutId() {
    return R.layout.activity_manage_containers_new_sgtin_child_scan;
  }

  @Override
  protected void disableScanner() {
    if (printDialog != null) {
      printDialog.dismiss();
      printDialog = null;
    }
  }

  @Override
  protected void showSerialNumberError(String formattedSerial, String errorMessage) {
    disableScanner();
    printDialog = new PrintConfirmDialog(this, getString(R.string.print_confirm_broadcast),
        formattedSerial);
    printDialog.showError(errorMessage);
  }

  @Override
  public boolean isEditable() {
    return printDialog != null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    focusNewContainerSerial(printDialog);
  }

  @Override
  protected void showFormattedSerial(String formattedSerial) {
    disableScanner();
    printDialog = new PrintConfirmDialog(this, getString(R.string.print_confirm_broadcast),
        formattedSerial);
  }
}
