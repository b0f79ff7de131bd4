/*
 * Hands a messaging model and its context field to the CrashLoggingHandler superclass constructor.
 */
package com.bralario.core.model;

import com.bralario.core.CrashLoggingHandler;

public class MessagingModelBinding extends CrashLoggingHandler {
    public MessagingModelBinding(MessagingModel model) {
        super(model, model.context);
    }
}
