/*
 * Screen where the user types or scans the serial number of an existing parent container and is
 * then sent to a detail screen for it. Submit strips the formatting from the typed text and hands
 * it to the presenter's decode. onTagDecoded records the tag format and shows progress. onMessage
 * then takes a ParentContainerScanResponse and starts ExistingContainerActivity with the
 * container, display tag, aggregation flags and a container type derived from that stored format.
 * The presenter is rebuilt in onResume and its receivers released in onPause, and configuration
 * arrives through onConfigurationUpdated before onMessage can read it safely.
 */
package com.bralario.managecontainers.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralario.core.SessionState;
import com.bralario.core.data.SomContainerParcel;
import com.bralario.core.helper.FloatingSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.ParentContainerScanResponse;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.managecontainers.presenter.BaseContainerPresenter;
import com.bralario.managecontainers.presenter.ContainerPresenter;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public class ExistingSsccActivity extends BaseActivity implements ExistingSsccView {

  private static final Logger LOGGER = Logger.getLogger(ExistingSsccActivity.class.getName());
  protected EditText serialNumberEditText;
  protected Button submitButton;
  protected BaseContainerPresenter presenter;
  /**
   * Format of the last decoded tag, set in onTagDecoded and read in onMessage to derive the
   * container type extra.
   */
  private TagFormat tagFormat;

  /**
   * Set by onConfigurationUpdated; onMessage dereferences it without a null check to read the
   * same-packaging-level aggregation flag.
   */
  private SitApplicationConfiguration configuration;

  @Override
  public int getLayoutId() {
    return R.layout.activity_manage_containers_open_existing;
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.MANAGE_CONTAINERS_EXISTING_SSCC;
  }

  @Override
  protected BasePresenter getPresenter() {
    return presenter;
  }

  @Override
  protected SessionState getScreenState() {
    // Records focus as the edit text's id in the state code, and keeps any non-empty text as an
    // attribute, so setScreenState can restore both.
    SessionState state = new SessionState();

    if (serialNumberEditText.hasFocus()) {
      LOGGER.log(Level.INFO, "Saving focus on serial number edit field.");
      state.setCode(R.id.mc_edit_text);
    }
    String sEditText = serialNumberEditText.getText().toString();
    // Text equal to the empty-string resource is not saved, so a blank field leaves no attribute
    // behind.
    if (!StringUtils.equals(getString(R.string.empty_string), sEditText)) {
      LOGGER.log(Level.INFO, "Saving serial number edit text: " + sEditText);
      state.setAttribute(getString(R.string.sns_edit_text_field), sEditText);
    }
    return state;
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  protected void setScreenState(SessionState state) {
    // A missing or empty attribute leaves the field untouched; otherwise the text is restored with
    // the cursor placed at its end.
    String serialNumberText = (String) state.getAttribute(getString(R.string.sns_edit_text_field));
    if (StringUtils.isNotEmpty(serialNumberText)) {
      LOGGER.log(Level.INFO, "Restoring serial number text field: " + serialNumberText);
      serialNumberEditText.setText(serialNumberText);
      serialNumberEditText.setSelection(serialNumberText.length());
    }
    if (state.getCode() == R.id.mc_edit_text) {
      LOGGER.log(Level.INFO, "Restoring focus to serial number edit field.");
      serialNumberEditText.requestFocus();
    }
  }

  @Override
  public void onTagDecoded(DecodedTag data) {
    // The inherited enabled flag is cleared by onBtnSubmitClicked, so a typed submission logs as
    // manual input and anything else logs as a scan.
    ActionType action = enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
        : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    LOGGER.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
        action,
        "Successfully input parent serial number ", TagFormatHelper.formatTagId(data)));
    LOGGER.log(Level.INFO, "handleDecodedTag: barcode " + data.getTagId());
    // Progress is dismissed later, either in onMessage on success or in showErrorMessage on
    // failure.
    showProgressDialog();
    this.tagFormat = data.getTagFormat();
    TextInputLayout textInputLayout = (TextInputLayout) findViewById(
        R.id.serial_number_text_input_layout);
    styleTextInputLayout(textInputLayout);
  }

  @Override
  public void onErrorResponseWithIndex(ErrorResponseCode code, String message, int i2,
      String formattedSerialNumber) {
    // The index and formatted serial number are ignored; only the code and message reach the user.
    showErrorMessage(code, message);
  }

  @Override
  public void onContainerScanned(ContainerScanResponse scanResponse) {
    //This method needs to be implemented but is no-op, NOT redundant
  }

  @Override
  public void onTagsReceived(ArrayList<DecodedTag> tags) {
    //This method needs to be implemented but is no-op, NOT redundant
  }

  @Override
  public void onTagsRemoved(ArrayList<DecodedTag> tags) {
    //This method needs to be implemented but is no-op, NOT redundant
  }

  /**
   * Show error or input processing error for Single barcode scanning.
   *
   * @param errorCode     the error code
   * @param errorResponse the error message
   */
  @Override
  public void showErrorMessage(ErrorResponseCode errorCode, String errorResponse) {
    dismissProgressAndLoader();

    // The cursor moves to the end of the current text before the error appears beneath the input
    // layout.
    serialNumberEditText.setSelection(serialNumberEditText.getText().length());
    showInputError(errorCode, errorResponse,
        (TextInputLayout) findViewById(R.id.serial_number_text_input_layout));
    // Uses the same enabled-flag rule as onTagDecoded, so the error log matches how the value was
    // entered.
    ActionType action = enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
        : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    LOGGER.log(LogEventHelper.buildLogRecord(Level.INFO, CategoryType.MANAGE_CONTAINERS_EXISTING_SSCC,
        action,
        errorResponse, serialNumberEditText.getText().toString()));
  }

  @Override
  protected void onConfigurationUpdated(SitApplicationConfiguration config) {
    this.configuration = config;
  }

  @Override
  public void onMessage(Message message) {
    // Messages reaching this screen are expected to be ParentContainerScanResponse; the cast
    // throws otherwise.
    ParentContainerScanResponse scanResponse = (ParentContainerScanResponse) message;
    dismissProgressAndLoader();
    // The field briefly holds the formatted tag so it can be read back as the display tag extra,
    // and it is cleared once the next screen has been started.
    serialNumberEditText.setText(scanResponse.getContainer().getFormattedTag());
    Intent i = new Intent(this, ExistingContainerActivity.class);
    i.putExtra(getString(R.string.container),
        new SomContainerParcel(scanResponse.getContainer()));
    i.putExtra(getString(R.string.display_tag), serialNumberEditText.getText().toString());
    // The mixing level is passed by enum name and only when the response carries one.
    if (scanResponse.getInvalidAggregationMixingLevel() != null) {
      i.putExtra(getString(R.string.invalid_aggregation_mixing_level),
          scanResponse.getInvalidAggregationMixingLevel().name());
    }

    i.putExtra(getString(R.string.has_sscc_parent), scanResponse.getHasSsccParent());
    // The container type comes from the format of the last decoded tag, so onTagDecoded must have
    // run first.
    i.putExtra(getString(R.string.container_type),
        BasePresenter.toContainerType(this.tagFormat).name());
    i.putExtra(getString(R.string.allow_same_packaging_level_aggregation),
        configuration.isAllowSamePackagingLevelAggregation());

    // Request code 1 is the value onActivityResult checks for.
    ActivityNavigator.startActivityForResultNoRestore(i, 1, this);
    serialNumberEditText.setText(getString(R.string.empty_string));
  }

  @Override
  public String getScreenName() {
    return getString(R.string.open_existing);
  }

  @Override
  public void clearInput() {
    serialNumberEditText.setText(getString(R.string.empty_string));
  }

  @Override
  public String getInputValue() {
    return "";
  }

  @Override
  public void showError() {
    // This method needs to be implemented but is no-op, NOT redundant
  }

  @Override
  public void showProgress() {
    // This method needs to be implemented but is no-op, NOT redundant
  }

  @Override
  public void hideProgress() {
    // This method needs to be implemented but is no-op, NOT redundant
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only an OK result for request 1 shows the returned result message in a success snackbar;
    // other results are ignored.
    if (1 == requestCode
        && Activity.RESULT_OK == resultCode) {
      LOGGER.log(Level.INFO, "Displaying result message");
      showSuccessSnackbar(data.getStringExtra(getString(R.string.result_message)));
    }
  }

  @Override
  public void onBackPressed() {
    // Back navigation is disabled on this screen.
  }

  /**
   * Called when Submit button is clicked. This removes the tag formatting from the content of the
   * serial number edit text and passes it to the presenter for decoding.
   *
   * @param view the submit button
   */
  public void onBtnSubmitClicked(View view) {
    // Clearing enabled marks this submission as manual input for the logs in onTagDecoded and
    // showErrorMessage.
    enabled = false;
    TextInputLayout textInputLayout = (TextInputLayout) findViewById(
        R.id.serial_number_text_input_layout);
    styleTextInputLayout(textInputLayout);
    // Typed input carries no barcode symbology, and the edit text's id is passed along with the
    // unformatted value.
    presenter.decode(TagFormatHelper.removeTagFormatting(serialNumberEditText.getText()
        .toString()), BarcodeSymbology.NONE, R.id.mc_edit_text);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    serialNumberEditText = (EditText) findViewById(R.id.mc_edit_text);
    serialNumberEditText.setFocusable(true);
    serialNumberEditText.requestFocus();
    submitButton = (Button) findViewById(R.id.mc_submit_button);
    // Submit starts disabled; the text watcher added below is given the button together with this
    // activity.
    submitButton.setEnabled(false);
    serialNumberEditText.setOnFocusChangeListener(focusChangeListener);
    // Set the edit text listener.
    serialNumberEditText
        .addTextChangedListener(new FloatingSubmitTextInputWatcher(submitButton, this));
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Releases the presenter's receivers; onResume builds a fresh presenter, so each pause is
    // paired with a new registration on resume.
    presenter.unregisterReceivers();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Initialize presenter instance.
    presenter = new ContainerPresenter(this, this);
    presenter.requestApplicationConfiguration();
  }

  /**
   * Logs the menu selection and toggles the options menu.
   *
   * @param v Reference to the Options button
   */
  public void optionsMenuClicked(View v) {
    LogRecord logRecord = LogEventHelper.buildLogRecord(Level.INFO,
        CategoryType.MANAGE_CONTAINERS_EXISTING_SSCC,
        ActionType.MENU_SELECTED, "Menu option Selected", "");
    LOGGER.log(logRecord);
    super.toggleOptionsMenu();
  }
}
