package com.bralario.core.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralario.core.ResponseType;
import com.bralario.core.model.MessagingModel;
import com.bralario.core.service.DecodeService;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.ActivityView;
import com.bralario.iot.shared.messages.Action;
import com.bralario.iot.shared.messages.ActionResponse;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.MessageType;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifierList;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.iot.shared.messages.sem.SemSerialNumberDetail;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This class contains all the necessary operations needed to handle messages from the server.
 */
public abstract class BasePresenter implements MessageHandler {
  /**
   * Shared by every presenter subclass, so log lines from all screens carry this class's name.
   */
  private static final Logger logger = Logger.getLogger(BasePresenter.class.getName());

  protected Context context;
  /**
   * While true, processTag, handleTag and onMultiScan drop tags without calling any handler. The
   * onDecode and onMultiDecode callbacks are not gated by it.
   */
  protected boolean paused = false;
  protected int fieldId;

  private List<SemSerialNumberDetail> serialNumberDetails;
  private ActivityView view;

  protected MessagingModel model;

  /**
   * The {@link BroadcastReceiver} to handle single barcode scanned tag.
   */
  private BroadcastReceiver scanDataReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String barcode = intent.getStringExtra(context.getString(R.string.barcode));
      BarcodeSymbology symbology = BarcodeSymbology.fromString(
          intent.getStringExtra(context.getString(R.string.symbology_label)));
      // When the extra is absent the field id becomes -1.
      int fieldId = intent.getIntExtra(context.getString(R.string.field_id), -1);

