/*
 * Listens only for serial-number-status replies and passes each parsed message to the presenter,
 * but sends no scan or done requests of its own. The receiver is registered in the constructor and
 * stays active until unregisterReceivers is called, which runs the base cleanup first. Container
 * information lookups are handed to the helper with this model's context.
 */
package com.bralario.serialnumberstatus.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.MessageEvent;
import com.bralario.core.MessageJson;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.model.MessagingModel;
import com.bralario.core.presenter.MessageHandler;
import com.bralario.iot.shared.messages.Message;

import tracelink.com.iot_android.honeywell.prod.R;

public class SerialNumberStatusResponseModel extends MessagingModel {
    /**
     * Receiver of responses from the Messaging Service
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String response = intent.getStringExtra(
                    context.getString(R.string.messaging_service_response)
            );
            // Each broadcast is parsed and forwarded without filtering, so the presenter handles
            // every message type.
            dispatchApplicationConfig(MessageJson.parseMessage(response));
        }
    };

    public SerialNumberStatusResponseModel(Context context,
                                           MessageHandler presenter) {
        super(context, presenter);
        LocalBroadcastManager.getInstance(this.context).registerReceiver(
                responseReceiver, new IntentFilter(MessageEvent.SERIAL_NUMBER_STATUS_RESPONSE.toString())
        );
    }

    private void dispatchApplicationConfig(Message message) {
        presenter.onMessageReceived(message);
    }

    @Override
    public void unregisterReceivers() {
        super.unregisterReceivers();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(responseReceiver);
    }

    /**
     * Delegates to the same helper call as the request model.
     */
    public void requestContainerInformation(final String containerId) {
        SerialNumberStatusHelper.getContainerInformation(context, containerId);
    }

}
