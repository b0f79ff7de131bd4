package com.bralario.core.service;

import com.bralario.core.CrashLoggingHandler;

/**
 * A CrashLoggingHandler for a SessionAwareService.
 */
public class ServiceDelegate extends CrashLoggingHandler {

  /**
   * Passes the service as both arguments of the base handler.
   */
  public ServiceDelegate(SessionAwareService service) {
    super(service, service);
  }
}
