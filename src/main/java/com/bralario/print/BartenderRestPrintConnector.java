/*
 * Sends a print request body to an external system as an HTTP POST, off the main thread.
 * startPrint stores the body and printer in fields, then starts an AsyncTask whose background work
 * runs the send through the inherited retry executor. setContext must be called first, because the
 * send reads a string resource. The URL is the printer's external system URL plus an integration
 * path, sent with Basic credentials from the printer. Responses are only logged, and exceptions
 * that escape the executor are logged, not returned.
 */
package com.bralario.print;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.bralario.core.helper.AuthTokensHelper;
import com.bralario.iot.shared.ExponentialRetryBackOff;
import com.bralario.iot.shared.messages.printing.Printer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Class used for sending REST print requests to external Bartender application.
 */
public class BartenderRestPrintConnector extends ExponentialRetryBackOff implements PrintConnector {

  private static final Logger LOGGER = Logger
      .getLogger(BartenderRestPrintConnector.class.getName());
  private Context context;
  /**
   * Shared with the background task, so a second startPrint can replace these values before an
   * earlier task reads them.
   */
  private String requestBody;
  private Printer printer;

  /**
   * Instantiates a {@link BartenderRestPrintConnector} and sets the maximum retry amount.
   *
   * @param maxRetriesRetries The maximum retry count for the print request.
   */
  public BartenderRestPrintConnector(int maxRetriesRetries) {
    super(maxRetriesRetries);

  }

  @Override
  public void setContext(Context context) {
    this.context = context;
  }

  @Override
  public void startPrint(String requestBody, Printer printer, String integrationName) {
    this.requestBody = requestBody;
    this.printer = printer;
    // The task does not read its parameters; these arguments only satisfy execute.
    new RestPrintTask().execute("", "", "");
  }

  private class RestPrintTask extends AsyncTask<String, String, String> {


    @Override
    protected String doInBackground(String... params) {
      try {
        BartenderRestPrintConnector.this.execute(() -> {
          try {
            sendPrintRequest();
          } catch (IOException e) {
            // The lambda cannot throw the checked IOException, so it is wrapped and propagates out
            // of the lambda to the executor.
            throw new RuntimeException(e);
          }
        });
      } catch (Exception e) {
        LOGGER
            .log(Level.SEVERE,
                "BartenderRestPrintConnector execute exception: " + e.getMessage());
      }
      return null;
    }


    private void sendPrintRequest() throws IOException {
      LOGGER.log(Level.INFO, "Starting PrintTask");
      // For example, the integration name Lbl gives the path /Integration/Lbl/Execute, which is
      // appended directly to the external system URL.
      String path = "/Integration/" + printer.getIntegrationName() + "/Execute";
      LOGGER.log(Level.INFO, "PATH: " + path);
      LOGGER.log(Level.INFO, "REQUEST: " + requestBody);
      URL url = new URL(printer.getExternalSystemUrl() + path);
      HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection
          .instrument(url.openConnection());
      String authString = "Basic " + AuthTokensHelper
          .encodeCredentials(printer.getUsername(), printer.getPassword());
      con.setRequestProperty("Authorization", authString);
      con.setRequestMethod("POST");
      con.setRequestProperty("Accept-Language", context.getString(R.string.utf_8));
      // Enables a request body; the body is written before getResponseCode, which completes the
      // exchange.
      con.setDoOutput(true);
      try {
        OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
        try {
          out.write(requestBody);
          out.flush();
        } finally {
          out.close();
        }

        int responseCode = con.getResponseCode();

        LOGGER.log(Level.INFO, "\nSending 'POST' request to URL : " + url);

        // Codes below 400 are read from the input stream. Codes of 400 and above are read from the
        // error stream, which can be null when the server sent no body.
        if (responseCode < 400) {
          BufferedReader in = new BufferedReader(
              new InputStreamReader(con.getInputStream()));
          String inputLine;
          StringBuffer response = new StringBuffer();

          while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
          }
          LOGGER.log(Level.FINE, "Received response from the server: " + response.toString());
          in.close();

        } else {
          InputStream errorStream = con.getErrorStream();
          if (errorStream != null) {
            BufferedReader in = new BufferedReader(new InputStreamReader(errorStream));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = in.readLine()) != null) {
              builder.append(line);
            }
            in.close();
            errorStream.close();
            LOGGER.log(Level.WARNING,
                "handleSendRequest: Error stream: " + responseCode + ":" + builder
                    .toString());
          } else {
            LOGGER.log(Level.WARNING,
                "handleSendRequest: Empty error stream for response code " + responseCode);
          }
        }
      } finally {
        // Runs whether writing or reading succeeds or throws, so the connection is released before
        // an IOException propagates to the wrapper.
        con.disconnect();
      }
    }
  }

  @Override
  public void logMessage(String msg) {
    // Overrides the base class's logging method and writes at SEVERE level with a class prefix.
    LOGGER.log(Level.SEVERE, "BartenderRestPrintConnector: " + msg);
  }
}
