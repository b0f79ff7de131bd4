/*
 * Static helpers that convert messages and error responses between objects and JSON, building a
 * new Gson on each call; only parseMessage registers MessageDeserializer, so only it honours
 * messageType.
 */
package com.bralario.core;

import com.bralario.iot.shared.messages.Message;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;

/**
 * Message class containing static methods for serializing and deserializing
 * {@link Message} objects to JSON on sent and received messages.
 */
public class MessageJson {

  public static ErrorResponse parseErrorResponse(String json) {
    Gson converter = new Gson();
    ErrorResponse response = converter.fromJson(json, ErrorResponse.class);
    return response;
  }

  public static String toJson(Message message) {
    Gson converter = new Gson();
    // Gson writes the fields of the runtime class, so subclass fields are included even though the
    // parameter is typed Message.
    String json = converter.toJson(message);
    return json;
  }

  public static String errorResponseToJson(ErrorResponse errorResponse) {
    final GsonBuilder builder = new GsonBuilder();
    // Null fields are written as JSON null, keeping every key present; the other helpers use
    // Gson's default of omitting them.
    builder.serializeNulls();
    final Gson gson = builder.create();
    return gson.toJson(errorResponse);
  }

  public static Message parseMessage(String json) {
    GsonBuilder builder = new GsonBuilder();
    builder.registerTypeAdapter(Message.class, new MessageDeserializer());
    Gson gson = builder.create();
    return gson.fromJson(json, Message.class);
  }

}
