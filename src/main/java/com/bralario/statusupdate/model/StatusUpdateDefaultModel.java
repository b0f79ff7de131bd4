/*
 * Model for the default status update screen; it adds nothing to MessagingModel and only passes
 * the context and presenter to it.
 */
package com.bralario.statusupdate.model;

import android.content.Context;

import com.bralario.core.model.MessagingModel;
import com.bralario.core.presenter.MessageHandler;

/**
 * Model for Status Update Default Screen
 */
public class StatusUpdateDefaultModel extends MessagingModel {

    public StatusUpdateDefaultModel(Context context, MessageHandler presenter) {
        super(context, presenter);
    }

}
