/*
 * Reuses the new-SSCC presenter flow for decommissioning. Its createModel override makes the
 * inherited init build a PartialSgtinContainerModel. getErrorMessage adds messages for the SOM
 * decommission and disaggregation reporting failures before falling back to the base mapping. View
 * reset does nothing, and incoming messages go unchanged to the base dispatch.
 */
package com.bralario.managecontainers.presenter;

import android.content.Context;

import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.managecontainers.model.PartialSgtinContainerModel;
import com.bralario.managecontainers.view.NewSsccView;

import tracelink.com.iot_android.honeywell.prod.R;

public class DecommissionPresenter extends NewSsccContainerPresenter {

  public DecommissionPresenter(Context context, NewSsccView view) {
    super(context, view);
  }

  @Override
  public void init(Context context) {
    // super.init calls the createModel below and then casts its result to ChildContainerModel, so
    // the model built there must be one.
    super.init(context);
    model = containerBaseModel;
  }

  @Override
  protected void resetView() {
  }

  @Override
  protected String getErrorMessage(ErrorResponse response) {
    String errorMessage = context.getString(R.string.empty_string);
    switch (response.getErrorCode()) {
      case SOM_EVENT_REPORTING_EXCEPTION_THROWN:
        errorMessage = context.getString(R.string.som_decommission_event_reporting_failed);
        break;
      case SOM_DISAGGREGATION_EVENT_REPORTING_EXCEPTION_THROWN:
        errorMessage = context.getString(R.string.som_disaggregation_event_reporting_failed);
        break;
      default:
        errorMessage = super.getErrorMessage(response);
    }
    return errorMessage;
  }

  @Override
  protected void createModel(Context context) {
    containerBaseModel = new PartialSgtinContainerModel(context, this);
  }

  @Override
  public void onMessageReceived(Message message) {
    super.onMessageReceived(message);
  }
}
