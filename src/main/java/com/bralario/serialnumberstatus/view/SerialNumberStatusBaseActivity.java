/*
 * Backs the serial-number-status screen. It takes a serial number either from a decoded scan
 * (onTagDecoded) or from typed entry (onBtnSubmitClicked) and asks a SerialNumberStatusPresenter
 * to decode it. When a container message comes back, it opens SomSerialNumberStatusActivity,
 * passing the container, the inherited enabled flag and the displayed tag. The presenter is
 * rebuilt in every onResume and its receivers are dropped in onPause, so the presenter only exists
 * between those two calls. The enabled flag decides whether errors and analytics count as manual
 * or scanned input, and the submit button clears it.
 */
package com.bralario.serialnumberstatus.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.SessionState;
import com.bralario.core.data.SomContainerParcel;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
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
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.serialnumberstatus.presenter.SerialNumberStatusPresenter;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

public abstract class SerialNumberStatusBaseActivity extends BaseActivity
    implements SerialNumberStatusView {

  private static final Logger LOGGER = Logger
      .getLogger(SerialNumberStatusBaseActivity.class.getName());

  /**
   * Null until the first onResume and replaced on each later one, so any method that calls it
   * assumes the activity has been resumed.
   */
  SerialNumberStatusPresenter presenter;
  EditText serialNumberEditText;
  Button submitButton;
  /**
   * Format of the last decoded scan, read in onMessageReceived for analytics; it is still null if
   * nothing has been scanned since the activity was created.
   */
  private TagFormat tagFormat;

  @Override
  public int getLayoutId() {
    return R.layout.activity_serial_number_status_first_scan;
  }

  @Override
  public CategoryType getCategoryType() {
    return CategoryType.SERIAL_NUMBER_STATUS;
  }

  @Override
  protected BasePresenter getPresenter() {
    return this.presenter;
  }

  
  /**
   * Save the screen's current state.
   */
  @Override
  protected SessionState getScreenState() {
    // Focus is stored as the edit text's view id in the code slot. Text is stored only when it
    // differs from the empty-string resource: typing "ABC" while focused saves code sns_edit_text
    // and attribute "ABC", and an empty unfocused field saves nothing.
    SessionState screenState = new SessionState();

    if (serialNumberEditText.hasFocus()) {
      LOGGER.log(Level.INFO, "Saving focus on serial number edit field.");
      screenState.setCode(R.id.sns_edit_text);
    }

    String serialNumber = serialNumberEditText.getText().toString();
    if (!StringUtils.equals(getString(R.string.empty_string), serialNumber)) {
      LOGGER.log(Level.INFO, "Saving serial number edit text: " + serialNumber);
      screenState.setAttribute(getString(R.string.sns_edit_text_field), serialNumber);
    }

    return screenState;
  }

  /**
   * Restore the screen to the previous state.
   *
   * @param screenState the state to restore the screen to
   */
  @Override
  protected void setScreenState(SessionState screenState) {
    // Reads back the key that getScreenState writes; the cast assumes a String was stored under
    // it.
    String serialNumber = (String) screenState
        .getAttribute(getString(R.string.sns_edit_text_field));

    if (StringUtils.isNotEmpty(serialNumber)) {
      LOGGER.log(Level.INFO, "Restoring serial number text field: " + serialNumber);
      serialNumberEditText.setText(serialNumber);
      // Puts the cursor after the restored text, e.g. position 3 for "ABC".
      serialNumberEditText.setSelection(serialNumber.length());
    }

    if (screenState.getCode() == R.id.sns_edit_text) {
      LOGGER.log(Level.INFO, "Restoring focus to serial number edit field.");
      serialNumberEditText.requestFocus();
    }
  }

  @Override
  public void onTagDecoded(DecodedTag tag) {
    // Shows progress and resets the input style before the formatted tag id replaces the field's
    // text, then remembers the tag format for onMessageReceived.
    LOGGER.log(Level.INFO, "handleDecodedTag: barcode " + tag.getTagId());
    showProgressDialog();
    styleTextInputLayout((TextInputLayout) findViewById(R.id.serial_number_text_input_layout));
    serialNumberEditText.setText(TagFormatHelper.formatTagId(tag));
    this.tagFormat = tag.getTagFormat();
  }

  @Override
  public void showErrorMessage(ErrorResponseCode errorResponseCode,
      String message) {
    // Progress is closed before the error is drawn, and the cursor is moved to the end of the
    // entry so the user can correct it.
    dismissProgressAndLoader();

    serialNumberEditText.setSelection(serialNumberEditText.getText().length());
    showInputError(errorResponseCode, message,
        (TextInputLayout) findViewById(R.id.serial_number_text_input_layout));

    ActionType actionType;
    // A false enabled flag, which submit sets, is logged as manual input; any other value is
    // logged as scan input, with the current field text as detail.
    if (!enabled) {
      actionType = ActionType.SERIAL_NUMBER_INPUT_MANUAL;
    } else {
      actionType = ActionType.SERIAL_NUMBER_INPUT_SCAN;
    }
    LOGGER.log(
        LogEventHelper.buildLogRecord(
            Level.INFO,
            this.getCategoryType(),
            actionType,
            message,
            serialNumberEditText.getText().toString()));
  }

  @Override
  public void showMessage(String message) {
    serialNumberEditText.setText(message);
  }

  @Override
  public void onMessageReceived(Message message) {
    // The cast assumes every message routed here is a SomContainer; any other type throws
    // ClassCastException.
    SomContainer container = (SomContainer) message;
    dismissProgressAndLoader();
    Intent intent = new Intent(this, SomSerialNumberStatusActivity.class);
    intent.putExtra(getString(R.string.container), new SomContainerParcel(container));
    // The enabled flag travels as the scanned-container extra, and its negation is sent to
    // analytics as the manual-entry flag.
    intent.putExtra(getString(R.string.scanned_container), enabled);
    intent.putExtra(getString(R.string.display_tag), serialNumberEditText.getText().toString());
    ActivityNavigator.startActivityNoRestore(intent, this);
    getPresenter();
    FirebaseAnalyticsHelper.sendContainerAssociationEvent(this,
        BasePresenter.toContainerType(tagFormat), AnalyticsModule.SERIAL_NUMBER_STATUS,
        true, !enabled);
  }

  @Override
  public String getScreenName() {
    return getString(R.string.title_activity_serial_number_status_first_scan);
  }

  /**
   * Called when the submit button is clicked.
   */
  public void onBtnSubmitClicked(View view) {
    // Clears enabled before decoding so that a later error or container result is reported as
    // manual input.
    this.enabled = false;
    styleTextInputLayout((TextInputLayout) findViewById(R.id.serial_number_text_input_layout));
    // Strips the display formatting that formatTagId adds before decoding, passing no symbology
    // and the edit text's id as the source.
    presenter.decode(
        TagFormatHelper.removeTagFormatting(serialNumberEditText.getText().toString()),
        BarcodeSymbology.NONE,
        R.id.sns_edit_text);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    serialNumberEditText = (EditText) findViewById(R.id.sns_edit_text);
    serialNumberEditText.setFocusable(true);
    serialNumberEditText.requestFocus();
    submitButton = (Button) findViewById(R.id.sns_submit_button);
    serialNumberEditText.setOnFocusChangeListener(focusChangeListener);
    serialNumberEditText.addTextChangedListener(new FloatingSubmitTextInputWatcher(
        submitButton, this));
  }

  @Override
  protected void onPause() {
    super.onPause();
    presenter.unregisterReceivers();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A new presenter on each resume, because onPause unregistered the previous presenter's
    // receivers.
    presenter = new SerialNumberStatusPresenter(this, this);
  }

  public void optionsMenuClicked(View view) {
    // Logs the menu selection with an empty detail before toggling the inherited options menu.
    LogRecord record = LogEventHelper.buildLogRecord(
        Level.INFO,
        this.getCategoryType(),
        ActionType.MENU_SELECTED,
        "Menu option Selected",
        "");
    LOGGER.log(record);
    super.toggleOptionsMenu();
  }
}
