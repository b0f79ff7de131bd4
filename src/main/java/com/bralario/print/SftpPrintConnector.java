/*
 * Delivers print content as a file uploaded over SFTP, off the main thread. startPrint stores the
 * content, printer and file name prefix, then starts an AsyncTask that runs sendFileToSftp through
 * the inherited retry executor. Each attempt writes the content to a new timestamped file in the
 * app's external files directory. It then opens a password-authenticated session and SFTP channel,
 * changes to the URI path and uploads the file. Afterwards it deletes the local file and closes
 * the channel and session. setContext must come before startPrint, since both read string
 * resources.
 */
package com.bralario.print;

import android.content.Context;
import android.os.AsyncTask;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;
import com.bralario.iot.shared.ExponentialRetryBackOff;
import com.bralario.iot.shared.messages.printing.Printer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Class used for sending sftp print requests to a file handling external application.
 */
public class SftpPrintConnector extends ExponentialRetryBackOff implements PrintConnector {

  private static final Logger LOGGER = Logger
      .getLogger(SftpPrintConnector.class.getName());
  private Context context;
  private String fileContent;
  private String fileNamePrefix;
  /**
   * Shared with the background task, so a later startPrint can replace these values before an
   * earlier task reads them.
   */
  private Printer printer;

  /**
   * Instantiates a {@link SftpPrintConnector} and sets the maximum retry amount.
   *
   * @param maxRetriesRetries The maximum retry count for the print request.
   */
  public SftpPrintConnector(int maxRetriesRetries) {
    super(maxRetriesRetries);
  }

  private void uploadFile(ChannelSftp channelSftp, File file) throws SftpException {

    SftpProgressMonitor sftpProgressMonitor = new SftpProgressMonitor() {
      @Override
      public void init(int op, String src, String dest, long max) {
        LOGGER.log(Level.FINE, "File is transferring to server...");
      }

      @Override
      public boolean count(long count) {
        // Returning true lets the transfer continue; returning false would cancel it.
        return true;
      }

      @Override
      public void end() {
        LOGGER.log(Level.FINE, "'File transfer complete.'");
      }
    };

    // Uploads to the channel's current directory under the local file's name, so the cd in
    // sendFileToSftp decides the remote folder.
    channelSftp.put(file.getAbsolutePath(), file.getName(), sftpProgressMonitor);
  }


  private void configureJschLogger() {
    // JSch.setLogger is static, so this is installed for all JSch use in the process on every
    // send. Because isEnabled returns true, every level is forwarded.
    JSch.setLogger(new com.jcraft.jsch.Logger() {
      @Override
      public boolean isEnabled(int level) {
        return true;
      }

      @Override
      public void log(int level, String message) {
        Level logLevel;
        switch (level) {
          case DEBUG:
            logLevel = Level.FINE;
            break;
          case INFO:
            logLevel = Level.INFO;
            break;
          case WARN:
            logLevel = Level.WARNING;
            break;
          // ERROR, FATAL and any other level map to SEVERE.
          default:
            logLevel = Level.SEVERE;
            break;
        }
        LOGGER.log(logLevel, message);
      }
    });
  }

  private void sendFileToSftp()
      throws JSchException, SftpException, IOException, URISyntaxException {
    String destination = "";
    String fileName = "";
    Session session = null;
    Channel channel = null;
    File file = null;
    try {
      configureJschLogger();
      String strictHostKeyChecking = context.getString(R.string.strict_host_key_checking);
      Properties properties = new Properties();
      properties.put(strictHostKeyChecking, context.getString(R.string.no_lowercase));
      properties.put(context.getString(R.string.preferred_authentications),
          context.getString(R.string.password));
      // Resource-defined scheme and separator strings are put before the external system URL so
      // that URI can split out its host, port and path.
      URI uri = new URI(context.getString(R.string.sftp) + ":" + context.getString(R.string.forward_slash)
          + context.getString(R.string.forward_slash) + printer.getExternalSystemUrl());
      // The name is the prefix, a separator resource and a millisecond timestamp, ending in .xml,
      // so names differ only per millisecond.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd_HHmmssSSS");
      String time = simpleDateFormat.format(new Date());
      fileName = fileNamePrefix + context.getString(R.string.underscore) + time
          + ".xml";
      String filePath = context.getExternalFilesDir(null) + "/" + fileName;
      destination = uri.getHost();

      JSch jSch = new JSch();
      JSch.setConfig(properties);
      session = jSch
          .getSession(printer.getUsername(), uri.getHost(), uri.getPort() == -1 ? 22 : uri.getPort());
      session.setPassword(printer.getPassword());
      session.connect();

      channel = session.openChannel(context.getString(R.string.sftp));
      channel.connect();
      ChannelSftp channelSftp = (ChannelSftp) channel;
      channelSftp.cd(uri.getPath());

      file = new File(filePath);
      // createNewFile returns false when a file of that name already exists. In that case nothing
      // is uploaded, and the method returns normally without an error.
      if (file.createNewFile()) {
        FileWriter writer = new FileWriter(file.getAbsoluteFile());
        try {
          writer.write(fileContent);
        } finally {
          writer.close();
        }
        uploadFile(channelSftp, file);
      } else {
        LOGGER
            .log(Level.FINE, "File: " + filePath + " could not be created.");
      }
    } catch (Exception e) {
      LOGGER
          .log(Level.SEVERE, "There was an error uploading File " + fileName + " To SFTP server "
              + destination, e);
      // Rethrown after logging, so the lambda's wrapper turns it into a RuntimeException for the
      // executor.
      throw e;
    } finally {
      if (file != null) {
        file.delete();
      }
      if (channel != null) {
        channel.disconnect();
      }
      if (session != null) {
        session.disconnect();
      }
    }
  }

  @Override
  public void setContext(Context context) {
    this.context = context;
  }

  @Override
  public void startPrint(String fileContent, Printer printer, String fileNamePrefix) {
    this.fileContent = fileContent;
    this.printer = printer;
    this.fileNamePrefix = fileNamePrefix;
    // The task does not read its parameters; these resource strings only satisfy execute.
    new SftpPrintTask()
        .execute(context.getString(R.string.empty_string), context.getString(R.string.empty_string),
            context.getString(R.string.empty_string));
  }

  @Override
  public void logMessage(String msg) {
    LOGGER.log(Level.INFO, msg);
  }

  private class SftpPrintTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
      try {
        SftpPrintConnector.this.execute(() -> {
          try {
            sendFileToSftp();
          } catch (SftpException | IOException | JSchException | URISyntaxException e) {
            // The checked exceptions are wrapped so they can leave the lambda and reach the
            // executor.
            throw new RuntimeException(e);
          }
        });
      } catch (Exception e) {
        LOGGER
            .log(Level.SEVERE,
                "There was an error trying to send the print request: "
                    + e.getMessage());
      }
      return null;
    }
  }
}
