/*
 * Holds the per-request state a scanner service shares with its subclass: the enable flag, the
 * broadcast actions and the field id. Errors are reported as local broadcasts that carry the error
 * code name, an info text and the field id.
 */
package com.bralario.core.service;

import android.app.Service;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;

import tracelink.com.iot_android.honeywell.prod.R;

public abstract class ScanServiceBase extends Service {

  protected boolean startScanner = false;
  protected String successDataResponseBroadcast = "";
  protected String statusResponseBroadcast = "";
  /**
   * Stays -1 until a start command supplies a field id, and goes out with every error broadcast.
   */
  protected int fieldId = -1;
  private String errorResponseBroadcast = "";

  protected void sendError(ErrorResponseCode code, String info) {
    Intent intent = new Intent(errorResponseBroadcast);
    intent.putExtra(getString(R.string.error_code), code.toString());
    intent.putExtra(getString(R.string.error_information), info);
    intent.putExtra(getString(R.string.field_id), fieldId);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  protected void setErrorResponseBroadcast(String errorResponseBroadcast) {
    this.errorResponseBroadcast = errorResponseBroadcast;
  }
}
