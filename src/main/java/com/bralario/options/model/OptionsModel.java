package com.bralario.options.model;

import android.content.Context;

import com.bralario.core.model.MessagingModel;
import com.bralario.core.presenter.MessageHandler;

/**
 * This class serves as the model for the Options screen. It has no backend implementation.
 */
public class OptionsModel extends MessagingModel {

  /**
   * Creates an instance of the options model. See {@link MessagingModel}.
   */
  public OptionsModel(Context context, MessageHandler messageHandler, boolean queue) {
    super(context, messageHandler, queue);
  }
}
