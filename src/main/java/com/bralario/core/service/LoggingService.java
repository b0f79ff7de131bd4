/*
 * Queues log lines from incoming intents and publishes them from a background thread whenever the
 * messaging connection is up. onStartCommand adds each line to a bounded queue. The loop started
 * in onCreate drains that queue one entry at a time until onDestroy clears the running flag.
 */
package com.bralario.core.service;

import android.content.Intent;
import android.util.Log;

import com.bralario.core.DefaultConfig;
import com.bralario.core.Threading;
import com.bralario.core.handler.ConnectionProvider;
import com.bralario.core.helper.SharedPreferenceHelper;

import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

import tracelink.com.iot_android.honeywell.prod.R;

public class LoggingService extends MessagingService {

    /**
     * Holds at most 500 entries; when the queue is full, new lines are dropped instead of blocking
     * the caller.
     */
    private ArrayBlockingQueue<String> logQueue;

    /**
     * Volatile so that the loop thread sees the false written by onDestroy.
     */
    private volatile boolean running;

    private void extractMessage(String data) {
        try {
            String topic = DefaultConfig.getLogTopic();
            // Each line is published alone, wrapped in a JSON object under the log_message key; if
            // a JSONException occurs, that line is lost.
            JSONObject messageToSend = new JSONObject();

            messageToSend.put(getString(R.string.log_message), data);

            connectionManager.publish(messageToSend.toString(), topic);
        } catch (JSONException e) {
            Log.e(LoggingService.class.getSimpleName(), "Error while sending log.", e);
        }
    }

    private void initRequestTopic() {
        try {
            // Keeps polling; queued logs are sent whenever the client is connected
            while (running) {
                if (connectionManager.isConnected() && logQueue.size() != 0) {
                    extractMessage(logQueue.take());
                }
            }
        } catch (InterruptedException e) {
            // On interrupt, the method calls itself to resume polling.
            initRequestTopic();
        }
    }

    @Override
    public void onCreate() {
        logQueue = new ArrayBlockingQueue<>(500);
        connectionManager = ConnectionProvider.getConnection(this, SharedPreferenceHelper.getDeviceIdentifier(this));
        running = true;
        Threading.async(MessagingService.toCallable(this::initRequestTopic));
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.unusedTag = intent.getStringExtra(getString(R.string.messaging_service_configuration_broadcast));

        if (logQueue.size() != 500) {
            logQueue.add(intent.getStringExtra(getString(R.string.log_message)));
        } else {
            Log.e(LoggingService.class.getCanonicalName(), "Failed to queue log. Log queue full");
        }
        // The service is not restarted after being killed, so lines still queued in memory are
        // lost.
        return START_NOT_STICKY;
    }
}
