/*
 * Wraps a list of Receive records as a RECEIVE_LIST_RESPONSE message, with a success flag set
 * separately. Both constructors fix the message type, and the list is held by reference as given.
 */
package com.bralario.iot.shared.messages.receive;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

/**
 * Returns a list of receive objects.
 */
public class ReceiveListResponse implements Message {

    private boolean isSuccessfulScan;
    private MessageType messageType;
    private List<Receive> receiveList;

    /**
     * Creates a ReceiveListResponse.
     */
    public ReceiveListResponse() {
        // The receive list stays null here until setReceiveList is called, and the success flag
        // stays false until setSuccessfulScan.
        this.messageType = MessageType.RECEIVE_LIST_RESPONSE;
    }

    /**
     * Creates a ReceiveListResponse for a list of searched receipts.
     *
     * @param receiveList Receipts found.
     */
    public ReceiveListResponse(List<Receive> receiveList) {
        this.receiveList = receiveList;
        this.messageType = MessageType.RECEIVE_LIST_RESPONSE;
    }

    @Override
    public MessageType getMessageType() {
        return this.messageType;
    }

    public List<Receive> getReceiveList() {
        // Returns the stored list itself, which may be null.
        return this.receiveList;
    }

    @Override
    public boolean isSuccessfulScan() {
        return this.isSuccessfulScan;
    }

    public void setReceiveList(List<Receive> receiveList) {
        this.receiveList = receiveList;
    }

    public void setSuccessfulScan(boolean isSuccessfulScan) {
        this.isSuccessfulScan = isSuccessfulScan;
    }

}
