package com.bralario.print;

import b.b.d.f_2;
import b.b.d.o;

import com.bralario.core.service.PrintService;
import com.bralario.iot.shared.messages.printing.MasterDataElement;
import com.bralario.iot.shared.messages.printing.MasterDataElement.MasterDataElementEnum;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;

/**
 * This class serves as the Formatter for Template print requests, take in a Print Response and
 * return a JSON String to send to the print application.
 */
public class TemplatePrintFormatter implements PrintFormatter {

  @Override
  public String format(PrintResponse printResponse, Printer printer,
      PrintService.PrintServerApplication printServerApplication) {
    // Build JSON object of key value pairs
    o placeholderJson = new o();

    if (printResponse.getMasterDataElementList() != null) {
      for (MasterDataElement mde : printResponse.getMasterDataElementList()) {
        // if this is the printer
        if (mde.getMasterDataElement().equals(MasterDataElementEnum.PRINTER_INTEGRATION_NAME)) {
          if (mde.getVariableName() != null) {
            placeholderJson.a(mde.getVariableName(), printer.getIntegrationName());
          }
        } else {
          if (mde.getVariableName() != null) {
            placeholderJson.a(mde.getVariableName(), mde.getValue());
          }
        }
      }
    }

    f_2 converter = new f_2();
    return converter.a(placeholderJson);
  }
}
