/*
 * A messaging model with no behaviour of its own that passes its context and message handler
 * straight to MessagingModel.
 */
package com.bralario.serialnumberstatus.model;

import android.content.Context;

import com.bralario.core.model.MessagingModel;
import com.bralario.core.presenter.MessageHandler;

public class SerialNumberStatusModel extends MessagingModel {

    public SerialNumberStatusModel(Context context,
                                   MessageHandler presenter) {
        super(context, presenter);
    }
}
