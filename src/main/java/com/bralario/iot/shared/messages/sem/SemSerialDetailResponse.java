/*
 * Response that lists per-serial-number details as children, each a SemSerialNumberDetail with its
 * serial number, error flag and sscc flag; the message type is fixed to
 * SEM_SERIAL_DETAILS_RESPONSE.
 */
package com.bralario.iot.shared.messages.sem;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;

import java.util.List;

public class SemSerialDetailResponse implements Message {

    @JsonProperty
    private List<SemSerialNumberDetail> children;

    @JsonProperty
    private MessageType messageType = MessageType.SEM_SERIAL_DETAILS_RESPONSE;

    public SemSerialDetailResponse() {
    }

    public List<SemSerialNumberDetail> getChildren() {
        return children;
    }

    @Override
    public MessageType getMessageType() {
        return this.messageType;
    }

    public void setChildren(List<SemSerialNumberDetail> children) {
        this.children = children;
    }

}
