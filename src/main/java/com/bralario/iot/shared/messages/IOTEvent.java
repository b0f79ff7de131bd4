package com.bralario.iot.shared.messages;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents a standard response event message that will be passed between nodes
 * 
 */
public class IOTEvent {
  /**
   * OBJECT is the only value; every constructor but the empty one, and Builder.build(), sets it.
   */
  public static enum Type {
    OBJECT;
  }

  /**
   * Same values as Builder.DEFAULT_SCHEMA and DEFAULT_VERSION; the copies are independent, so
   * change both together.
   */
  private static final String SCHEMA = "http://json-schema.org/draft-04/schema#";
  private static final double VERSION = 1.0;

  /** Header which indicates whether a message contains an error */
  @JsonProperty
  private MessageHeader messageHeader;
  /** Response message instance */
  @JsonProperty
  private Message message;
  /** Type of event */
  @JsonProperty
  private String name;
  /** Schema */
  @JsonProperty
  private String schema;
  /** Service name */
  @JsonProperty
  private String serviceName;
  /** Type - e.g. OBJECT */
  @JsonProperty
  private Type type;
  /** Version */
  @JsonProperty
  private Double version;

  /**
   * Empty constructor
   */
  public IOTEvent() {
    // purposely empty
  }

  /**
   * Builds an event based on a Message from a service.
   * 
   * @param messageHeader message header from service response
   * @param message response from service
   * @param event event type name
   * @param serviceName name of server
   */
  public IOTEvent(MessageHeader messageHeader, Message message, String event, String serviceName) {
    // Header is stored as given, so its error flag and request ID come from the caller.
    setMessageHeader(messageHeader);
    setMessage(message);
    setName(event);

    setSchema(SCHEMA);
    setServiceName(serviceName);
    setType(Type.OBJECT);
    setVersion(VERSION);
  }

  /**
   * Builds an IOTEvent object from a node. Must supply the requestId it processed, and the
   * response to send back.
   * 
   * @param requestId ID of the request
   * @param message response
   * @param event event type name
   * @param serviceName name of server
   */
  public IOTEvent(String requestId, Message message, String event, String serviceName) {
    // Success path: the header carries the request ID with the error flag false and no
    // ErrorResponse.
    setMessageHeader(
        new MessageHeader.MessageHeaderBuilder(requestId).buildError(false).build());
    setMessage(message);
    setName(event);

    setSchema(SCHEMA);
    setServiceName(serviceName);
    setType(Type.OBJECT);
    setVersion(VERSION);
  }

  /**
   * Constructs an IOTEvent with a MessageHeader with a given ErrorResponse
   * 
   * @param requestId ID of request
   * @param response error response
   * @param event event type name
   * @param serviceName name of server
   */
  public IOTEvent(String requestId, ErrorResponse response, String event, String serviceName) {
    // Error events set no message, so getMessage() returns null; readers should check the header's
    // error flag first.
    setMessageHeader(new MessageHeader.MessageHeaderBuilder(requestId).buildErrorResponse(response)
        .buildError(true).build());
    setName(event);

    setSchema(SCHEMA);
    setServiceName(serviceName);
    setType(Type.OBJECT);
    setVersion(VERSION);
  }

  /**
   * Convenience constructor for IOTEvent with a MessageHeader with a given ErrorResponseCode and
   * error message
   * 
   * @param requestId ID of request
   * @param errorCode error response code
   * @param errorMessage error response message
   * @param event event type name
   * @param serviceName name of server
   */
  public IOTEvent(String requestId, ErrorResponseCode errorCode, String errorMessage, String event,
      String serviceName) {
    // Same result as the ErrorResponse constructor, with the response built here from the code and
    // text.
    setMessageHeader(new MessageHeader.MessageHeaderBuilder(requestId)
        .buildErrorResponse(new ErrorResponse(errorCode, errorMessage)).buildError(true).build());
    setName(event);

    setSchema(SCHEMA);
    setServiceName(serviceName);
    setType(Type.OBJECT);
    setVersion(VERSION);
  }

