/*
 * Manages the app's self-update flow driven by cloud job messages. handleJobQueueResponse picks
 * the newest queued software-update job and requests it. handleSoftwareUpdateJob records the job's
 * target version, then either broadcasts a pending-update notice or publishes the shadow as no
 * longer in progress. downloadLatestApk fetches the archive to a path derived from the stored
 * target version, checks that it parses as a package and marks the shadow in progress;
 * installLatestApk then launches the system installer. The current and target versions live in
 * static fields shared by every caller, so setCurrentVersion (or setCurrentVersionName) and
 * setTargetVersion must run before the methods that read them.
 */
package com.bralario.core.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.google.common.base.Strings;
import com.google.gson.Gson;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.bralario.core.MessageEvent;
import com.bralario.core.deviceshadow.IotShadow;
import com.bralario.core.handler.CloudConnection;
import com.bralario.core.handler.ConnectionProvider;
import com.bralario.core.handler.MqttCallbacks;
import com.bralario.core.handler.SoftwareUpdateTask;
import com.bralario.iot.shared.messages.jobs.SoftwareUpdateJobDocument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;

import tracelink.com.iot_android.honeywell.prod.R;

public class SoftwareUpdateHelper {
  private static final Log LOG = LogFactory.getLog(SoftwareUpdateHelper.class);

  private static final String APK = ".apk";
  public static final String PROVIDER = ".provider";
  private static final String APPLICATION_VND_ANDROID_PACKAGE_ARCHIVE =
      "application/vnd.android.package-archive";
  private static final String DOWNLOAD_PATH_EDGE_IOT_HONEYWELL = "/edge-iot-honeywell-";
  private static final String DOWNLOAD_PATH_EDGE_IOT_HONEYWELL_PROXY = "/edge-iot-honeywellProxy-";
  private static final String DOWNLOAD_PATH_EDGE_IOT_ZEBRA = "/edge-iot-zebra-";
  private static final String DOWNLOAD_PATH_EDGE_IOT_ZEBRA_PROXY = "/edge-iot-zebraProxy-";
  private static final String DOWNLOAD_PATH_EDGE_IOT_SMARTPHONE = "/edge-iot-smartphone-";
  private static final String DOWNLOAD_PATH_EDGE_IOT_SMARTPHONE_PROXY = "/edge-iot-smartphoneProxy-";
  private static final String FALSE = "false";
  public static final String JOB_TYPE = "jobType";
  private static final int NEGATIVE_ONE = -1;
  private static final String TRUE = "true";
  private static final int BYTE_ARRAY_MEMORY_ALLOCATION = 1024;
  public static final String VERSION = "version";
  /**
   * Installed version name, read by the version comparisons here; null until setCurrentVersion or
   * setCurrentVersionName runs.
   */
  private static String currentVersion;
  /**
   * Version named by the latest software-update job; downloadLatestApk builds its file name from
   * it, so it must be set first.
   */
  private static String targetVersion;

  /**
   * Single Gson instance shared by all shadow parsing.
   */
  private static Gson gson = new Gson();

  /**
   * Returns false whenever the current version is null or empty, whatever the target; otherwise a
   * plain equals, so a null target also gives false. Example: "2.1" vs "2.1" is true, "" vs "" is
   * false.
   */
  public static boolean doesApkVersionsMatch(String currentVersion, String targetVersion) {
    LOG.debug("Current version: " + currentVersion + ", Target version: " + targetVersion);
    return Strings.isNullOrEmpty(currentVersion) ? false : currentVersion.equals(targetVersion);
  }

