package com.bralario.print;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
    JsonObject placeholderJson = new JsonObject();

    if (printResponse.getMasterDataElementList() != null) {
      for (MasterDataElement mde : printResponse.getMasterDataElementList()) {
        // if this is the printer
        if (mde.getMasterDataElement().equals(MasterDataElementEnum.PRINTER_INTEGRATION_NAME)) {
          if (mde.getVariableName() != null) {
            placeholderJson.addProperty(mde.getVariableName(), printer.getIntegrationName());
          }
        } else {
          if (mde.getVariableName() != null) {
            placeholderJson.addProperty(mde.getVariableName(), mde.getValue());
          }
        }
      }
    }

    Gson converter = new Gson();
    return converter.toJson(placeholderJson);
  }
}
