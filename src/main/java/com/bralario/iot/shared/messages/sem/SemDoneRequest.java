/*
 * Base request that closes a bulk event, carrying the bulk event id and the transaction id; its
 * message type defaults to SEM_DONE_REQUEST.
 */
package com.bralario.iot.shared.messages.sem;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

public class SemDoneRequest implements Message {
    private String bulkEventId;
    private String transactionId;
    /**
     * Protected so that SemStatusUpdateDoneRequest can set SEM_STATUS_UPDATE_DONE_REQUEST in its
     * constructor; there is no setter.
     */
    protected MessageType messageType = MessageType.SEM_DONE_REQUEST;

    public SemDoneRequest() {
    }

    public String getBulkEventId() {
        return bulkEventId;
    }

    @Override
    public MessageType getMessageType() {
        return messageType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setBulkEventId(String bulkEventId) {
        this.bulkEventId = bulkEventId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

}