  /**
   * The versionName argument is used as the download URL, while the file name comes from the
   * stored target version rather than from any argument.
   */
  public static String downloadLatestApk(Context context, String versionName, String entityName)
      throws IOException, JSONException {
    LOG.debug("Downloading the latest apk.");
    // Example: a target of "4.0" yields the external files directory followed by the chosen prefix
    // and "4.0.apk".
    final String aPath = context.getExternalFilesDir(null).getPath() + setDownloadedPath(targetVersion);
    LOG.debug("Path: " + aPath
        + "\nsUrl's: " + versionName
        + "\nCurrent Version: " + getCurrentVersion()
        + "\nTarget Version: " + getTargetVersion());

    // performDownload flushes and closes this FileOutputStream itself, so no stream is left open
    // here.
    performDownload(new FileOutputStream(aPath), versionName);

    final PackageManager pm = context.getPackageManager();
    final PackageInfo info = pm.getPackageArchiveInfo(aPath, 0);
    // A null PackageInfo means the saved bytes are not a parsable package; throwing here keeps the
    // shadow from being marked in progress.
    if (info == null) {
      throw new IOException("Downloaded file is not a valid package: " + aPath);
    }

    CloudConnection connection = ConnectionProvider.getConnection(context, entityName);
    // Reports the archive's own version name, not the job's target, with the in-progress flag set
    // to true; the saved path is then returned for installLatestApk.
    preDeviceUpdate(connection, info.versionName, entityName);

    return aPath;
  }


  public static void executeSoftwareUpdateDownload(Context callingContext, String filePath, String entityName) {
    // Wraps the work in a SoftwareUpdateTask bound to the file path; the entity name is its single
    // execute argument.
    new SoftwareUpdateTask(callingContext, filePath).execute(entityName);
  }

  public static String getCurrentVersion() {
    return currentVersion;
  }

  /**
   * Replaces the running newest only on a strictly larger value, so a tie keeps the entry seen
   * first, and appends the key to the list each time a replacement happens.
   */
  private static Map.Entry<String, Long> getNewestJob(Map.Entry<String, Long> newestJob,
                                                      Map.Entry<String, Long> entry, List<String> queuedJobTopics) {
    if (newestJob == null || newestJob.getValue() < entry.getValue()) {
      newestJob = entry;
      queuedJobTopics.add(entry.getKey());
    }
    return newestJob;
  }

  /**
   * Each topic helper fills a string-resource template with String.format, the thing name first
   * and, where present, the job name second; the templates decide the topic layout.
   */
  public static String getPublishJobTopicName(Context context, String thingName, String jobName) {
    return String.format(context.getString(R.string.messaging_service_publish_job_topic), thingName, jobName);
  }

  public static String getPublishShadowUpdateTopic(Context context, String thingName) {
    return String.format(context.getString(R.string.mqtt_publish_shadow_update_topic), thingName);
  }

  public static String getSubscribeJobQueueTopicName(Context context, String thingName) {
    return String.format(context.getString(R.string.messaging_service_subscribe_job_queue_topic), thingName);
  }

  public static String getSubscribeJobTopicName(Context context, String thingName, String jobName) {
    return String.format(context.getString(R.string.messaging_service_subscribe_job_topic), thingName, jobName);
  }

  public static String getSubscribeNotifyNextJobTopic(Context context, String thingName) {
    return String.format(context.getString(R.string.messaging_service_subscribe_notify_next_job_topic), thingName);
  }

  public static String getTargetVersion() {
    return targetVersion;
  }

  /**
   * Only keys containing the software_update_job resource text count. The returned list holds each
   * key that became the newest while iterating, not every matching job, so it depends on the map's
   * iteration order; only the final newest is requested. Example: matching jobs seen as A=5, B=3,
   * C=9 return [A, C] and request C. With no match the list is empty and nothing is sent.
   */
  public static List<String> handleJobQueueResponse(Map<String, Long> queuedJobs, Context context, CloudConnection connection) {
    LOG.debug("handleJobQueueResponse - jobs: " + queuedJobs);
    List<String> queuedJobTopics = new ArrayList<>();
    Map.Entry<String, Long> newestJob = null;

    for (Map.Entry<String, Long> entry : queuedJobs.entrySet()) {
      if (entry.getKey().contains(context.getString(R.string.software_update_job))) {
        newestJob = getNewestJob(newestJob, entry, queuedJobTopics);
      }
    }

    if (newestJob != null) {
      sendJobRequest(newestJob.getKey(), context, connection);
    }
    return queuedJobTopics;
  }

