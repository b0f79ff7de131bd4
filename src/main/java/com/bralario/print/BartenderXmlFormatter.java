/*
 * Turns a print response's master data elements into XML for a print server, in one of two shapes.
 * For the REST application it writes a flat Variables element that pairs each named element with
 * its value. Otherwise it writes a LabelType document holding the printer name, template name, a
 * quantity of one and a Data list of Field entries. The helpers share one serializer and must run
 * in that order, because each one opens or closes only its own tags. Serializer failures of the
 * caught kinds are logged, and an empty string is returned.
 */
package com.bralario.print;

import android.util.Xml;

import com.bralario.core.service.PrintService;
import com.bralario.iot.shared.messages.printing.MasterDataElement;
import com.bralario.iot.shared.messages.printing.MasterDataElement.MasterDataElementEnum;
import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * This class is used to create the XML for the BarTender printing service
 */
public class BartenderXmlFormatter implements PrintFormatter {

  private static final Logger LOGGER = Logger.getLogger(BartenderXmlFormatter.class.getName());

  /**
   * Throws NoSuchElementException when no element has the given type. That exception is not among
   * those format catches, so it reaches the caller.
   */
  private MasterDataElement findElement(MasterDataElementEnum name,
      List<MasterDataElement> elements) {
    // search through list of elements for matching type and returns the first match
    return elements.stream().filter((element) -> element.getMasterDataElement() == name).findFirst()
        .get();
  }

  /**
   * Changes the given list in place and returns the same list; a list that does not support
   * removal throws here.
   */
  private List<MasterDataElement> removeUnwantedElements(List<MasterDataElement> elements) {
    // removes the packaging uom, template and printer MDEs
    elements
        .removeIf(element -> element.getMasterDataElement() == MasterDataElementEnum.PACKAGING_UOM_INTEGRATION_NAME);
    elements.removeIf(
        element -> element.getMasterDataElement() == MasterDataElementEnum.PRINT_TEMPLATE_NAME);
    elements
        .removeIf(element -> element.getMasterDataElement() == MasterDataElementEnum.PRINTER_INTEGRATION_NAME);

    return elements;
  }

  private void writeEndDocument(XmlSerializer serializer) throws IOException {
    // endDocument closes every tag still open, which here is the LabelType element that
    // writeHeader starts and nothing else ends.
    serializer.endDocument();
  }

  private void writeField(XmlSerializer serializer, MasterDataElement mde) throws IOException {
    // field header
    serializer.startTag("", "Field");
    // variable section
    serializer.startTag("", "Variable");
    serializer.text(mde.getVariableName());
    serializer.endTag("", "Variable");

    // data section
    serializer.startTag("", "Value");
    // A null value is written as an empty Value element rather than being left out.
    serializer.text(mde.getValue() == null ? "" : mde.getValue());
    serializer.endTag("", "Value");
    serializer.endTag("", "Field");
  }

  private void writeData(XmlSerializer serializer, PrintResponse printResponse) throws IOException {
    List<MasterDataElement> masterDataElements = printResponse.getMasterDataElementList();
    // Must run after writeHeader and writePrinterInfo have looked up the packaging and template
    // elements, because it removes them from the response's own list. Running it earlier would
    // make those lookups throw.
    removeUnwantedElements(masterDataElements);

    serializer.startTag("", "Data");
    // Iterates through PrintResponse masterDataElements
    for (MasterDataElement dataElement : masterDataElements) {
      // Skips elements without a variable name
      if (StringUtils.isNotEmpty(dataElement.getVariableName())) {
        writeField(serializer, dataElement);
      }
    }
    serializer.endTag("", "Data");
  }

  private void writeVariables(XmlSerializer serializer, PrintResponse printResponse,
      Printer printer) throws IOException {
    serializer.startTag("", "Variables");
    // Unlike writeData, this walks the unfiltered list, so the packaging, template and printer
    // elements all appear as variables.
    for (MasterDataElement dataElement : printResponse.getMasterDataElementList()) {
      // Skips elements without a variable name
      if (StringUtils.isNotEmpty(dataElement.getVariableName())) {
        // The printer element takes the printer's integration name as its value
        if (dataElement.getMasterDataElement()
            .equals(MasterDataElementEnum.PRINTER_INTEGRATION_NAME)) {
          if (dataElement.getVariableName() != null) {
            serializer.startTag("", "Variable");
            serializer.attribute("", "Name", dataElement.getVariableName());
            serializer.text(printer.getIntegrationName());
            serializer.endTag("", "Variable");
          }
          continue;
        } else if (dataElement.getVariableName() != null) {
          serializer.startTag("", "Variable");
          serializer.attribute("", "Name", dataElement.getVariableName());
          // For example, an element named Lot with value A1 becomes a Variable element with Name
          // attribute Lot and text A1; a null value gives empty text.
          serializer.text((dataElement.getValue() != null) ? dataElement.getValue() : "");
          serializer.endTag("", "Variable");
        }
      }
    }
    serializer.endTag("", "Variables");
  }

  private void writeHeader(XmlSerializer serializer, PrintResponse printResponse)
      throws IOException {
    serializer.startDocument("UTF-8", null);
    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

    serializer.startTag("", "LabelType");

    String labelType = findElement(MasterDataElementEnum.PACKAGING_UOM_INTEGRATION_NAME,
        printResponse.getMasterDataElementList()).getValue();
    // The attribute must follow startTag and come before any child content, so this runs before
    // writePrinterInfo adds children.
    serializer.attribute("", "type", labelType);
  }

  private void writePrinterInfo(XmlSerializer serializer, PrintResponse printResponse,
      Printer printer) throws IOException {
    serializer.startTag("", "Printer");
    serializer.text(printer.getIntegrationName());
    serializer.endTag("", "Printer");

    // getting label name
    serializer.startTag("", "LabelName");
    serializer.text(findElement(MasterDataElementEnum.PRINT_TEMPLATE_NAME,
        printResponse.getMasterDataElementList()).getValue());
    serializer.endTag("", "LabelName");

    // add quantity
    serializer.startTag("", "PrintQuantity");
    // The quantity is fixed at one label per request.
    serializer.text(Integer.toString(1));
    serializer.endTag("", "PrintQuantity");
  }

  @Override
  public String format(PrintResponse printResponse, Printer printer,
      PrintService.PrintServerApplication printServerApplication) {
    String finalXml = "";
    try {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();
      serializer.setOutput(writer);
      // Any other application value, including null, takes the full LabelType document path.
      if (printServerApplication == PrintService.PrintServerApplication.REST_BARTENDER) {
        writeVariables(serializer, printResponse, printer);
      } else {
        // Sets essential information for printing request
        writeHeader(serializer, printResponse);
        // Format printer information
        writePrinterInfo(serializer, printResponse, printer);
        // Add MasterDataElements
        writeData(serializer, printResponse);
        writeEndDocument(serializer);
      }
      // Flushing pushes buffered serializer output into the writer before its text is read.
      serializer.flush();
      writer.close();
      finalXml = writer.toString();
      LOGGER.log(Level.INFO, "Sending XML: " + finalXml);
    } catch (IllegalArgumentException | IllegalStateException | IOException e) {
      LOGGER
          .log(Level.SEVERE, "There was an issue parsing the Print request to an XML: " + e
              .getMessage());
    }
    return finalXml;
  }
}
