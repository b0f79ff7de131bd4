/*
 * Tracks the device's AWS IoT jobs over MQTT and reports their status. Subscribing to the job
 * queue topic sends a queue request once the subscription succeeds. The reply goes to
 * SoftwareUpdateHelper, and the job id list it returns is stored in softwareUpdateJobIds.
 * Notify-next and per-job messages go to one callback, which passes software update job documents
 * to the helper. updateSoftwareUpdateJobStatus later publishes a status to each stored id, so it
 * does nothing until a non-empty queue reply has arrived.
 */
package com.bralario.core.handler;

import android.content.Context;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback;
import com.bralario.core.helper.SoftwareUpdateHelper;
import com.bralario.core.service.MessagingService;
import com.bralario.iot.shared.JobDocumentHelper;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.jobs.JobResponse;
import com.bralario.iot.shared.messages.jobs.JobType;
import com.bralario.iot.shared.messages.jobs.SoftwareUpdateJobDocument;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

import tracelink.com.iot_android.honeywell.prod.R;

public class SoftwareUpdateJobHandler {

  private static final Log log = LogFactory.getLog(SoftwareUpdateJobHandler.class);
  /**
   * Handles the result of subscribing to the job queue topic. On success the job queue is
   * requested.
   */
  private AWSIotMqttSubscriptionStatusCallback jobQueueSubscriptionCallback = new AWSIotMqttSubscriptionStatusCallback() {
    @Override
    public void onSuccess() {
      try {
        // The topic resource is a format string filled with the thing name. The request is sent
        // only after the subscription is confirmed, so the reply topic is already being listened
        // to.
        String publishTopic = String.format(
            context.getString(R.string.messaging_service_publish_job_queue_topic), thingName);

        JSONObject jsonParams = new JSONObject();
        jsonParams.put("includeJobDocument", "true");
        jsonParams.put("clientToken", "jobToken");

        log.debug("Publishing to topic " + publishTopic);
        mqttClient.publishString(jsonParams.toString(), publishTopic, AWSIotMqttQos.QOS0);

      } catch (JSONException e) {
        log.error("Error retrieving device configuration: ", e);
        reportError(ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST, "Error received: " + e);
      }
    }

    @Override
    public void onFailure(Throwable throwable) {
      log.error("Error retrieving device configuration: ");
      reportError(ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST, "Job Subscription Failed");
    }
  };
  /**
   * The MQTT client used to publish and subscribe.
   */
  private AWSIotMqttManager mqttClient;
  /**
   * The context.
   */
  private Context context;
  /**
   * The thing name.
   */
  private String thingName;
  /**
   * Null until the first non-empty queue reply arrives. Each later non-empty reply replaces the
   * whole list, and an empty reply leaves it unchanged.
   */
  private List<String> softwareUpdateJobIds;

  private AWSIotMqttNewMessageCallback jobQueueResponseCallback = new AWSIotMqttNewMessageCallback() {
    @Override
    public void onMessageArrived(String topic, byte[] message) {
      log.debug("jobQueueResponseCallback - onMessageArrived: Message arrived on topic " + topic);
      try {

        JobResponse jobQueueResponse = JobDocumentHelper
            .parseJobResponse(new String(message, context.getString(R.string.utf_8)));

        // An empty queue returns early, so softwareUpdateJobIds keeps the value from an earlier
        // reply, or stays null if there was none.
        if (jobQueueResponse.getQueuedJobs().isEmpty()) {
          return;
        }

        log.debug("jobQueueResponseCallback - onMessageArrived: Job queue is not empty.");
        // Raw map from job id to queued-at time. If a job id appears twice, the later entry
        // overwrites the earlier one.
        Map jobQueue = new HashMap<>();

        jobQueueResponse.getQueuedJobs().forEach(job -> jobQueue.put(job.getJobId(), job.getQueuedAt()));

        // The returned list is what updateSoftwareUpdateJobStatus later loops over when it
        // publishes statuses.
        softwareUpdateJobIds = SoftwareUpdateHelper.handleJobQueueResponse(jobQueue, context,
            ConnectionProvider.getConnection(context, thingName));

      } catch (IOException e) {
        log.error("Error parsing message from job queue: ", e);
        reportError(ErrorResponseCode.UNABLE_TO_CONFIGURE_DEVICE, "Error received: " + e);
      }
    }
  };
  /**
   * The subscription callback.
   */
  AWSIotMqttNewMessageCallback jobResponseCallback = new AWSIotMqttNewMessageCallback() {
    @Override
    public void onMessageArrived(String s, byte[] message) {
      log.debug("jobResponseCallback - onMessageArrived: Message arrived on topic " + s);

      try {
        JobResponse job = JobDocumentHelper.parseJobResponse(
            new String(message, context.getString(R.string.utf_8)));
        log.debug("jobResponseCallback - onMessageArrived: job.getExecution: " + job
            .getExecution());

        // Messages without an execution are logged and ignored. Only SOFTWARE_UPDATE jobs are
        // handled, and the cast relies on that job type being parsed as a
        // SoftwareUpdateJobDocument.
        if (job.getExecution() != null) {
          log.debug("jobResponseCallback - onMessageArrived: jobDocument: " + job.getExecution()
              .getJobDocument());

          JobType jobType = job.getExecution().getJobDocument().getJobType();

          if (JobType.SOFTWARE_UPDATE == jobType) {

            SoftwareUpdateHelper
                .handleSoftwareUpdateJob(context, thingName,
                    (SoftwareUpdateJobDocument) job.getExecution().getJobDocument());

          }
        }
      } catch (IOException e) {
        log.error("Error parsing message from job response: ", e);
        reportError(ErrorResponseCode.UNABLE_TO_SECURE_DEVICE,
            "Error received: " + e);
      } catch (JSONException e) {
        log.error("Error formatting device shadow json object: ", e);
        reportError(ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST,
            "Error formatting device shadow json object: " + e);
      }
    }
  };


