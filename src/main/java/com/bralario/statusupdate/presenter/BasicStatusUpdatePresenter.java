/*
 * Pairs the view with a StatusUpdateDefaultModel and installs that model as the base presenter's
 * model. It accepts no tag formats for any focused view and ignores every incoming message.
 */
package com.bralario.statusupdate.presenter;

import android.content.Context;

import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.TagFormat;
import com.bralario.iot.shared.messages.Message;
import com.bralario.statusupdate.model.StatusUpdateDefaultModel;
import com.bralario.statusupdate.view.SampleStatusUpdateViewContract;

import java.util.Collections;
import java.util.List;

/**
 * A presenter for the default status update use case.
 */
public class BasicStatusUpdatePresenter extends BasePresenter {

  private StatusUpdateDefaultModel defaultModel;

  public BasicStatusUpdatePresenter(Context context,
      SampleStatusUpdateViewContract view) {
    super(context, view);
    defaultModel = new StatusUpdateDefaultModel(context, this);
    // Both the typed field and the inherited model field point at the one instance created above.
    model = defaultModel;
  }

  @Override
  protected List<TagFormat> getAllowedFormats(int focusedViewId) {
    // An empty list means no scanned format is allowed, whichever view has focus.
    return Collections.emptyList();
  }

  @Override
  public void onMessageReceived(Message msg) {

  }
}
