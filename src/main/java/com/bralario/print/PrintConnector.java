package com.bralario.print;

import android.content.Context;

import com.bralario.iot.shared.messages.printing.Printer;

/**
 * This interface provides guidance for writing an Print Connector, used for sending print request
 * to external systems.
 */
public interface PrintConnector {

  void setContext(Context context);

  void startPrint(String requestData, Printer printer, String integrationName);
}