      onDecode(barcode, symbology, fieldId);
    }
  };

  /**
   * The {@link BroadcastReceiver} to handle stacked barcodes scan.
   */
  private BroadcastReceiver multiScanReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The extra must be a HashMap of String to String, because the cast is unchecked. Its size
      // is passed on as the barcode count.
      HashMap<String,String> barcodes = (HashMap<String,String>) intent.getSerializableExtra(
          context.getString(R.string.barcodes_and_labeltypes));
      int barcodeCount = barcodes.size();

      int fieldId = intent.getIntExtra(context.getString(R.string.field_id), -1);

      onMultiDecode(barcodes, barcodeCount, fieldId);
    }
  };

  /**
   * The {@link BroadcastReceiver} to handle scan status.
   */
  private BroadcastReceiver scanStatusReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onScanStatus();
    }
  };

  /**
   * The {@link BroadcastReceiver} to handle device errors.
   */
  private BroadcastReceiver scanErrorReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // valueOf throws when the extra is null or is not the exact name of an ErrorResponseCode
      // constant.
      ErrorResponseCode errorResponseCode =
          ErrorResponseCode
              .valueOf(intent.getStringExtra(context.getString(R.string.error_code)));
      String errorInfo = intent.getStringExtra(context.getString(R.string.error_information));
      onError(new ErrorResponse(errorResponseCode, errorInfo));
    }
  };

  /**
   * The {@link BroadcastReceiver} to handle successfully decoded tags.
   */
  private BroadcastReceiver decodeSuccessReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Defaults to single-tag handling when the extra is absent.
      boolean multiScan = intent
          .getBooleanExtra(context.getString(R.string.multi_scan), false);

      if (multiScan) {
        ArrayList<DecodedTag> decodedTags = intent
            .getParcelableArrayListExtra(context.getString(R.string.decoded_tag));

        onMultiScan(decodedTags);

      } else {
        DecodedTag decodedTag = intent.getParcelableExtra(context.getString(R.string.decoded_tag));
        String decodeSymbology = intent.getStringExtra(context.getString(R.string.decode_symbology));

        // Goes through processTag, so the paused flag and the format check apply to single scans
        // as well.
        processTag(decodedTag);
      }
    }
  };

  private BroadcastReceiver decodeFailReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String errorMessage = intent.getStringExtra(context.getString(R.string.decode_error));
      String invalidData = intent.getStringExtra(context.getString(R.string.decode_input));
      // Unlike the scan receivers, a missing field id defaults to 0 here.
      int fieldId = intent.getIntExtra(context.getString(R.string.field_id), 0);

      onDecodeError(errorMessage, invalidData, fieldId);
    }
  };

  private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      hideProgress();
    }
  };

  /**
   * Gets the corresponding {@link ContainerType} for {@link TagFormat}.
   *
   * @param tagFormat the {@link TagFormat} to convert
   * @return the corresponding {@link ContainerType}
   */
  public static ContainerType toContainerType(TagFormat tagFormat) {
    // Formats other than the three below map to null, so callers must handle a null result. A null
    // tagFormat throws in the switch.
    ContainerType containerType = null;

    switch (tagFormat) {
      case GS1_NTIN_SGTIN14_FORMAT:
        containerType = ContainerType.NTIN_SGTIN;
        break;
      case EDMC_FORMAT:
        containerType = ContainerType.EDMC;
        break;
      case GS1_SSCC18_FORMAT:
        containerType = ContainerType.SSCC;
        break;
    }

    return containerType;
  }

  /**
   * Constructor for BasePresenter.
   *
   * @param context the {@link Context} used by the presenter
   * @param view    the view notified by the presenter
   */
  public BasePresenter(Context context, ActivityView view) {
    PresenterBridge bridge = new PresenterBridge(this);

    this.context = context;
    this.view = view;
  }

  /**
   * Method that searches through a list of decodedTags and checks the to see if the tag is in the
   * proper format for the field id given to the tag. If the tag is found to be invalid then the
   * decoded tag is returned, else a null tag is returned.
   *
   * @param tags List of DecodedTags that are validated.
   * @return If the tag is found to be invalid it is returned else a null is returned.
   */
  public DecodedTag findInvalidTag(ArrayList<DecodedTag> tags) {
    // Returns the first tag whose format is not allowed for its own scanned field. Every tag is
    // checked against its own field id, not a shared one. An empty list yields null, so
    // onMultiScan treats it as fully valid.
    for (DecodedTag dTag : tags) {
      // getAllowedFormats must not return null here or in isValidFormat, since contains is called
      // on its result.
      if (!getAllowedFormats(dTag.getScannedFieldId()).contains(dTag.getTagFormat())) {
        return dTag;
      }
    }

    return null;
  }

  /**
   * Calls String.format given 1 argument.
   *
   * @param format must comply with pattern
   * @param arg1   must be String
   * @return a formatted String
   */
  protected String formatMessage(String format, String arg1) {
    return String.format(format, arg1);
  }

  /**
   * Calls String.format given 2 arguments.
   *
   * @param format must comply with pattern
   * @param arg1   must be String
   * @param arg2   must be String
   * @return a formatted String
   */
  protected String formatMessage(String format, String arg1, String arg2) {
    return String.format(format, arg1, arg2);
  }

  /**
   * Calls String.format given 3 arguments.
   *
   * @param format must comply with pattern
   * @param arg1   must be String
   * @param arg2   must be String
   * @param arg3   must be String
   * @return a formatted String
   */
  protected String formatMessage(String format, String arg1, String arg2, String arg3) {
    return String.format(format, arg1, arg2, arg3);
  }

  /**
   * Calls String.format given 4 arguments.
   *
   * @param format must comply with pattern
   * @param arg1   must be String
   * @param arg2   must be String
   * @param arg3   must be String
   * @param arg4   must be String
   * @return a formatted String
   */
  protected String formatMessage(String format, String arg1, String arg2, String arg3, String arg4) {
    return String.format(format, arg1, arg2, arg3, arg4);
  }

  /**
   * Called when a valid tag has been non-multi scanned. To be implemented by sub-presenter.
   *
   * @param tag the {@link DecodedTag} of the scanned tag.
   */
  protected void onTagValid(DecodedTag tag) {
  }

  /**
   * Called when multi-tags have been successfully scanned. To be implemented by subclass.
   *
   * @param tagList an {@link ArrayList} of the valid tags to process.
   */
  protected void onMultiTagValid(ArrayList<DecodedTag> tagList) {
  }

  /**
   * Method to get allowed formats for field id.
   *
   * @param fieldId The id of the field where the tag was scanned.
   * @return a List of formats that are allowed for the specific field id.
   */
  protected abstract List<TagFormat> getAllowedFormats(int fieldId);

  /**
   * Method that handles actions needed to do when a tag is scanned but is not in a valid format.
   */
  protected void onInvalidFormat(DecodedTag invalidTag) {
    logger.log(Level.FINE, "Base Presenter Invalid Decoded Tag format");

    DecodedTag tag = invalidTag;
    // The rejected tag id is both shown to the user and passed on as the decode data. Subclasses
    // therefore handle format rejections and decode failures in one place, onDecodeError.
    view.showMessage(tag.getTagId());

    String decodeFailed = context.getString(R.string.decode_failed);
    onDecodeError(decodeFailed, tag.getTagId(), tag.getScannedFieldId());
  }

  /**
   * Handles actions needed to do when a valid tag has been scanned. To be implemented in sub class.
   */
  protected void onTagValidated(DecodedTag tag, boolean isLocation, boolean isAssociationTag) {

  }

  /**
   * To be implemented by sub class is called if a decode occurs.
   *
   * @param data          decoded data String
   * @param symbologyName the symbology of the scanned barcode.
   * @param fieldId       field id where tag was scanned.
   */
  protected void onDecode(String data, BarcodeSymbology symbologyName, int fieldId) {
    // Overrides should call super to keep the view in its processing state while the decode runs.
    view.setProcessing(true);
  }

  protected void onDecodeError(String errorMessage, String data, int fieldId) {

  }

  /**
   * To be implemented by sub class if a multi decode occurs.
   *
   * @param data,         Map containing the scanned barcodes and their label types.
   * @param barcodeCount, number of scanned barcodes.
   * @param fieldId,      Integer containing fieldId where tag was scanned.
   */
  protected void onMultiDecode(HashMap<String, String> data, int barcodeCount, int fieldId) {
    // Overrides should call super to keep the view in its processing state.
    view.setProcessing(true);
  }

  /**
   * To be implemented by sub class if a scan status occurs.
   */
  protected void onScanStatus() {

  }

  /**
   * Method that handles what happens when a multi-scan occurs.
   */
  public void onMultiScan(ArrayList<DecodedTag> tags) {
    // One invalid tag rejects the whole batch. Only the first offending tag is reported.
    if (!paused) {
      DecodedTag invalidTag = findInvalidTag(tags);
      if (invalidTag == null) {
        onMultiTagValid(tags);
      } else {
        onInvalidFormat(invalidTag);
      }
    }
  }

  protected boolean isValidTransactionId(
      String transactionIdentifier, TransactionIdType transactionIdentifierType) {
    // True when the identifier is null or empty, or when a type is given. For example, "ABC" with
    // a null type gives false, and "" with a null type gives true.
    return !StringUtils.isNotEmpty(transactionIdentifier) || transactionIdentifierType != null;

  }

  @Override
  public void onMessageReceived(Message message) {
    // Notify the view if the message marks a successful scan.
    notifySuccessfulScan(message);
  }

  @Override
  public void onAuthResult(boolean result, String message) {
    // A successful authentication produces no view update here.
    if (!result) {
      view.showDangerMessage(message);
    }
  }

  /**
   * Notifies the activity that a successful scan has occurred.
   */
  protected void notifySuccessfulScan(Message message) {
    if (message.isSuccessfulScan()) {
      view.playSuccessTone();
    }
  }

  public Context getContext() {
    return context;
  }

  protected String getErrorMessage(ErrorResponse errorResponse) {
    // Every switch branch reassigns this, so the initial value is never returned.
    String errorMessage = context.getString(R.string.empty_string);
    switch (errorResponse.getErrorCode()) {
      // An expired refresh token shares the cannot-connect text. onError sends that code to the
      // login screen before it can reach showError.
      case REFRESH_TOKEN_EXPIRED:
      case CANNOT_CONNECT_TO_CLOUD:
        errorMessage = context.getString(R.string.messaging_service_cannot_connect);
        break;
      case UNABLE_TO_COMPLETE_REQUEST:
        errorMessage = context.getString(R.string.default_messaging_service_error);
        break;
      case CLOUD_UNRESPONSIVE:
        errorMessage = context.getString(R.string.messaging_service_cloud_not_responsive);
        break;
      case PRINTING_NOT_CONFIGURED:
        errorMessage = context.getString(R.string.no_printing_configured);
        break;
      case NO_SNX_SUBSCRIPTION:
        errorMessage = context.getString(R.string.no_snx_subscription);
        break;
      case ERROR_AC_CODE_IS_REGENERATED:
        errorMessage = context.getString(R.string.activation_code_is_no_longer_valid);
        break;
      case SCANNER_ERROR:
        errorMessage = context.getString(R.string.unable_to_get_scanner_device);
        break;
      // Any code not listed, including ones a subclass does not override, maps to the generic
      // unexpected-error text.
      default:
        errorMessage = context.getString(R.string.unexpected_error);
        break;
    }

    return errorMessage;
  }

  private void showError(ErrorResponse errorResponse) {
    String error = getErrorMessage(errorResponse);
    logger.log(Level.INFO, "User or system error returned to user- ErrorCode: " +
        errorResponse.getErrorCode() + ", Error Type: " +
        errorResponse.getErrorCode().getErrorType() + ", Error Information: " +
        errorResponse.getErrorInformation() + ", Error message: " + error);
    // USER-type errors go to the detailed callbacks only when they have a specific message. A USER
    // error that fell to the default text is shown through the plain showError path.
    if (ErrorResponseCode.ErrorType.USER.equals(errorResponse.getErrorCode().getErrorType())
        && !context.getString(R.string.unexpected_error)
        .equals(error)) {
      // The base switch maps this code to unexpected_error, which fails the check above. This
      // branch is reached only when an override of getErrorMessage gives it another message.
      if (errorResponse.getErrorCode() == ErrorResponseCode.DELIVERY_SAVED_BY_ADMIN) {
        view
            .onErrorResponse(errorResponse.getErrorCode(), error);
      } else {
        view
            .onErrorResponseWithDetail(errorResponse.getErrorCode(), error,
                errorResponse.getAdditionalDisplayInfo());
      }
    } else {
      view.showError(errorResponse.getErrorCode(), error);
    }
  }

  /**
   * Pair each call with unregisterReceivers on the same context. Every registration stays active
   * until then.
   */
  protected void registerReceivers() {
    // Register to receive data response messages.
    LocalBroadcastManager.getInstance(context).registerReceiver(scanDataReceiver,
        new IntentFilter(ResponseType.SCAN_DATA_RESPONSE.toString()));
    // Register to receive existing scan status response messages.
    LocalBroadcastManager.getInstance(context).registerReceiver(scanStatusReceiver,
        new IntentFilter(ResponseType.SCAN_STATUS_RESPONSE.toString()));
    // Register to receive multi scan data response messages.
    LocalBroadcastManager.getInstance(context).registerReceiver(multiScanReceiver,
        new IntentFilter(ResponseType.MULTI_SCAN_DATA_RESPONSE.toString()));

    // Register to receive the scan error messages.
    LocalBroadcastManager.getInstance(context).registerReceiver(scanErrorReceiver,
        new IntentFilter(ResponseType.SCAN_ERROR_RESPONSE.toString()));

    LocalBroadcastManager.getInstance(context).registerReceiver(decodeSuccessReceiver,
        new IntentFilter(context.getString(R.string.decode_success_response)));

    // Register to receive the decode error messages.
    LocalBroadcastManager.getInstance(context).registerReceiver(decodeFailReceiver,
        new IntentFilter(context.getString(R.string.decode_fail_response)));

    // Register to receive progress dialog message.
    LocalBroadcastManager.getInstance(context).registerReceiver(progressReceiver,
        new IntentFilter(context.getString(R.string.display_progress_dialog)));
  }

  /**
   * model must be assigned before this runs, since it is dereferenced first.
   */
  public void unregisterReceivers() {
    // Unregister from the messaging service model
    model.unregisterReceivers();
    // Unregister models own broadcast receivers.
    LocalBroadcastManager.getInstance(context).unregisterReceiver(scanDataReceiver);
    LocalBroadcastManager.getInstance(context).unregisterReceiver(multiScanReceiver);
    LocalBroadcastManager.getInstance(context).unregisterReceiver(scanStatusReceiver);
    LocalBroadcastManager.getInstance(context).unregisterReceiver(scanErrorReceiver);
    LocalBroadcastManager.getInstance(context).unregisterReceiver(decodeSuccessReceiver);
    LocalBroadcastManager.getInstance(context).unregisterReceiver(decodeFailReceiver);
    LocalBroadcastManager.getInstance(context).unregisterReceiver(progressReceiver);
  }

  public void setFieldId(int fieldId) {
    this.fieldId = fieldId;
  }

  public int getFieldId() {
    return fieldId;
  }

  public void setSerialNumberDetails(List<SemSerialNumberDetail> serialNumberDetails) {
    this.serialNumberDetails = serialNumberDetails;
  }

  public void clearSerialNumbers() {
    this.serialNumberDetails = null;
  }

  /**
   * Lazily creates an empty list, so callers never receive null. After clearSerialNumbers the next
   * call starts a fresh list.
   */
  public List<SemSerialNumberDetail> getSerialNumberDetails() {
    if (this.serialNumberDetails == null) {
      this.serialNumberDetails = new ArrayList<>();
    }
    return this.serialNumberDetails;
  }

  /**
   * Each key is an old serial number and its value the replacement. Every matching asset is
   * renamed. A replaced serial can match a later entry's key, so chained renames depend on the
   * map's iteration order.
   */
  public void updateSerialNumbers(Map<String, String> formattedReceivedIds) {
    //iterate map
    for (Map.Entry<String, String> entry : formattedReceivedIds.entrySet()) {
      //iterate list
      for (SemSerialNumberDetail asset : getSerialNumberDetails()) {
        //if matches(id matches with serialNo)
        if (entry.getKey().equals(asset.getSerialNumber())) {
          asset.setSerialNumber(entry.getValue());
        }
      }
    }
  }

  public void processTag(DecodedTag decodedTag) {
    if (!paused) {
      if (isValidFormat(decodedTag)) {
        onTagValid(decodedTag);
      } else {
        //Notify the decode result to the appropriate view.
        onInvalidFormat(decodedTag);
      }
    }
  }

  public void handleTag(DecodedTag decodedTag, boolean isLocation, boolean isReceivingTote) {
    if (!paused) {
      if (isValidFormat(decodedTag)) {
        onTagValidated(decodedTag, isLocation, isReceivingTote);
      } else {
        //Notify the decode result to the appropriate view.
        onInvalidFormat(decodedTag);
      }
    }
  }

  /**
   * Uses the tag's own scanned field id, not the presenter's fieldId.
   */
  public boolean isValidFormat(DecodedTag decodedTag) {
    List<TagFormat> allowedFormats;

    //Obtain all the allowed formats for the fieldId of the scan.
    allowedFormats = getAllowedFormats(decodedTag.getScannedFieldId());

    //Check if the decoded tag is a part of the allowed formats.
    if (allowedFormats.contains(decodedTag.getTagFormat())) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isValidDocumentId(DecodedTag tag) {
    // Only DOCUMENT_IDENTIFIER tags are length-limited. A 255-character id passes and a
    // 256-character id fails.
    return tag.getTagFormat() != TagFormat.DOCUMENT_IDENTIFIER || tag.getTagId().length() <= 255;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  @Override
  public void onSessionUpdated(Message message) {
    // The type is checked before the cast, so other message kinds never reach it.
    if (message.getMessageType() == MessageType.ACTION_RESPONSE) {
      if (((ActionResponse) message).getAction() == Action.SESSION_UPDATED) {
        view.dismissProgressAndLoader();
      }
    }
  }

  @Override
  public void onError(ErrorResponse errorResponse) {
    if (ErrorResponseCode.REFRESH_TOKEN_EXPIRED.equals(errorResponse.getErrorCode())) {
      view.sendLoginNavigation();
    } else {
      showError(errorResponse);
    }
  }

  @Override
  public void onCompanyLocations(Message message) {
    // The message must be a CompanyLocationIdentifierList. Any other type throws
    // ClassCastException, and the same holds for the two casts below.
    view.onLocationListReceived((CompanyLocationIdentifierList) message);
  }

  @Override
  public void onSitConfiguration(Message message) {
    view.onConfigurationReceived((SitApplicationConfiguration) message);
  }

  @Override
  public void onPrintingConfiguration(Message message) {
    view.onPrintingConfigReceived((PrintingConfigurationResponse) message);
  }

  /**
   * Requires model to be assigned.
   */
  public void requestApplicationConfiguration() {
    model.requestApplicationConfiguration();
  }

  public void submitInput(String input) {
    model.requestPrintConfiguration(input);
  }

  public void decode(String data, BarcodeSymbology symbology, int fieldId) {
    // Decode data
    Intent intent = new Intent(context, DecodeService.class);
    intent.putExtra(context.getString(R.string.decode_input), data);
    // symbology must not be null, because name() is called on it.
    intent.putExtra(context.getString(R.string.decode_symbology), symbology.name());
    intent.putExtra(context.getString(R.string.field_id), fieldId);
    context.startService(intent);
  }

  public void decodeMulti(HashMap<String, String> data, int barcodeCount, int fieldId) {
    //Handle the multi scans being send to the decode service.
    Intent decodeMultiScanIntent = new Intent(context, DecodeService.class);
    // The HashMap goes in as a serializable extra under the same key that single decodes use for
    // their string input. The multi_scan flag tells the two apart.
    decodeMultiScanIntent.putExtra(context.getString(R.string.decode_input), data);
    decodeMultiScanIntent.putExtra(context.getString(R.string.multi_scan), true);
    decodeMultiScanIntent.putExtra(context.getString(R.string.field_id), fieldId);
    decodeMultiScanIntent.putExtra(context.getString(R.string.barcode_count), barcodeCount);
    context.startService(decodeMultiScanIntent);
  }

  public void hideProgress() {
    view.showProgressDialog();
  }
}
