/*
 * Runs an Android service that turns one print intent into a formatted job and passes it to a
 * print connector. Each start rebuilds both lookup tables: formatters keyed by request format, and
 * connectors built with the retry count from the print data. It then picks the formatter by the
 * request format and the connector by protocol plus application name. Only REST_BARTENDER and
 * SFTP_CODESOFT have connectors, so any other combination logs an error and prints nothing.
 */
package com.bralario.core.service;

import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;

import com.bralario.iot.shared.messages.printing.PrintResponse;
import com.bralario.iot.shared.messages.printing.Printer;
import com.bralario.iot.shared.messages.printing.PrintersResponse;
import com.bralario.print.BartenderRestPrintConnector;
import com.bralario.print.BartenderXmlFormatter;
import com.bralario.print.PrintConnector;
import com.bralario.print.PrintFormatter;
import com.bralario.print.SftpPrintConnector;
import com.bralario.print.TemplatePrintFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public class PrintService extends SessionAwareService {

    private static final Logger logger = Logger.getLogger(PrintService.class.getName());
    /**
     * Maps the request format text of the printer settings to the formatter that builds the job
     * body.
     */
    private Map<PrintRequestFormat, PrintFormatter> requestFormatters;
    private Map<PrintServerApplication,PrintConnector> printerHandlers;

    /**
     * Constant names follow protocol, underscore, application, so valueOf of the joined strings
     * finds them. For example, "REST" and "BARTENDER" give REST_BARTENDER, while an unknown pair
     * makes valueOf throw.
     */
    public static enum PrintServerApplication {
        SFTP_CODESOFT, REST_CODESOFT, REST_BARTENDER, SFTP_BARTENDER
    }

    private enum PrintRequestFormat {
        XML, JSON
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns null for a valid combination with no registered connector, such as REST_CODESOFT; a
     * returned connector first gets the service's base context.
     */
    private PrintConnector selectPrinterHandler(PrintersResponse printersResponse) {
        String printServerApplication = printersResponse.getExternalPrinterApplication();
        String printRequestProtocol = printersResponse.getPrintServerProtocol();
        PrintServerApplication printAppType = PrintServerApplication.valueOf(printRequestProtocol+"_"+printServerApplication);

        PrintConnector printerType = printerHandlers.get(printAppType);
        if (printerType == null) {
            logger.log(Level.SEVERE, "Combination of configured print server protocol and external print application is not currently supported");
        }
        else {
            printerType.setContext(getBaseContext());
        }
        return printerType;
    }

    /**
     * JSON requests use TemplatePrintFormatter and XML requests use BartenderXmlFormatter; the map
     * is rebuilt on every start.
     */
    private void initFormatters() {
        this.requestFormatters = new HashMap<>();
        this.requestFormatters.put(PrintRequestFormat.JSON, new TemplatePrintFormatter());
        this.requestFormatters.put(PrintRequestFormat.XML, new BartenderXmlFormatter());
    }

    /**
     * Each connector gets the print data's maximum retry count, so the handlers are rebuilt from
     * every new request.
     */
    private void initPrinterHandlers(PrintResponse printResponse) {
        this.printerHandlers = new HashMap<>();
        this.printerHandlers.put(PrintServerApplication.REST_BARTENDER, new BartenderRestPrintConnector(printResponse.getMaxRetry()));
        this.printerHandlers.put(PrintServerApplication.SFTP_CODESOFT, new SftpPrintConnector(printResponse.getMaxRetry()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        logger.log(Level.INFO, "onStartCommand: Print Service");

        String printData = intent.getStringExtra(getString(R.string.print_response_parcelable));
        this.initFormatters();
        this.initPrinterHandlers(new Gson().fromJson(printData, PrintResponse.class));
        PrintersResponse printersResponse = new Gson().fromJson(intent.getStringExtra(getString(R.string.printers_response)), PrintersResponse.class);
        String labelType = intent.getStringExtra(getString(R.string.label_type));
        logger.log(Level.INFO, "PRINTER: " + printData);
        logger.log(Level.INFO, "PRINT REQUEST PROTOCOL: " + printersResponse.getPrintRequestFormat());
        logger.log(Level.INFO, "PRINT SERVER PROTOCOL: " + printersResponse.getPrintServerProtocol());
        logger.log(Level.INFO, "PRINT APPLICATION: " + printersResponse.getExternalPrinterApplication());
        logger.log(Level.INFO, "LABEL TYPE: " + labelType);
        // PrintRequestFormat.valueOf throws when the format text is neither XML nor JSON, so the
        // format must be one of those two.
        PrintFormatter formatter = this.requestFormatters.get(PrintRequestFormat.valueOf(printersResponse.getPrintRequestFormat()));
        PrintConnector connector = selectPrinterHandler(printersResponse);
        String printerData = intent.getStringExtra(getString(R.string.printer_parcelable));
        // The print data and printer JSON are parsed again for each use, so every consumer gets
        // its own object. An unsupported combination has no connector and prints nothing.
        if (connector != null) {
            connector.startPrint(formatter.format(new Gson().fromJson(printData, PrintResponse.class),
                new Gson().fromJson(printerData, Printer.class),
                PrintServerApplication.valueOf(printersResponse.getPrintServerProtocol()+"_"+printersResponse.getExternalPrinterApplication())),
                new Gson().fromJson(printerData, Printer.class), labelType);
        }
        // The service is not restarted after being killed, so an interrupted print job is not
        // retried by the system.
        return START_NOT_STICKY;
    }
}