  public Message getMessage() {
    return message;
  }

  public MessageHeader getMessageHeader() {
    return messageHeader;
  }

  public String getName() {
    return name;
  }

  public String getSchema() {
    return schema;
  }

  public String getServiceName() {
    return serviceName;
  }

  public Type getType() {
    return type;
  }

  public Double getVersion() {
    return version;
  }

  public void setMessage(Message message) {
    this.message = message;
  }

  public void setMessageHeader(MessageHeader messageHeader) {
    this.messageHeader = messageHeader;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public void setVersion(Double version) {
    this.version = version;
  }

  /**
   * @return The object as a string.
   */
  @Override
  public String toString() {
    // Reflection lists every field, so the nested header and message appear through their own
    // toString().
    return ToStringBuilder.reflectionToString(this);
  }

  /**
   * Builder object for IOTEvents
   */
  public static class Builder {
    private static final String DEFAULT_REQUEST_ID = "";
    private static final String DEFAULT_SCHEMA = "http://json-schema.org/draft-04/schema#";
    private static final String DEFAULT_SERVICE_NAME = "tracelink-sitapp";
    private static final double DEFAULT_VERSION = 1.0;

    private ErrorResponse errorResponse;
    private MessageHeader messageHeader;
    private String name;
    /**
     * Defaults apply when the matching setter is never called; requestId only reaches the header
     * of an error event.
     */
    private String schema = DEFAULT_SCHEMA;
    private double version = DEFAULT_VERSION;
    private String requestId = DEFAULT_REQUEST_ID;
    private String serviceName = DEFAULT_SERVICE_NAME;

    /**
     * Private, so fromError() is the only way to get a Builder.
     */
    private Builder() {
      // Empty constructor
    }

    /**
     * Constructs a Builder representing a new IOTEvent with the supplied error response
     * 
     * @param errorResponse error response
     * @return new instance of a builder
     */
    public static Builder fromError(ErrorResponse errorResponse) {
      // Name defaults to "error"; a later name() call replaces it.
      Builder builder = new Builder();
      builder.errorResponse = errorResponse;
      builder.name = "error";
      return builder;
    }

    /**
     * Builds an IOTEvent from the set values. Defaults will be used for any values not set
     * 
     * @return new IOTEvent
     */
    public IOTEvent build() {
      // A header exists only when an error response was supplied; otherwise the event has no
      // header and requestId is unused.
      MessageHeader messageHeader = errorResponse != null
          ? new MessageHeader.MessageHeaderBuilder(requestId).buildErrorResponse(errorResponse)
              .buildError(true).build()
          : null;
      // No message is ever set here, so built events return null from getMessage().
      IOTEvent event = new IOTEvent();
      event.setName(name);
      event.setSchema(schema);
      event.setServiceName(serviceName);
      event.setType(Type.OBJECT);
      // The primitive version is boxed into the Double field, so built events never have a null
      // version.
      event.setVersion(version);
      event.setMessageHeader(messageHeader);
      return event;
    }

    /**
     * Sets the name of the event
     * 
     * @param name name to set
     * @return builder
     */
    public Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * (Optional) Sets the request ID for the event
     * 
     * @param requestId ID to set
     * @return builder
     */
    public Builder requestId(String requestId) {
      this.requestId = requestId;
      return this;
    }

    /**
     * (Optional) Sets the schema for the event
     * 
     * @param schema schema to set
     * @return builder
     */
    public Builder schema(String schema) {
      this.schema = schema;
      return this;
    }

    /**
     * (Optional) Sets the service name for the event
     * 
     * @param serviceName service name to set
     * @return builder
     */
    public Builder serviceName(String serviceName) {
      this.serviceName = serviceName;
      return this;
    }

    /**
     * (Optional) Sets the version for the event
     * 
     * @param version version to set
     * @return builder
     */
    public Builder version(double version) {
      this.version = version;
      return this;
    }

  }

}
