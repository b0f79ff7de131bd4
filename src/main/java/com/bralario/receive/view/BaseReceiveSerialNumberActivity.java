/*
 * Runs the serial-number scan screen for a receive or return delivery. A scanned or typed tag goes
 * to ReceivePresenter, and its callbacks update the container and product counts, the product,
 * lot, expiry and quantity rows, the detail buttons and the state of the receive or return button.
 * Four local broadcast receivers are registered in onResume and unregistered in onPause; each one
 * resumes a multi-step flow started here: child tag formatting, parent tag formatting,
 * packaging-level choice and failed-registration confirmation. Delivery number, delivery id,
 * counts and flags arrive as intent extras, and a JSON configuration parsed in onCreate controls
 * partial delivery, implicit disaggregation and whether a decoded tag is replayed on resume. Both
 * child screens are opened with request code 2, and when either returns RESULT_OK this screen
 * finishes with the same result message.
 */
package com.bralario.receive.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SerialNumberStatusHelper;
import com.bralario.core.helper.TableRowHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.ProductLotExpiry;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.RegistrationFailedDialog;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.Action;
import com.bralario.iot.shared.messages.ActionResponse;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.details.SerialDetailsResponse;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.PackagingLevel;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.FailedRegistrationResponse;
import com.bralario.iot.shared.messages.masterdata.RegistrationLevel;
import com.bralario.iot.shared.messages.receive.Receive;
import com.bralario.iot.shared.messages.receive.ReceiveContainerScanResponse;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.receive.presenter.ReceivePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * View for receiving by serial number.
 */
public class BaseReceiveSerialNumberActivity extends BaseActivity implements ReceiveDeliveryNumberView {

  /**
   * One logger for all instances; it takes plain INFO lines and the structured records built by
   * LogEventHelper for prompts, scans, cancels and errors.
   */
  private static final Logger logger = Logger
      .getLogger(BaseReceiveSerialNumberActivity.class.getName());

  /**
   * When true, a scan the server flags for removal is disassociated at once instead of opening the
   * remove dialog. It is seeded from the intent in onCreate, updated from the dialog checkbox and
   * stored in the saved session state.
   */
  protected boolean skipRemoveConfirm = false;
  /**
   * Holds the last dialog built by showRemoveDialog and stays null until the first prompt, so each
   * use checks for null first.
   */
  AlertDialog removeDialog = null;
  AlertDialog associateParentDialog = null;
  /**
   * Set by associateParent and cleared by the next scan response, showError or showErrorMessage.
   * While it is true, updateContainerUi adds the parent-associated snackbar.
   */
  boolean associatingParent = false;
  /**
   * Parent identifier found by the last scan or container lookup; associateParent decodes this
   * same value again to associate the parent.
   */
  String parentContainerId = null;
  /**
   * Copy of the last value passed to setReceiveButtonState; receiveClicked reads it to choose the
   * prompt title and to auto-open the prompt after a verify-product scan.
   */
  protected boolean deliveryComplete = false;
  /**
   * Choice from the two-radio prompt, true for complete and false for save, which
   * operatorDecidesSubmit forwards to sendTagInput.
   */
  protected boolean shipDelivery = true;
  /**
   * Read from the intent; together with partial delivery being allowed, it enables the receive
   * button even when containerCount is zero.
   */
  protected boolean partiallyReceived = false;
  protected int productCount;
  protected int containerCount;
  /**
   * Rebuilt in every onResume, so it is null before the first resume; the receivers that use it
   * are registered only after it exists.
   */
  protected ReceivePresenter presenter;
  protected EditText serialNumberEdit;
  View checkboxView;
  /**
   * True from onCreate until the end of the first onResume, so restoreDecodedTag replays the
   * launching decoded-tag extra only once per creation and not after later pauses.
   */
  private boolean scanInput;
  /**
   * Last decoded tag id, kept so that showErrorMessage can attach it to its log record.
   */
  private String tagId;
  /**
   * Derived from the decoded tag format; when it is null, no container-association analytics event
   * is sent on add or remove.
   */
  private ContainerType containerType;
  private AlertDialog packagingLevelDialog;
  private AlertDialog twoRadioDialog;
  private PackagingLevel packagingLevel;
  private SpinnerController packagingUomDropdown;
  private SitApplicationConfiguration configuration;

