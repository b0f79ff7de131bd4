package com.bralario.core;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;

/**
 * Message class containing static methods for serializing and deserializing
 * {@link Message} objects to JSON on sent and received messages.
 */
public class MessageJson {

  /**
   * Each call builds a new converter, and nothing is shared between calls.
   */
  public static ErrorResponse parseErrorResponse(String json) {
    b.b.d.f_2 converter = new b.b.d.f_2();
    ErrorResponse response = converter.a(json, ErrorResponse.class);
    return response;
  }

  public static String toJson(Message message) {
    b.b.d.f_2 converter = new b.b.d.f_2();
    String json = converter.a(message);
    return json;
  }

  public static String errorResponseToJson(ErrorResponse errorResponse) {
    final b.b.d.g_2 builder = new b.b.d.g_2();
    builder.b();
    final b.b.d.f_2 gson = builder.a();
    return gson.a(errorResponse);
  }

  /**
   * Only this method gives the builder a MessageDeserializer for Message.class. Choosing the
   * subclass by messageType happens on this path alone.
   */
  public static Message parseMessage(String json) {
    b.b.d.g_2 builder = new b.b.d.g_2();
    builder.a(Message.class, new MessageDeserializer());
    b.b.d.f_2 gson = builder.a();
    return gson.a(json, Message.class);
  }

}
