/*
 * Turns relabel-container server traffic into view updates. A message of type
 * RELABEL_CONTAINER_RESPONSE goes to onRelabelResponse, which shows success when the response
 * reports completion and otherwise only ends the submit on the view. Relabel error codes are
 * turned into localized text by getErrorMessage, which formats the serial numbers carried in the
 * error information, and onError shows that text as a failure on the relabel view. Other message
 * types and error codes fall through to the base presenter.
 */
package com.bralario.managecontainers.presenter;

import android.content.Context;
import android.util.Log;

import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.util.DecodedTag;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.managecontainers.RelabelContainerResponse;
import com.bralario.managecontainers.model.RelabelContainerModel;
import com.bralario.managecontainers.view.ManageContainersView;
import com.bralario.managecontainers.view.RelabelContainerView;

import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Manage Containers: Relabel Container
 * <p>
 * This presenter is responsible for handling the communication between the
 * model and the view when relabelling a container.
 */
public class RelabelContainerPresenter extends BaseContainerPresenter {

  private static final Logger LOGGER = Logger
      .getLogger(BaseContainerPresenter.class.getName());

  // View reference
  private RelabelContainerView relabelView;

  public RelabelContainerPresenter(Context ctx, ManageContainersView containerView) {
    super(ctx, containerView);
    // One RelabelContainerModel instance goes into both inherited model fields, so base code that
    // reads either field talks to the relabel model.
    model = containerBaseModel = new RelabelContainerModel(ctx, this);
    // The view passed in must implement RelabelContainerView, or this cast throws
    // ClassCastException; it is kept for every later callback.
    relabelView = (RelabelContainerView) containerView;
  }

  private void onRelabelResponse(RelabelContainerResponse relabelResponse) {
    // A response that is not complete does not count as success; the view is only told that the
    // submit has finished.
    if (relabelResponse.isComplete()) {
      relabelView.showSuccess();
    } else {
      relabelView.onSubmitFinished();
    }
  }

  @Override
  public void onError(ErrorResponse errorResponse) {
    // The text is built with the override below before the code is checked, so every relabel code
    // listed here gets its relabel wording.
    String message = getErrorMessage(errorResponse);
    switch (errorResponse.getErrorCode()) {
      case RC_SN_NOT_FOUND:
      case RC_ITEMS_ALREADY_AGGREGATED_TO_SN:
      case RC_NO_ITEMS_AGGREGATED_TO_SN:
      case RC_SN_DECOMMISSIONED:
      case RC_SN_NOT_COMMISSIONED:
      case RC_INVALID_ITEM_STATE_OF_SN:
      case RC_AGGREGATE_FAILED:
      case RC_DISAGGREGATE_FAILED:
      case RC_AGGREGATION_UOM_FAILURE:
      case RC_ITEM_STATE_MISMATCH:
      case RC_RELABEL_SUCCESS_DECOMMISSION_FAIL:
        // These are the codes that have their own wording in getErrorMessage; each one is shown as
        // a failure on the relabel view instead of going through the base handling.
        relabelView.showFailure(message);
        break;
      default:
        super.onError(errorResponse);
        break;
    }
  }