  /**
   * Stores the job's version before comparing, so a later downloadLatestApk names its file after
   * it. A differing version broadcasts a pending-update notice through the application context; an
   * equal one needs no install, so the shadow is published with the in-progress flag false.
   */
  public static void handleSoftwareUpdateJob(Context context, String thingName, SoftwareUpdateJobDocument jobDocument) throws JSONException {
    final String currentVersion = getCurrentVersion();
    final String targetVersion = jobDocument.getVersion();
    setTargetVersion(targetVersion);
    
    LOG.debug("handleSoftwareUpdateJob - currentVersion: " + getCurrentVersion()
        + ", targetVersion: " + targetVersion);

    // Calls equals on the stored current version, so setCurrentVersion must have run first or this
    // throws NullPointerException.
    if(!currentVersion.equals(targetVersion)) {
      sendPendingSoftwareUpdateNotification(context.getApplicationContext(), jobDocument);
    }

    else {
      LOG.debug("handleSoftwareUpdateJob - currentVersion: " + getCurrentVersion()
          + ", targetVersion: " + targetVersion + " Updating Device Shadow version");

      CloudConnection connection = ConnectionProvider.getConnection(context, thingName);
      postDeviceUpdate(connection, targetVersion, thingName);
    }
  }

  static void installApk(Context context, String path, PackageInfo info) {
    // Starts the installer only when the archive's version name differs from the installed one; an
    // equal version does nothing.
    if (!currentVersion.equals(info.versionName)) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      LOG.debug("context.getPackageName(): " + context.getPackageName());
      // The content URI comes from the FileProvider registered under the package name plus
      // ".provider"; the path must lie in a directory that provider exposes, or getUriForFile
      // throws IllegalArgumentException.
      intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName()
          + PROVIDER, new File(path)), APPLICATION_VND_ANDROID_PACKAGE_ARCHIVE);

      // Read permission lets the installer open the content URI; NEW_TASK is required when the
      // context is not an Activity.
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
      LOG.debug("Lofting About to install new .apk");
      context.startActivity(intent);
    }
  }

  public static void installLatestApk(Context context, String path) {
    LOG.debug("Installing the latest apk.");

    final PackageManager pm = context.getPackageManager();
    // info is used without a null check, so the path must point to a parsable archive, such as one
    // accepted by downloadLatestApk.
    final PackageInfo info = pm.getPackageArchiveInfo(path, 0);
    LOG.debug("Current VersionName : " + currentVersion + "\nNew VersionName : "
        + info.versionName);
    installApk(context, path, info);
  }

  public static IotShadow parseDeviceShadow(String shadow) {
    LOG.debug("parseDeviceShadow: " + shadow);
    // Maps the shadow JSON onto IotShadow by field name; Gson ignores JSON fields the class lacks.
    return gson.fromJson(shadow, IotShadow.class);
  }

  /**
   * Takes ownership of output: it is flushed and closed in every outcome, so callers must not
   * write to it afterwards. versionName must be a full URL string; a malformed one raises
   * MalformedURLException, which is rewrapped like any other IOException.
   */
  protected static void performDownload(OutputStream output, String versionName) throws IOException {
    InputStream input = null;

    try {
      URL url = new URL(versionName);

      //Firebase for APK downloads
      URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
      connection.connect();
      input = new BufferedInputStream(connection.getInputStream());

      byte[] data = new byte[BYTE_ARRAY_MEMORY_ALLOCATION];
      int count;
      // Copies in 1024-byte chunks until read reports end of stream with -1; count can be smaller
      // than the buffer, so only that many bytes are written.
      while ((count = input.read(data)) != NEGATIVE_ONE) {
        output.write(data, 0, count);
      }
    } catch (final IOException e) {
      throw new IOException(e);
    } finally {
      if (output != null) {
        output.flush();
        output.close();
      }
      if (input != null) {
        input.close();
      }
    }
  }

  /**
   * Publishes the target version with the in-progress flag as the string "false"; CloudConnection
   * decides how these become shadow fields.
   */
  public static void postDeviceUpdate(CloudConnection connection, String targetVersion, String entityName) throws JSONException {
    LOG.debug("Updating the device's shadow to set the in progress state to false.");
    connection.publishShadowUpdate(targetVersion, entityName, FALSE);
  }

  /**
   * Counterpart of postDeviceUpdate with the flag "true"; downloadLatestApk calls it once the
   * archive has been validated.
   */
  protected static void preDeviceUpdate(CloudConnection connection, String targetVersion, String entityName) throws JSONException {
    LOG.debug("Updating the device's shadow to set the job in progress state to true.");
    connection.publishShadowUpdate(targetVersion, entityName, TRUE);
  }

  private static void sendJobRequest(String newJobName, Context context, CloudConnection connection) {

    // No request is sent when the name equals the empty_string resource; otherwise the update is
    // sent before the job is published, in that order.
    if(!context.getString(R.string.empty_string).equals(newJobName)) {
      connection.sendUpdate(newJobName);
      connection.publishJob(newJobName);
    }
  }

  public static void sendPendingSoftwareUpdateNotification(Context context, SoftwareUpdateJobDocument jobDocumentModel) {
    LOG.debug("Sending the pending software update notification with job document: " + jobDocumentModel);
    // The action is the MessageEvent constant's string form, and the extra carries the job's
    // target version under the software_update_message resource key; LocalBroadcastManager
    // delivers it only to receivers registered in this process.
    Intent intent = new Intent(MessageEvent.PENDING_SOFTWARE_UPDATE_NOTIFICATION.toString());

    intent.putExtra(context.getString(R.string.software_update_message),
        jobDocumentModel.getVersion());

    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    LOG.debug("Sent the pending software update notification.");
  }

  /**
   * Reads the installed package's versionName; if the lookup throws NameNotFoundException, the
   * previous value stays in place.
   */
  public static void setCurrentVersion(Context context) throws PackageManager.NameNotFoundException {
    LOG.debug("SoftwareUpdateHelper - setCurrentVersion.");
    PackageManager pm = context.getPackageManager();
    PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
    currentVersion = info.versionName;
    LOG.debug("Setting current version name to: " + currentVersion);
  }

  /**
   * Sets the current version directly, bypassing the package lookup.
   */
  public static void setCurrentVersionName(String versionName) {
    currentVersion = versionName;
  }

  /**
   * Picks a file-name prefix from the first keyword that the lowercased fixed literal contains,
   * then appends the version and ".apk"; because the literal never changes, the same branch is
   * taken every time. Example: version "3.2" gives the chosen prefix followed by "3.2.apk". No
   * matching keyword throws IllegalArgumentException.
   */
  protected static String setDownloadedPath(String targetVersion) {
    StringBuilder tempString = new StringBuilder();

    // Proxy builds use the same download path as their non-proxy counterparts
    if("honeywellProdPlaystore".toLowerCase().contains("zebra")) {

      if ("honeywellProdPlaystore".toLowerCase().contains("proxy")) {
        tempString.append(DOWNLOAD_PATH_EDGE_IOT_ZEBRA);
      }
      else {
        tempString.append(DOWNLOAD_PATH_EDGE_IOT_ZEBRA);
      }
    }
    else if ("honeywellProdPlaystore".toLowerCase().contains("honeywell")) {

      if ("honeywellProdPlaystore".toLowerCase().contains("proxy")) {
        tempString.append(DOWNLOAD_PATH_EDGE_IOT_HONEYWELL);
      }
      else {
        tempString.append(DOWNLOAD_PATH_EDGE_IOT_HONEYWELL);
      }
    }
    else if ("honeywellProdPlaystore".toLowerCase().contains("smartphone")) {
      if ("honeywellProdPlaystore".toLowerCase().contains("proxy")) {
        tempString.append(DOWNLOAD_PATH_EDGE_IOT_SMARTPHONE);
      }
      else {
        tempString.append(DOWNLOAD_PATH_EDGE_IOT_SMARTPHONE);
      }
    } else {
      throw new IllegalArgumentException("Unsupported build configuration.");
    }

    tempString.append(targetVersion).append(APK);
    return tempString.toString();
  }

  public static void setTargetVersion(String version) {
    targetVersion = version;
  }

  public static void verifySoftwareInstallation(CloudConnection connection, Context context,
      String entityName, Runnable onSuccess, Runnable onFailure,
      MqttCallbacks.ShadowCallback shadowCallback) {
    LOG.debug("Verifying the software update installation.");
    // Subscribes to the shadow get-response topic for the entity; the outcome arrives later
    // through the supplied callbacks, not as a return value.
    String topic = String.format(context.getString(R.string.mqtt_subscribe_shadow_get_response_topic), entityName);
    LOG.debug("Subscribing to topic: " + topic);
    connection.subscribeShadow(topic, onSuccess, onFailure, shadowCallback);
  }
}