  /**
   * Finishes the serial-details flow: showSerialDetails paused the presenter and started
   * formatting the children, and here the formatted map becomes row data, the presenter is
   * unpaused and the associated-serial-number screen opens.
   */
  private BroadcastReceiver tagFormattedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The extra is read as a Serializable and cast without a check, so the sender must put a Map
      // of String to String under this key.
      Map<String, String> tags = (Map<String, String>) intent
          .getSerializableExtra(context.getString(R.string.tag_list));
      ArrayList<ItemSelection> childTags = presenter.toRowList(tags);
      presenter.setPaused(false);
      startAssociatedSerialNumbers(childTags);
    }
  };

  /**
   * Receives the SpinnerController selection from the dialog built in onReset. It stores the
   * PackagingLevel parsed from the selected string resource name, then shows the label and enables
   * and tints the submit button so savePackagingLevel can send the choice.
   */
  private BroadcastReceiver packagingUomReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String selected = intent.getStringExtra(context.getString(R.string.dropdown_selected_item));
      packagingLevel = PackagingLevel.getFromStringRes(selected);
      packagingLevelDialog.findViewById(R.id.packaging_uom_label_id).setVisibility(View.VISIBLE);
      packagingLevelDialog.findViewById(R.id.submit_button).setEnabled(true);
      ((Button) packagingLevelDialog.findViewById(R.id.submit_button))
          .setTextColor(getColor(R.color.teal));
    }
  };

  /**
   * Fires when the RegistrationFailedDialog created in onRegistrationFailed broadcasts its
   * confirmation; it resends the delivery with the ship flag fixed to true and the current
   * implicit-disaggregation setting.
   */
  private BroadcastReceiver failedRegistrationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      showProgressDialog();
      presenter
          .sendTagInput(getSerialText(), true, isSubmitEnabled());
    }
  };

  /**
   * Second half of a parent lookup: after the parent tag has been formatted, its display form
   * arrives here and opens the associate-parent prompt.
   */
  private BroadcastReceiver parentFormattedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      showAssociateParentPrompt(intent.getStringExtra(context.getString(R.string.display_tag)));
    }
  };

  /**
   * Creates a dialog with two radio buttons. The first is defaulted as selected.
   *
   * @param title The title of the prompt
   * @param message The text in the message.
   * @return The created alert.
   */
  private AlertDialog createTwoRadioDialog(String title, String message) {
    // Inflated with no parent because the dialog built below takes the view through setView.
    View view = getLayoutInflater().inflate(R.layout.alert_two_radio_prompt, null);
    populateTwoRadioPrompt(title, message, view);
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
    builder.setView(view);
    twoRadioDialog = builder.create();
    // Reset so that a submit made without touching either radio sends true, matching the first
    // option being selected by default.
    shipDelivery = true;
    return twoRadioDialog;
  }

  /**
   * Keeps the enabled flag, background drawable and text color in step, so a disabled button also
   * looks disabled: gray drawable with medium gray text.
   */
  private void setButtonActive(Button btn, boolean active) {
    btn.setEnabled(active);
    btn.setBackgroundResource(
        active ? R.drawable.text_button_enabled_green : R.drawable.text_button_disabled);
    btn.setTextColor(
        ContextCompat.getColor(this, active ? R.color.white : R.color.medium_gray));
  }

  private void setProductInfoVisibility(ProductLotExpiry productInformation) {
    ConstraintLayout productInfo = findViewById(R.id.receive_product_info);
    // INVISIBLE rather than GONE keeps the product block's space, so the rows below do not jump
    // when a scan fails or has no product data.
    productInfo.setVisibility((productInformation != null) ? View.VISIBLE : View.INVISIBLE);

  }

  /**
   * Populates the dialog prompt that asks which delivery requested to be closed.
   *
   * @param title The title of the prompt
   * @param message The text in the message.
   * @param view The custom view
   */
  private void populateTwoRadioPrompt(String title, String message, View view) {
    TextView dialogTitle = view.findViewById(R.id.confirm_title);
    dialogTitle.setText(title);
    // The message view is filled and shown only for a non-empty message; an empty subtext, as
    // built by receiveClicked without verify-product, leaves it as the layout defines it.
    if (StringUtils.isNotEmpty(message)) {
      TextView dialogMessage = view.findViewById(R.id.confirm_message);
      dialogMessage.setText(message);
      dialogMessage.setVisibility(View.VISIBLE);
    }

    // This local name shadows the shipDelivery field, so the click listeners have to write through
    // this.shipDelivery to reach the field.
    RadioButton shipDelivery = view.findViewById(R.id.ship_delivery_radio);
    shipDelivery.setOnClickListener((v) -> this.shipDelivery = true);
    String ship = getString(R.string.complete);
    SpannableStringBuilder shipText = new SpannableStringBuilder(
        ship + getString(R.string.ship_save_delivery_radio_text));
    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    // Only the leading label, from 0 up to its length, is bold; the shared suffix text that
    // follows stays regular weight.
    shipText.setSpan(boldSpan, 0, ship.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    shipDelivery.setText(shipText);

    RadioButton saveDelivery = view.findViewById(R.id.save_delivery_radio);
    saveDelivery.setOnClickListener((v) -> this.shipDelivery = false);
    String saveText = getString(R.string.save);
    SpannableStringBuilder saveTextSpan = new SpannableStringBuilder(
        saveText + getString(R.string.ship_save_delivery_radio_text));
    StyleSpan saveBoldSpan = new StyleSpan(Typeface.BOLD);
    saveTextSpan.setSpan(saveBoldSpan, 0, saveText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    saveDelivery.setText(saveTextSpan);
  }

  /**
   * True when the scan is not pending registration and the container reports no PMD. For example,
   * pending false and doesPmdExist false gives true, and any pending scan gives false.
   */
  private boolean needsPmdPrompt(boolean pending, ReceiveContainerScanResponse response) {
    return !pending && !response.getContainer().doesPmdExist();
  }

  /**
   * Opens the child list with request code 2; onActivityResult finishes this screen when that
   * child returns RESULT_OK with a result message.
   */
  private void startAssociatedSerialNumbers(ArrayList<ItemSelection> childTags) {
    dismissProgressAndLoader();
    Intent listSerial = new Intent(this, ReceiveAssociatedSerialNumbersActivity.class);
    listSerial.putExtra(getString(R.string.receive_type), getReceiveTitle());
    listSerial.putParcelableArrayListExtra(getString(R.string.child_containers), childTags);
    listSerial.putExtra(getString(R.string.delivery_number_key), getDeliveryNumber());
    listSerial.putExtra(getString(R.string.delivery_id), getSerialText());
    listSerial.putExtra(getString(R.string.parent_activity_name), getScreenName());
    ActivityNavigator
        .startActivityForResultNoRestore(listSerial, 2, this);
  }

  /**
   * True when the product list is present but empty, or when the status text equals "Pending
   * Registration" and the first product has an empty getLsuIdentifier value. For example, an empty
   * product list gives true whatever the status.
   */
  private boolean isPendingRegistration(ReceiveContainerScanResponse response) {
    return (response.getContainer().getContainerProducts() != null && response.getContainer()
        .getContainerProducts().size() == 0) || (
        "Pending Registration".equals(response.getContainer().getSerialNumberStatus()) && StringUtils
            .isEmpty(response.getContainer().getContainerProducts().get(0).getLsuIdentifier()));

  }

  /**
   * Stores the parent id for associateParent, then formats only that tag (no child map) and pauses
   * the presenter until showAssociateParentPrompt unpauses it.
   */
  private void formatParentContainer(SomContainer parentContainerResult) {
    String containerTag = parentContainerResult.getContainerIdentifier();
    parentContainerId = containerTag;
    tagFormatHelper = new TagFormatHelper(this, false);
    tagFormatHelper.formatTags(null, containerTag);
    presenter.setPaused(true);
  }

  /**
   * Decides whether the receive or return button can be pressed, and stores the delivery-complete
   * flag for receiveClicked.
   */
  private void setReceiveButtonState(boolean deliveryComplete) {
    this.deliveryComplete = deliveryComplete;
    // Any title other than the receive title selects the return button, so the same screen serves
    // both flows.
    int receiveId = StringUtils.equals(getReceiveTitle(), getString(R.string.receive_title))
        ? R.id.receive_button : R.id.return_button;
    Button receiveReturnButton = findViewById(receiveId);
    receiveReturnButton.setVisibility(View.VISIBLE);
    // Example: 3 containers with implicit disaggregation on gives active; 3 containers,
    // incomplete, no short ship and no partial delivery gives inactive; 0 containers, partially
    // received and partial delivery allowed gives active.
    if ((containerCount > 0 && isSubmitEnabled())) {
      setButtonActive(receiveReturnButton, true);
    } else if ((containerCount > 0 && (deliveryComplete || isShortShip() || isPartialDeliveryAllowed()))
        || (partiallyReceived && isPartialDeliveryAllowed())) {
      setButtonActive(receiveReturnButton, true);
    } else {
      setButtonActive(receiveReturnButton, false);
    }
  }

  /**
   * Dismisses the prompt asking to disassociate the present object.
   */
  private void dismissRemoveDialog() {
    if (isRemoveDialogShowing()) {
      dismissAlert(removeDialog);
    }
  }

  private void showParentAssociatedMessage() {
    showSuccessSnackbar(getString(R.string.parent_associated));
  }

  /**
   * Uses the same title test as setReceiveButtonState: the receive title gives RECEIVE, and
   * anything else gives RETURN.
   */
  private ActionType getActionType() {
    return (getReceiveTitle().equals(getString(R.string.receive_title))
        ? ActionType.RECEIVE
        : ActionType.RETURN);
  }

  /**
   * This method returns the text in the SN edit text.
   *
   * @return The serial number text
   */
  private String getSerialNumberText() {
    // Returns the field text as shown, formatting included; onSubmitClicked strips formatting
    // before decoding, while the snackbar and log messages use this raw form.
    return ((TextView) findViewById(R.id.receive_serial_number_edit_text)).getText()
        .toString();
  }

  /**
   * Also hides the product button, so with no containers both buttons start hidden and
   * updateDetailButtons turns the product button back on when needed.
   */
  private void hideSnDetailsButton() {
    Button snButton = findViewById(R.id.receive_sn_details_button);
    snButton.setVisibility(View.INVISIBLE);
    snButton.setEnabled(false);
    hideProductDetailsButton();
  }

  private void hideProductDetailsButton() {
    Button productButton = findViewById(R.id.receive_product_details_button);
    productButton.setVisibility(View.INVISIBLE);
    productButton.setEnabled(false);
  }

  /**
   * Applies only to receive: true when the registration_level extra equals the ALLOW_WITHOUT_MD
   * enum name, so for returns it is always false.
   */
  private boolean isAllowWithoutMd() {
    boolean isReceive = StringUtils
        .equals(getReceiveTitle(), getString(R.string.receive_title));
    return isReceive && StringUtils
        .equals(RegistrationLevel.ALLOW_WITHOUT_MD.name(), getIntent()
            .getStringExtra(getString(R.string.registration_level)));
  }

  /**
   * The short_ship extra or allow-without-master-data for receive lets the receive button
   * activate, and selects the short-ship prompt, before the delivery is complete.
   */
  private boolean isShortShip() {
    return getIntent().getBooleanExtra(getString(R.string.short_ship), false)
        || isAllowWithoutMd();
  }

  /**
   * Display the Product and SN details buttons.
   */
  private void showDetailButtons() {
    showProductDetailsButton();
    showSnDetailsButton();
  }

  private void showProductDetailsButton() {
    // The product button needs at least one counted product, or the verify_product flag, before it
    // is shown.
    if (productCount > 0 || getIntent()
        .getBooleanExtra(getString(R.string.verify_product), false)) {
      Button productButton = findViewById(R.id.receive_product_details_button);
      productButton.setVisibility(View.VISIBLE);
      productButton.setEnabled(true);
    }
  }

  private void showSnDetailsButton() {
    Button snButton = findViewById(R.id.receive_sn_details_button);
    snButton.setVisibility(View.VISIBLE);
    snButton.setEnabled(true);
  }

  /**
   * Hides or shows the Product and SN buttons, depending on whether containers have been scanned.
   */
  private void updateDetailButtons() {
    // Example: 0 containers with verify_product false hides both buttons. 2 containers with 0
    // products and no verify flag shows serial details, shows nothing for product, and the check
    // below keeps the product button hidden.
    if (containerCount > 0) {
      showDetailButtons();
    } else {
      hideSnDetailsButton();
      if (getIntent()
          .getBooleanExtra(getString(R.string.verify_product), false)) {
        showProductDetailsButton();
      }
    }
    // Final pass that hides the product button whenever there is no product count and no verify
    // flag, whichever branch ran above.
    if (productCount <= 0 && !getIntent()
        .getBooleanExtra(getString(R.string.verify_product), false)) {
      hideProductDetailsButton();
    }
  }

  /**
   * Listener for the single confirm prompt used when partial delivery is not allowed; it logs the
   * yes and sends the delivery with ship fixed to true.
   */
  private DialogInterface.OnClickListener createConfirmListener(final String message) {
    return new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        LogRecord infoLog = LogEventHelper
            .buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
                "User Selected Yes to " + message, "");
        logger.log(infoLog);
        showProgressDialog();
        logger.log(Level.INFO, "Sending complete Request");
        presenter
            .sendTagInput(getSerialText(), true, isSubmitEnabled());
      }
    };
  }

  /**
   * Sets the delivery number
   */
  private void setDeliveryNumber(String deliveryNumber) {
    // Refreshes the detail buttons after setting the text, even though onResume already refreshed
    // them just before calling this.
    TextView deliveryView = findViewById(R.id.delivery_number_value);
    deliveryView.setText(deliveryNumber);
    updateDetailButtons();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_receive_serial_number;
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.RECEIVE;
  }

  @Override
  protected BasePresenter getPresenter() {
    return presenter;
  }

  /**
   * Builds the saved state: the focus code, non-empty edit text, positive counts and, always, the
   * skip-remove preference.
   */
  @Override
  protected SessionState getScreenState() {
    SessionState sessionState = new SessionState();
    if (serialNumberEdit.hasFocus()) {
      logger.log(Level.INFO, "Saving focus on serial number edit field.");
      sessionState.setCode(R.id.receive_serial_number_edit_text);
    }
    String editText = serialNumberEdit.getText().toString();
    // Text equal to the empty-string resource is not saved, so setScreenState leaves the field as
    // it is.
    if (!StringUtils.equals(getString(R.string.empty_string), editText)) {
      logger.log(Level.INFO, "Saving serial number edit text: " + editText);
      sessionState.setAttribute(getString(R.string.receive_sn_text_field), editText);
    }

    // Zero counts are not written, so on restore the values onCreate read from the intent stay in
    // place.
    if (containerCount > 0) {
      logger.log(Level.INFO, "Saving child count of: " + containerCount);
      sessionState.setAttribute(getString(R.string.child_count_label), containerCount);
    }
    if (productCount > 0) {
      logger.log(Level.INFO, "Saving child count of: " + productCount);
      sessionState.setAttribute(getString(R.string.receive_product_count), productCount);
    }
    logger.log(Level.INFO, "Saving skip confirm value: " + skipRemoveConfirm);
    sessionState.setAttribute(getString(R.string.user_serial_remove_setting), skipRemoveConfirm);
    return sessionState;
  }

  /**
   * The next four protected methods return receive-specific values; the rest of the class reads
   * them through these calls, so an override changes every use at once.
   */
  protected AnalyticsModule getProcessType() {
    return AnalyticsModule.RECEIVE;
  }

  protected String getPromptTitleFormat() {
    return (getString(R.string.receive_prompt_title_format));
  }

  /**
   * Returns the title of the activity for global use
   */
  protected String getReceiveTitle() {
    return (getString(R.string.receive_title));
  }

  protected String getShortPromptFormat() {
    return (getString(R.string.short_receive_prompt_msg_format));
  }

  /**
   * Replays the decoded tag that launched this screen, but only during the first resume and only
   * when the extra is present; otherwise the progress dialog shown here is not opened.
   */
  void restoreDecodedTag() {
    if (scanInput && getIntent().getParcelableExtra(getString(R.string.decoded_tag)) != null) {
      showProgressDialog();
      DecodedTag tag = getIntent().getParcelableExtra(getString(R.string.decoded_tag));
      // Points the tag at the serial-number field, so the presenter handles it as if it had been
      // scanned into that field.
      tag.setScannedFieldId(serialNumberEdit.getId());
      boolean hideSnRemove = getIntent()
          .getBooleanExtra(getString(R.string.hide_remove_sn_prompt), false);
      presenter.handleTag(tag, hideSnRemove, isSubmitEnabled());
    }
  }

  /**
   * Checks to see if the associate parent dialog is being shown.
   *
   * @return True if the associate parent dialog is showing, false otherwise.
   */
  protected boolean isResultDialogShowing() {
    // Null-safe check; the associate-parent dialog exists only after showAssociateParentPrompt has
    // run.
    return associateParentDialog != null && associateParentDialog.isShowing();
  }

  /**
   * Restores text with the caret at the end, restores focus when it was saved, and restores
   * positive counts and the skip flag.
   */
  @Override
  protected void setScreenState(SessionState session) {
    String editText = (String) session.getAttribute(getString(R.string.receive_sn_text_field));

    if (StringUtils.isNotEmpty(editText)) {
      logger.log(Level.INFO, "Restoring serial number text field: " + editText);
      serialNumberEdit.setText(editText);
      serialNumberEdit.setSelection(editText.length());
    }
    if (session.getCode() == R.id.receive_serial_number_edit_text) {
      logger.log(Level.INFO, "Restoring focus to serial number edit field.");
      serialNumberEdit.requestFocus();
    }
    // Counts saved as int are read back here as Double and then truncated with intValue; a missing
    // or non-positive value leaves the current count.
    Double childCount = (Double) session.getAttribute(getString(R.string.child_count_label));
    if (childCount != null && childCount > 0) {
      containerCount = childCount.intValue();
    }
    Double productChildCount = (Double) session
        .getAttribute(getString(R.string.receive_product_count));
    if (productChildCount != null && productChildCount > 0) {
      productCount = productChildCount.intValue();
    }
    Boolean skip = (Boolean) session.getAttribute(getString(R.string.user_serial_remove_setting));
    if (skip != null) {
      skipRemoveConfirm = skip;
    }
  }

  /**
   * Stores the tag id for error logging and the container type for analytics, then shows progress
   * until a presenter callback dismisses it.
   */
  @Override
  public void onDecodedTag(DecodedTag tag) {
    tagId = tag.getTagId();
    logger.log(Level.INFO, "handleDecodedTag: barcode " + tagId);
    styleTextInputLayout(findViewById(R.id.receive_serial_number_input));
    containerType = BasePresenter.toContainerType(tag.getTagFormat());
    showProgressDialog();
  }

  /**
   * A user-preference update only closes the remove dialog; every other action ends the screen
   * with a result message.
   */
  @Override
  public void onActionResponse(ActionResponse actionResponse) {
    Action action = actionResponse.getAction();
    logger.log(Level.INFO, "Received Action Response: " + action);
    if (action.equals(Action.USER_PREFERENCE_UPDATED)) {
      dismissRemoveDialog();
    } else {
      finishWithResult(actionResponse);
    }
  }

  /**
   * Pauses the presenter and formats the child tags; tagFormattedReceiver unpauses it and opens
   * the child list once formatting finishes.
   */
  protected void showSerialDetails(SerialDetailsResponse serialDetailsResponse) {
    presenter.setPaused(true);
    tagFormatHelper = new TagFormatHelper(this, true);
    tagFormatHelper.formatTags(serialDetailsResponse.getChildren(), null);
  }

  @Override
  public void onRegistrationFailed(FailedRegistrationResponse failedRegistrationResponse) {
    // The dialog broadcasts on failed_sn_prompt_broadcast when confirmed, which
    // failedRegistrationReceiver turns into a resend.
    new RegistrationFailedDialog(getString(R.string.failed_sn_prompt_broadcast),
        failedRegistrationResponse.getFailedGtins(), this,
        failedRegistrationResponse.getDocId());
  }

  @Override
  public void onDeliveryNumberReceived(Receive receiveResponse) {
    logger.log(Level.INFO, "Received Receive Response");
    openProductDetails(receiveResponse);
  }

  /**
   * Shows the server's formatted tag first. A response that names a parent container starts the
   * associate-parent flow; any other response closes open prompts and updates the container UI.
   */
  @Override
  public void onContainerScanReceived(ReceiveContainerScanResponse scanResponse) {
    if (scanResponse.getContainer() != null) {
      serialNumberEdit.setText(scanResponse.getContainer().getFormattedTag());
    }
    logger.log(Level.INFO, "Received container update response");
    // Pauses the presenter while the parent tag is formatted; parentFormattedReceiver then opens
    // the prompt, which unpauses it.
    if (!StringUtils.isEmpty(scanResponse.getParentContainer())) {
      dismissProgressAndLoader();
      parentContainerId = scanResponse.getParentContainer();
      tagFormatHelper = new TagFormatHelper(this, false);
      tagFormatHelper.formatTags(null, parentContainerId);
      presenter.setPaused(true);
    } else {
      dismissRemoveDialog();
      if (isResultDialogShowing()) {
        dismissAlert(associateParentDialog);
      }
      updateContainerUi(scanResponse);
    }
  }

  /**
   * Pending-registration scans (the second argument) leave the product count alone. Otherwise an
   * added tag moves 1 to 2, and a removal moves 1 to 0 but never below zero.
   */
  protected void adjustProductCount(boolean tagAdded, boolean tagScannedIsChild) {
    if (!tagScannedIsChild) {
      if (tagAdded) {
        productCount++;
      } else if (productCount > 0) {
        productCount--;
      }
    }
  }

  /**
   * A pending scan forces quantity "0"; otherwise a true second argument forces "1"; otherwise the
   * given quantity is used. Example: pending false and flag true with quantity "24" shows "1".
   */
  public void setQuantityText(boolean pendingRegistration, boolean pmdExists, String quantity) {
    if (pendingRegistration) {
      quantity = Integer.toString(0);
    } else if (pmdExists) {
      quantity = Integer.toString(1);
    }
    TextView receiveQuantity = findViewById(R.id.receive_quantity);
    TableRow rowView = findViewById(R.id.receive_quantity_row);
    // An empty quantity collapses the row with GONE and clears the text, unlike the lot, product
    // and expiry rows, which use INVISIBLE.
    if (StringUtils.isNotEmpty(quantity)) {
      receiveQuantity.setText(quantity);
      receiveQuantity.setVisibility(View.VISIBLE);
      rowView.setVisibility(View.VISIBLE);
    } else {
      receiveQuantity.setText(getString(R.string.empty_string));
      receiveQuantity.setVisibility(View.GONE);
      rowView.setVisibility(View.GONE);
    }
  }

  /**
   * With no configuration this defaults to true, so the decoded tag is replayed on resume.
   */
  public Boolean isReceiveSnUsedForDelivery() {
    return this.configuration == null ? Boolean.TRUE
        : this.configuration.isReceiveSnUsedForDeliveryRetrieval();
  }

  public void associateCanceled(View view) {
    dismissAlert(associateParentDialog);
  }

  /**
   * Marks the association so the next scan response shows the parent snackbar, then decodes the
   * stored parent id as if it had been entered in the serial-number field.
   */
  public void associateParent(View view) {
    logger.log(Level.INFO, "Sending association request for top level container");
    associatingParent = true;
    dismissAlert(associateParentDialog);
    presenter.decode(parentContainerId, BarcodeSymbology.NONE, R.id.receive_serial_number_edit_text);
  }

  /**
   * The presenter supplies a format string for the action, filled with the delivery number, which
   * is returned in the result_message extra before the screen closes.
   */
  protected void finishWithResult(ActionResponse actionResponse) {
    logger.log(Level.INFO, "Creating snackbar response message");
    dismissProgressAndLoader();
    String preMessage = presenter.getActionMessage(actionResponse);
    String text = String.format(preMessage, getDeliveryNumber());
    getIntent().putExtra(getString(R.string.result_message), text);
    setResult(Activity.RESULT_OK, getIntent());
    ActivityNavigator.finishNoStateSave(this);
  }

  @Override
  public void onSerialDetailsReceived(SerialDetailsResponse serialDetailsResponse) {
    logger.log(Level.INFO, "Received Serial Number Details Response");
    showSerialDetails(serialDetailsResponse);
  }

  /**
   * Clears the parent-association flag before the base error handling runs, so a later scan does
   * not show the parent-associated snackbar.
   */
  @Override
  public void showError(ErrorResponseCode errorCode, String message) {
    associatingParent = false;
    super.showError(errorCode, message);
  }

  /**
   * Converts the delivery lines to rows and opens the product-details screen with request code 2,
   * using the same extras as the associated-serial-number screen.
   */
  protected void openProductDetails(Receive deliveryResponse) {
    dismissProgressAndLoader();
    ArrayList<ItemSelection> rowData = TableRowHelper
        .convertLinesToRowData(deliveryResponse.getLines(), this);
    Intent listSerial = new Intent(this, ReceiveProductDetailsActivity.class);
    listSerial.putExtra(getString(R.string.receive_type), getReceiveTitle());
    listSerial.putParcelableArrayListExtra(getString(R.string.sscc_product_details), rowData);
    listSerial.putExtra(getString(R.string.delivery_number_key), getDeliveryNumber());
    listSerial.putExtra(getString(R.string.delivery_id), getSerialText());
    listSerial.putExtra(getString(R.string.parent_activity_name), getScreenName());
    ActivityNavigator
        .startActivityForResultNoRestore(listSerial, 2, this);
  }

  /**
   * Handles one scan response: a removal prompt, a confirmed removal or an addition. It then
   * updates counts, product rows, buttons and visibility, and clears the parent-association flag.
   */
  protected void updateContainerUi(ReceiveContainerScanResponse scanResponse) {
    if (scanResponse.isPromptForRemoval()) {
      // With the checkbox preference set, the removal is sent at once; removeContainer gets a null
      // view, and the containerType analytics event is still sent.
      if (skipRemoveConfirm) {
        logger.log(Level.INFO, "Sending disassociate request");
        removeContainer(null);
      } else {
        logger.log(Level.INFO, "Prompting user for disassociate confirmation");
        dismissProgressAndLoader();
        showRemoveDialog();
      }
    } else {
      if (scanResponse.isTagRemoved()) {
        if (removeDialog != null) {
          dismissAlert(removeDialog);
        }
        String snackBarMessage =
            getSerialNumberText() + getString(R.string.space) + getString(
                R.string.disassociate_message);
        showSuccessSnackbar(snackBarMessage);
      } else {
        // The inherited enabled flag separates scanned input from typed input; onSubmitClicked
        // clears it, so typed entries are logged as manual.
        ActionType actionType =
            enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
                : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
        LogRecord log = LogEventHelper
            .buildLogRecord(Level.INFO, getCategoryType(), actionType,
                "Successfully associated with " + getDeliveryNumber(), getSerialNumberText());
        logger.log(log);
        if (containerType != null) {
          FirebaseAnalyticsHelper.sendContainerAssociationEvent(BaseReceiveSerialNumberActivity.this,
              containerType,
              getProcessType(), true, !enabled);
        }
      }
      logger.log(Level.INFO, "Updating UI with container info");
      dismissProgressAndLoader();
      // A removal lowers the container count and an addition raises it; the product count follows
      // below unless the scan is pending registration.
      adjustContainerCount(!scanResponse.isTagRemoved());

      boolean pendingRegistration = isPendingRegistration(scanResponse);
      adjustProductCount(!scanResponse.isTagRemoved(), pendingRegistration);
      ProductLotExpiry productInformation = SerialNumberStatusHelper
          .getProductInformation(this, scanResponse.getContainer().getContainerProducts(),
              scanResponse.getAdjustedLines());
      if (productInformation != null) {
        setProduct(productInformation.getProduct());
        setLot(productInformation.getLot());
        setExpiry(productInformation.getExpiry());
        // The quantity row is updated only when product information exists; otherwise the product
        // block is hidden by setProductInfoVisibility.
        setQuantityText(pendingRegistration, needsPmdPrompt(pendingRegistration, scanResponse),
            productInformation.getQuantity());
      }
      updateDetailButtons();
      setReceiveButtonState(scanResponse.isDeliveryComplete());
      setProductInfoVisibility(productInformation);
      if (associatingParent) {
        showParentAssociatedMessage();
      }
      // For verify-product flows, the confirm prompt opens automatically as soon as a scan
      // completes the delivery.
      if (getIntent().getBooleanExtra(getString(R.string.verify_product), false)
          && deliveryComplete) {
        receiveClicked(null);
      }
    }
    // Cleared on both branches, including the removal-prompt path, so the parent flag lasts for
    // only one response.
    associatingParent = false;
  }

  /**
   * Returns true if the remove dialog is showing.
   *
   * @return True if the remove dialog is showing.
   */
  protected boolean isRemoveDialogShowing() {
    return removeDialog != null && removeDialog.isShowing();
  }

  /**
   * Resets the scan flag and parent flag, logs the failure against the last decoded tag id, hides
   * product info and shows the error on the input layout.
   */
  @Override
  public void showErrorMessage(ErrorResponseCode errorCode, String message) {
    dismissProgressAndLoader();
    ActionType actionType =
        enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    enabled = false;
    associatingParent = false;
    LogRecord log = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(), actionType, message, tagId);
    logger.log(log);
    // Moves the caret to the end of the current text so the user can correct the entry right away.
    serialNumberEdit.setSelection(serialNumberEdit.getText().length());
    setProductInfoVisibility((ProductLotExpiry) null);
    showInputError(errorCode, message, findViewById(R.id.receive_serial_number_input));
  }

  /**
   * Response to a child-container lookup: it hands the parent container to formatParentContainer,
   * which continues through the parent prompt.
   */
  @Override
  public void onContainerReceived(SomContainer parentContainerResult) {
    logger.log(Level.INFO, "Receive response from attempting to associate a child container.");
    dismissProgressAndLoader();
    formatParentContainer(parentContainerResult);
  }

  /**
   * Builds the packaging-level dialog with CA, PK and EA options. The SpinnerController broadcasts
   * the selection to packagingUomReceiver, and savePackagingLevel or cancelPmdLevelPrompt then
   * closes the dialog and detaches the listener.
   */
  @Override
  public void onReset() {
    dismissProgressAndLoader();
    packagingLevelDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom).create();
    List<String> packagingOptions = new ArrayList<>();
    packagingOptions.add(PackagingLevel.CA.getStringResName());
    packagingOptions.add(PackagingLevel.PK.getStringResName());
    packagingOptions.add(PackagingLevel.EA.getStringResName());
    View alertView = getLayoutInflater().inflate(R.layout.packaging_uom_selection_popup, null);
    packagingUomDropdown = new SpinnerController(packagingOptions, R.id.packaging_uom_dropdown,
        R.id.packaging_uom_label_id, getString(R.string.packaging_uom),
        getString(R.string.packaging_uom_dropdown_broadcast), this, alertView);
    packagingLevelDialog.setView(alertView);
    presentDialog(packagingLevelDialog);
  }

  /**
   * With no configuration this defaults to false, which keeps the single confirm prompt and needs
   * at least one container before the button can activate.
   */
  public Boolean isPartialDeliveryAllowed() {
    return this.configuration == null ? Boolean.FALSE
        : this.configuration.isAllowReceivePartialDeliveries();
  }

  /**
   * OnClick method for the cancel button.
   */
  public void cancelClicked(View v) {
    LogRecord infoLog = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(), ActionType.CANCEL,
            getReceiveTitle() + " Canceled ", getDeliveryNumber());
    logger.log(infoLog);
    // With scanned containers the user must confirm the loss of data; with none, the cancel
    // request is sent directly.
    if (containerCount > 0) {
      showCancelPrompt();
    } else {
      showProgressDialog();
      presenter.submitDeliveryInput(getSerialText(), getScreenName());
    }
  }

  /**
   * Closes the packaging dialog, detaches the spinner listener and asks the presenter to drop the
   * request that was waiting for a packaging level.
   */
  public void cancelPmdLevelPrompt(View view) {
    dismissAlert(packagingLevelDialog);
    dismissProgressAndLoader();
    packagingUomDropdown.detachListener();
    presenter.clearPendingRequest();
  }

  /**
   * Shows the cancel prompt
   */
  protected void showCancelPrompt() {
    // The listener sends the same cancel request as the no-container path of cancelClicked, but
    // only after a yes.
    String message = String
        .format(getString(R.string.cancel_prompt_title_format), getDeliveryNumber());
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        LogRecord infoLog = LogEventHelper
            .buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
                "User Selected Yes to " + message, "");
        logger.log(infoLog);
        showProgressDialog();
        logger.log(Level.INFO, "Sending cancel Request");
        presenter
            .submitDeliveryInput(getSerialText(), getScreenName());
      }
    };
    showConfirmWithLog(message,
        getString(R.string.lose_info) + getString(R.string.new_line),
        listener);
  }

  /**
   * Each added tag adds one and each removal subtracts one; setReceiveButtonState and
   * updateDetailButtons read the result.
   */
  protected void adjustContainerCount(boolean tagAdded) {
    if (tagAdded) {
      containerCount++;
    } else {
      containerCount--;
    }
  }


  /**
   * Creates a prompt asking if the user wants to disassociate the tag.
   */
  protected void showRemoveDialog() {
    // Stores the inflated view in the checkboxView field, because removeCanceled and
    // removeContainer read its do-not-show checkbox later.
    logger.log(Level.INFO, "Prompt User for disassociate confirmation");
    removeDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom).create();
    Editable serialNumber = serialNumberEdit.getText();
    checkboxView = getLayoutInflater().inflate(R.layout.alert_checkbox, null);

    TextView titleView = checkboxView.findViewById(R.id.confirm_title);
    String operationLowerCase = getReceiveTitle().toLowerCase();
    // The title is built from the field's current text and the lower-cased screen title.
    titleView.setText(
        String.format(getString(R.string.remove_from_receive), serialNumber, operationLowerCase));

    removeDialog.setView(checkboxView);
    presentDialog(removeDialog);
  }

  @Override
  public String getScreenName() {
    return getString(R.string.receive_serial_number);
  }

  @Override
  public void onClear() {
    this.serialNumberEdit.setText(getString(R.string.empty_string));
  }

  /**
   * Returns the delivery_id extra, not the field text; the presenter requests on this screen send
   * this value.
   */
  @Override
  public String getSerialText() {
    return getIntent().getStringExtra(getString(R.string.delivery_id));
  }

  /**
   * With no configuration this defaults to false; when true, any scanned container is enough to
   * activate the receive button.
   */
  @Override
  public Boolean isSubmitEnabled() {
    return this.configuration == null ? Boolean.FALSE
        : this.configuration.isReceiveChildItemsWithImplicitDisaggregation();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Both child screens use request code 2; a successful child passes its result message up, and
    // this screen closes with it.
    if (requestCode == 2 && resultCode == RESULT_OK) {
      String result = data.getStringExtra(getString(R.string.result_message));
      getIntent().putExtra(getString(R.string.result_message), result);
      setResult(Activity.RESULT_OK, getIntent());
      ActivityNavigator.finishNoStateSave(this);
    }
  }

  /**
   * Back is ignored, so the screen is left only through cancel, suspend, receive or a child's
   * result.
   */
  @Override
  public void onBackPressed() {
    // Disable back button
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so the first onResume sees it; onResume clears it at its end.
    scanInput = true;
    logger.log(Level.INFO, getReceiveTitle() + " screen for serial number scan is being created");
    super.onCreate(savedInstanceState);
    serialNumberEdit = findViewById(R.id.receive_serial_number_edit_text);
    serialNumberEdit.setFocusable(true);
    serialNumberEdit.requestFocus();
    // The watcher is given the inline submit button to react to text changes in the field.
    serialNumberEdit.addTextChangedListener(
        new InlineSubmitTextInputWatcher((ImageButton) findViewById(R.id.submit_buttons)));
    serialNumberEdit.setOnFocusChangeListener(focusChangeListener);
    // Intent values are the starting counts; setScreenState overrides them only with positive
    // saved values.
    containerCount = getIntent().getIntExtra(getString(R.string.receive_container_count_key), 0);
    productCount = getIntent().getIntExtra(getString(R.string.receive_product_count), 0);
    skipRemoveConfirm = getIntent().getBooleanExtra(getString(R.string.user_serial_remove_setting),
        false);
    partiallyReceived = getIntent().getBooleanExtra(getString(R.string.isPartiallyReceived),
        false);
    // Gson returns null for a missing extra, and the configuration getters then fall back to their
    // defaults.
    configuration = new Gson().fromJson(
        getIntent().getStringExtra(getString(R.string.configuration)),
        SitApplicationConfiguration.class
    );
    // Runs after the configuration is parsed, because the button state depends on the
    // implicit-disaggregation and partial-delivery settings.
    setReceiveButtonState(
        getIntent().getBooleanExtra(getString(R.string.delivery_is_complete), false));
  }

  /**
   * Unregisters all four receivers and the presenter's receivers, and closes open dialogs, so no
   * callback reaches a paused screen.
   */
  @Override
  protected void onPause() {
    logger.log(Level.INFO, getReceiveTitle() + " screen for serial number scan is pausing");
    super.onPause();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(parentFormattedReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(tagFormattedReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(packagingUomReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(failedRegistrationReceiver);
    presenter.unregisterReceivers();
    dismissRemoveDialog();
    if (isResultDialogShowing()) {
      dismissAlert(associateParentDialog);
    }
    dismissProgressAndLoader();
  }

  @Override
  protected void onResume() {
    logger.log(Level.INFO, getReceiveTitle() + " screen for serial number scan is resuming");
    super.onResume();
    // A new presenter is created on each resume, before any receiver that uses it is registered.
    presenter = new ReceivePresenter(this, this);
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(tagFormattedReceiver,
            new IntentFilter(getString(R.string.finished_formatting_tags)));
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(packagingUomReceiver,
            new IntentFilter(getString(R.string.packaging_uom_dropdown_broadcast)));
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(failedRegistrationReceiver,
            new IntentFilter(getString(R.string.failed_sn_prompt_broadcast)));
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(parentFormattedReceiver,
            new IntentFilter(getString(R.string.finished_formatting_parent)));
    // The delivery number text is set and the detail buttons are refreshed before a decoded tag
    // may be replayed.
    String deliveryNumber = getIntent().getStringExtra(getString(R.string.delivery_number_key));
    updateDetailButtons();
    setDeliveryNumber(deliveryNumber);

    // When the configuration turns off serial numbers for delivery retrieval, the progress dialog
    // is dismissed and no tag is replayed.
    if (isReceiveSnUsedForDelivery()) {
      restoreDecodedTag();
    } else {
      dismissProgressAndLoader();
    }
    // After this point, later resumes skip the decoded-tag replay.
    scanInput = false;
  }


  /**
   * Marks the entry as manual, resets the input styling and decodes the text with its formatting
   * removed, targeting the serial-number field.
   */
  public void onSubmitClicked(View v) {
    enabled = false;
    styleTextInputLayout(findViewById(R.id.receive_serial_number_input));
    String editText = TagFormatHelper.removeTagFormatting(serialNumberEdit.getText().toString());
    presenter.decode(editText, BarcodeSymbology.NONE, R.id.receive_serial_number_edit_text);
  }

  /**
   * Uses dismissAlertSafely, so this works even if the two-radio dialog is no longer showing.
   */
  public void operatorDecidesCancel(View view) {
    logger.log(Level.INFO, "User did not submit delivery");
    dismissAlertSafely(twoRadioDialog);
  }

  /**
   * Sends the ship-or-save choice from the two-radio prompt along with the implicit-disaggregation
   * setting.
   */
  public void operatorDecidesSubmit(View view) {
    logger.log(Level.INFO, "User proceeded with submit");
    dismissAlertSafely(twoRadioDialog);
    showProgressDialog();
    logger.log(Level.INFO, "Sending complete Request");
    presenter.sendTagInput(getSerialText(), shipDelivery, isSubmitEnabled());
  }

  /**
   * An empty expiry hides the row but keeps its space.
   */
  public void setExpiry(String expiry) {
    if (StringUtils.isNotEmpty(expiry)) {
      findViewById(R.id.receive_expiry_row).setVisibility(View.VISIBLE);
      TextView expiryView = findViewById(R.id.receive_expiry);
      expiryView.setText(expiry);
    } else {
      findViewById(R.id.receive_expiry_row).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * After a yes, the suspend request is sent through submitProductInput with the delivery id and
   * screen name.
   */
  public void pauseClicked(View v) {
    LogRecord infoLog = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(), ActionType.SUSPEND,
            getReceiveTitle() + " Suspended", getDeliveryNumber());
    logger.log(infoLog);
    final String message = String
        .format(getString(R.string.suspend_prompt_title_format), getDeliveryNumber());
    showConfirmWithLog(message, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        LogRecord infoLog = LogEventHelper
            .buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
                "User Selected Yes to " + message, "");
        logger.log(infoLog);
        showProgressDialog();
        logger.log(Level.INFO, "Sending suspend Request");
        presenter.submitProductInput(getSerialText(), getScreenName());
      }
    });
  }

  /**
   * Calls to display product details
   *
   * @param v The view of the button
   */
  public void productDetailsClicked(View v) {
    // Requests product data for the delivery id and keeps progress visible until a presenter
    // callback dismisses it.
    LogRecord infoLog = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(), ActionType.PRODUCT_DETAILS,
            "Product Details Selected ", "");
    logger.log(infoLog);
    showProgressDialog();
    presenter.submitSerialInput(getSerialText(), getScreenName());
  }

  /**
   * Sets the text for the LOT label
   *
   * @param lot the LOT to be displayed
   */
  public void setLot(String lot) {
    // If lot is specified, make the lot field visible
    if (StringUtils.isNotEmpty(lot)) {
      findViewById(R.id.receive_lot_row).setVisibility(View.VISIBLE);
      TextView lotView = findViewById(R.id.receive_lot);
      lotView.setText(lot);
    } else {
      findViewById(R.id.receive_lot_row).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Sets the text for the Product label
   *
   * @param product the product to be displayed
   */
  public void setProduct(String product) {
    // If product is specified, make the product field visible
    if (StringUtils.isNotEmpty(product)) {
      findViewById(R.id.receive_product_row).setVisibility(View.VISIBLE);
      TextView productView = findViewById(R.id.receive_product);
      productView.setText(product);
    } else {
      findViewById(R.id.receive_product_row).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Prompts the user to confirm completing the delivery.
   *
   * @param v The view of the button
   */
  public void receiveClicked(View v) {
    // Logs and reports the click, then chooses the prompt text and the prompt type from the
    // partial-delivery setting, the verify flag and the delivery-complete state.
    LogRecord infoLog = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(), getActionType(),
            getReceiveTitle() + " Button Clicked ", getDeliveryNumber());
    logger.log(infoLog);
    FirebaseAnalyticsHelper.sendReceiveEvent(BaseReceiveSerialNumberActivity.this,
        getReceiveTitle());
    String message = String.format(getPromptTitleFormat(), getDeliveryNumber());
    String subtext = getString(R.string.empty_string);
    // With partial delivery allowed, the title becomes the partial-receive prompt text and the
    // two-radio ship-or-save dialog is used.
    boolean partialReceiveAllowed = isPartialDeliveryAllowed();
    if (partialReceiveAllowed) {
      message = getString(R.string.receive_partial_serial_number_prompt_text);
    }
    // Example with verify_product: partial allowed and incomplete gives the short-ship title with
    // the partial subtext; no partial, short ship and incomplete gives the short-ship title with
    // the formatted short message; otherwise the fulfilled title is used.
    if (getIntent().getBooleanExtra(getString(R.string.verify_product), false)) {
      if (partialReceiveAllowed) {
        if (!deliveryComplete) {
          message = getString(R.string.short_ship_prompt_title);
        } else {
          message = getString(R.string.qty_fulfilled_prompt_title);
        }
        subtext = getString(R.string.receive_partial_serial_number_prompt_text);
      } else if (isShortShip() && !deliveryComplete) {
        message = getString(R.string.short_ship_prompt_title);
        subtext = String.format(getShortPromptFormat(), getDeliveryNumber());
      } else {
        message = getString(R.string.qty_fulfilled_prompt_title);
        subtext = String.format(getPromptTitleFormat(), getDeliveryNumber());
      }
    }
    // Partial delivery uses the ship-or-save choice; otherwise a yes always sends ship as true.
    if (partialReceiveAllowed) {
      presentDialog(createTwoRadioDialog(message, subtext));
    } else {
      showConfirmWithLog(message, subtext,
          createConfirmListener(message));
    }

  }

  /**
   * Dismisses the remove prompt when clicking no.
   *
   * @param view The cancel button
   */
  public void removeCanceled(View view) {
    // Reads the checkbox first, so the log and the branch below use the latest preference.
    skipRemoveConfirm = ((CheckBox) checkboxView.findViewById(R.id.do_not_show_check)).isChecked();
    LogRecord l = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
            "User Selected no to disassociation with :" + getDeliveryNumber()
                + ", Do not show flag set to: " + skipRemoveConfirm,
            getSerialNumberText());
    logger.log(l);
    logger.log(Level.INFO, "User did not disassociate container");
    if (skipRemoveConfirm) {
      // With do-not-show ticked, the no answer calls submitLabelInput with the delivery id and
      // screen name instead of dismissing the dialog.
      presenter.submitLabelInput(getSerialText(), getScreenName());
    } else {
      dismissAlert(removeDialog);
    }
  }

  /**
   * Sends a request to disassociate the tag.
   */
  public void removeContainer(View view) {
    // Can run from the dialog's yes button or directly from updateContainerUi with a null view.
    showProgressDialog();
    String parentValue = getSerialNumberText();
    if (!skipRemoveConfirm) {
      LogRecord l = LogEventHelper
          .buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
              "User Selected yes to disassociation  with :" + getDeliveryNumber(), parentValue);
      logger.log(l);
    }
    logger.log(Level.INFO, "Sending disassociation request");
    // checkboxView is null until a remove dialog has been shown; in that case skipRemoveConfirm
    // keeps its current value.
    if (checkboxView != null) {
      LogRecord l = LogEventHelper
          .buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
              "User Selected checkbox on the disassociation prompt,with :" + getDeliveryNumber(),
              parentValue);
      logger.log(l);
      skipRemoveConfirm = ((CheckBox) checkboxView.findViewById(R.id.do_not_show_check))
          .isChecked();
    }
    ActionType actionType =
        enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    LogRecord log = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(), actionType,
            "Successfully disassociated with " + getDeliveryNumber(), parentValue);
    logger.log(log);
    if (containerType != null) {
      FirebaseAnalyticsHelper.sendContainerAssociationEvent(BaseReceiveSerialNumberActivity.this,
          containerType,
          getProcessType(), false, !enabled);
    }
    // Sends the shown tag text and the updated do-not-show flag; the response comes back through
    // onContainerScanReceived or onActionResponse.
    presenter.sendTagWithType(parentValue, skipRemoveConfirm, getScreenName());
  }

  /**
   * Show the Associate Parent prompt
   */
  void showAssociateParentPrompt(String parentTag) {
    // Unpauses the presenter that was paused while the parent tag was formatted, then builds the
    // confirm dialog whose buttons call associateParent or associateCanceled.
    presenter.setPaused(false);
    logger.log(Level.INFO, "Prompt User for associate parent confirmation");
    associateParentDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom).create();
    // This local variable shadows the checkboxView field, so the remove dialog's checkbox view is
    // left untouched.
    View checkboxView = getLayoutInflater().inflate(R.layout.alert_no_checkbox, null);
    TextView titleView = checkboxView.findViewById(R.id.confirm_title);
    TextView subTextView = checkboxView.findViewById(R.id.subText);
    String title = String
        .format(getString(R.string.receive_top_level_container), parentTag);
    String subText = getString(R.string.receive_top_level_container_subtext);
    SpannableStringBuilder sText = new SpannableStringBuilder(subText);
    // Italic covers the fixed character range 25 to 87 of the subtext resource, so that string
    // must be at least 87 characters long or setSpan throws.
    sText.setSpan(new StyleSpan(Typeface.ITALIC), 25, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    titleView.setText(title);
    subTextView.setText(sText);
    associateParentDialog.setView(checkboxView);
    presentDialog(associateParentDialog);
  }

  /**
   * Closes out the alert dialog asking if the user wants to save the pmd level, and then calls
   * presenter to do so.
   */
  public void savePackagingLevel(View view) {
    // Detaches the dropdown listener before sending, so further selections no longer reach
    // packagingUomReceiver.
    dismissAlert(packagingLevelDialog);
    packagingUomDropdown.detachListener();
    showProgressDialog();
    presenter.sendPackagingLevel(packagingLevel);
  }

  /**
   * Calls to display serial number details
   *
   * @param v The view of the button
   */
  public void serialNumberDetailsClicked(View v) {
    // Requests serial-number details through submitContainerInput; the details arrive at
    // onSerialDetailsReceived and continue into the child formatting flow.
    LogRecord infoLog = LogEventHelper
        .buildLogRecord(Level.INFO, getCategoryType(), ActionType.SERIAL_NUMBER_DETAILS,
            "Serial Number Details Selected ", "");
    logger.log(infoLog);
    showProgressDialog();
    presenter.submitContainerInput(getSerialText(), getScreenName());
  }

  /**
   * Gets the delivery number for the current delivery
   */
  public String getDeliveryNumber() {
    // Read from the intent on every call; it fills the prompt titles, log records and the result
    // message.
    return getIntent().getStringExtra(getString(R.string.delivery_number_key));
  }
}