  @Override
  public String getErrorMessage(ErrorResponse error) {
    String serial = "";
    try {
      // Used by the cases that carry a single serial; if formatting throws, the raw error
      // information is kept so the message still names the serial.
      serial = TagFormatHelper.formatTagId(error.getErrorInformation());
    } catch (Exception e) {
      LOGGER.log(Level.WARNING, "Relabel Container: Error formatting the serial number: ", e);
      serial = error.getErrorInformation();
    }
    String message = context.getString(R.string.empty_string);
    switch (error.getErrorCode()) {
      case RC_SN_NOT_FOUND:
        message = context.getString(R.string.rc_sn_not_found);
        return formatMessage(message, serial);
      case RC_ITEMS_ALREADY_AGGREGATED_TO_SN:
        message = context.getString(R.string.rc_items_already_aggregated_to_sn);
        return formatMessage(message, serial);
      case RC_NO_ITEMS_AGGREGATED_TO_SN:
        message = context.getString(R.string.rc_no_items_aggregated_to_sn);
        return formatMessage(message, serial);
      case RC_SN_DECOMMISSIONED:
        message = context.getString(R.string.rc_sn_decommissioned);
        return formatMessage(message, serial);
      case RC_SN_NOT_COMMISSIONED:
        message = context.getString(R.string.rc_sn_not_commissioned);
        return formatMessage(message, serial);
      case RC_INVALID_ITEM_STATE_OF_SN: {
        String snAndPC = error.getErrorInformation();
        // The error information is a comma-separated list, for example two parts become arr of
        // length 2, and each part is formatted in place. A part that fails to format keeps its raw
        // text. The serial is expected first and the second part next.
        String[] arr = snAndPC.split(",");
        for (int i = 0; i < arr.length; i++) {
          try {
            arr[i] = TagFormatHelper.formatTagId(arr[i]);
          } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Relabel Container: Error formatting the serial number: ", e);
          }
        }
        String sn = arr[0];
        String pc = arr[1];
        message = context.getString(R.string.rc_invalid_item_state_of_sn);
        return formatMessage(message, sn, pc);
      }
      case RC_AGGREGATE_FAILED:
        message = context.getString(R.string.rc_aggregate_failed);
        return formatMessage(message, serial);
      case RC_DISAGGREGATE_FAILED:
        message = context.getString(R.string.rc_disaggregate_failed);
        return formatMessage(message, serial);
      case RC_AGGREGATION_UOM_FAILURE: {
        String snAndPC = error.getErrorInformation();
        // Expects four comma-separated parts in this order: serial, pc, parent pc, container name.
        // Every part goes through the tag formatter, the container name included, and keeps its
        // raw text if that throws.
        String[] arr = snAndPC.split(",");
        for (int i = 0; i < arr.length; i++) {
          try {
            arr[i] = TagFormatHelper.formatTagId(arr[i]);
          } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Relabel Container: Error formatting the serial number: ", e);
          }
        }
        String sn = arr[0];
        String pc = arr[1];
        String parentPC = arr[2];
        String containerName = arr[3];
        message = context.getString(R.string.rc_aggregation_uom_failure);
        return formatMessage(message, sn, pc, parentPC, containerName);
      }
      case RC_ITEM_STATE_MISMATCH: {
        String snAndPC = error.getErrorInformation();
        // Same two-part layout as the invalid-item-state case: serial first, then the second part.
        String[] arr = snAndPC.split(",");
        for (int i = 0; i < arr.length; i++) {
          try {
            arr[i] = TagFormatHelper.formatTagId(arr[i]);
          } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Relabel Container: Error formatting the serial number: ", e);
          }
        }
        String sn = arr[0];
        String pc = arr[1];
        message = context.getString(R.string.rc_item_state_mismatch);
        return formatMessage(message, sn, pc);
      }
      case RC_RELABEL_SUCCESS_DECOMMISSION_FAIL: {
        String snAndPC = error.getErrorInformation();
        // Expects three parts in order: container serial, old serial, new serial, each formatted
        // where possible.
        String[] arr = snAndPC.split(",");
        for (int i = 0; i < arr.length; i++) {
          try {
            arr[i] = TagFormatHelper.formatTagId(arr[i]);
          } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Relabel Container: Error formatting the serial number: ", e);
          }
        }
        String containerSn = arr[0];
        String oldSn = arr[1];
        String newSn = arr[2];
        message = context.getString(R.string.rc_relabel_success_decommission_fail);
        return formatMessage(message, containerSn, oldSn, newSn);
      }
      default:
        // Codes without relabel wording use the parent's mapping.
        return super.getErrorMessage(error);
    }
  }

  @Override
  protected void onTagValid(DecodedTag tag) {
    // A tag that passed validation goes straight to the relabel view; nothing is sent to the model
    // here.
    relabelView.onTagDecoded(tag);
  }

  @Override
  public void onMessageReceived(Message message) {
    Log.d("RelabelContainerPresenter", "onHandleSuccessResponse called");
    // Only relabel responses are handled here; every other message type goes to the base
    // presenter.
    switch (message.getMessageType()) {
      case RELABEL_CONTAINER_RESPONSE:
        onRelabelResponse((RelabelContainerResponse) message);
        break;
      default:
        super.onMessageReceived(message);
        break;
    }
  }
}
