package com.bralario.iot.shared.messages;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Wraps another message as a Base64 encoded GZIP payload (see CompressedMessageHelper).
 */
public class CompressedMessage implements Message {

  /** Base64 encoded GZIP of the wrapped message's JSON */
  @JsonProperty
  private String message;

  @JsonProperty
  private MessageType messageType = MessageType.COMPRESSED_MESSAGE;

  public CompressedMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public MessageType getMessageType() {
    return messageType;
  }
}
