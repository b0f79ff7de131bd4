/*
 * Declares one method that turns a print response and a printer into the request text for the
 * given print server application.
 */
package com.bralario.print;

import com.bralario.core.service.PrintService;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;

/**
 * This interface provides guidance for writing Formatters.
 */
public interface PrintFormatter {

  String format(PrintResponse printResponse, Printer printer,
      PrintService.PrintServerApplication printServerApplication);
}