  /**
   * Only stores its arguments. No subscription is made until one of the subscribe methods is
   * called.
   */
  public SoftwareUpdateJobHandler(String thingName,
      AWSIotMqttManager mqttClient, Context context) {
    this.thingName = thingName;
    this.mqttClient = mqttClient;
    this.context = context;
  }


  /**
   * Publish the job status to the job execution update topic.
   *
   * @param status The status to be published
   * @param jobId  The job id.
   */
  private void publishJobStatus(final String status, final String jobId) throws JSONException {
    // The topic format takes the thing name and then the job id. The body holds the status and a
    // fixed client token, both taken from resources. With QoS 0 the publish is fire-and-forget,
    // with no delivery acknowledgement.
    String publishTopic = String
        .format(context.getString(R.string.messaging_service_publish_update_job_execution),
            thingName, jobId);

    JSONObject jsonParams = new JSONObject();
    jsonParams.put(context.getString(R.string.job_status), status);
    jsonParams.put(context.getString(R.string.job_status_client_token),
        context.getString(R.string.job_status_job_token));

    log.debug("Publishing to topic " + publishTopic);
    mqttClient.publishString(jsonParams.toString(), publishTopic, AWSIotMqttQos.QOS0);

  }


  /**
   * Subscribe to the notify-next topic for jobs.
   */
  public void subscribeToNextJobNotifications() {
    String subscribeTopic = SoftwareUpdateHelper
        .getSubscribeNotifyNextJobTopic(context, thingName);

    // Uses the same jobResponseCallback as subscribeToJob, so notify-next messages and per-job
    // messages are parsed and dispatched the same way.
    mqttClient.subscribeToTopic(subscribeTopic, AWSIotMqttQos.QOS0, jobResponseCallback);
  }

  /**
   * Subscribe to the job queue.
   *
   * @param mqttClient The mqtt client for subscribing.
   */
  public void subscribeToJobQueue(AWSIotMqttManager mqttClient) {
    // Replaces the stored client. The queue request sent from jobQueueSubscriptionCallback and any
    // later status publishes therefore use this client, not the one given to the constructor.
    this.mqttClient = mqttClient;

    String jobQueueTopic = SoftwareUpdateHelper.getSubscribeJobQueueTopicName(context, thingName);

    log.debug("Subscribing to topic " + jobQueueTopic);

    // The status callback sends the queue request once the subscription succeeds. The message
    // callback handles the replies that arrive on the topic.
    mqttClient
        .subscribeToTopic(jobQueueTopic, AWSIotMqttQos.QOS0, jobQueueSubscriptionCallback,
            jobQueueResponseCallback);
  }


  /**
   * Every failure in this class goes through here. Because it is protected, a subclass can change
   * how errors are reported.
   */
  protected void reportError(ErrorResponseCode response, String message) {
    MessagingService.broadcastError(new ErrorResponse(response, message), context);
  }


  /**
   * Set the thing name.
   *
   * @param thingName the thingName to set
   */
  public void setThingName(String thingName) {
    // Only topics built after this call use the new name. Existing subscriptions keep their
    // original topics.
    this.thingName = thingName;
  }

  /**
   * Subscribe to the job topic.
   *
   * @param jobId The id of the job to subscribe to.
   */
  public void subscribeToJob(String jobId) {
    String subscribeTopic = SoftwareUpdateHelper
        .getSubscribeJobTopicName(context, thingName, jobId);

    log.debug("Subscribing to topic " + subscribeTopic);

    mqttClient.subscribeToTopic(subscribeTopic, AWSIotMqttQos.QOS0, jobResponseCallback);
  }

  public void updateSoftwareUpdateJobStatus(String status) {
    try {
      // Nothing is published until a non-empty queue reply has set the ids. If publishJobStatus
      // throws a JSONException, the loop stops, the ids after it get no status, and one error is
      // reported.
      if (softwareUpdateJobIds != null) {
        log.debug("updateSoftwareUpdateJobStatus - We have software update jobs.");
        for (String jobId : softwareUpdateJobIds) {
          log.debug("updateSoftwareUpdateJobStatus - Publish success to software update job: " +
              jobId);
          publishJobStatus(status, jobId);
        }
      }
    } catch (JSONException e) {
      log.error("Error retrieving software update job: ", e);
      reportError(ErrorResponseCode.UNABLE_TO_COMPLETE_REQUEST,
          "Error received: " + e);
    }
  }

}
