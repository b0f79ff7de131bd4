/*
 * Lets a user type or scan a serial number and submit it to a ContainerPrintPresenter, which
 * builds a temporary container; on success it opens NewSgtinContainerSerialNumberActivity with
 * request code 1. The print configuration is kept in shared preferences as JSON. It is copied into
 * the inherited fields on each resume and again when a container is created. The same fields are
 * written to and read back from a SessionState for screen restoration. A scanned tag arrives in
 * onTagDecoded, which fills the input field, while typed input goes through
 * onSerialNumberSubmitClicked. On error, the inherited enabled flag decides whether the text is
 * cleared before an inline error is shown.
 */
package com.bralario.managecontainers.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.SessionState;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.InlineSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.PackagingUomDisplayMapper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.managecontainers.TemporaryContainerResponse;
import com.bralario.iot.shared.messages.masterdata.ContainerType;
import com.bralario.iot.shared.messages.masterdata.PackagingCodeMetaData;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.managecontainers.presenter.ContainerPrintPresenter;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity for inputting a new SGTIN serial number and aggregating it to a temporary container. This class must be extended.
 *
 */
public abstract class SerialNumberInputActivity extends NewSgtinBaseActivity {

	/**
	 * Id of the latest decoded tag, or the formatted tag reported by an indexed error;
	 * showErrorMessage logs it as the record detail.
	 */
	protected String lastTagId;
	protected ImageButton submitButton;
	protected EditText serialNumberEdit;
	/**
	 * Set in onCreate and cleared by refreshInputState after its first setup of the input field,
	 * so the listeners are attached once and not on every resume.
	 */
	protected boolean configPending;
	/**
	 * Derived from the format of the last tag decoded here; while it is null, no aggregation
	 * analytics event is sent.
	 */
	private ContainerType containerType;

	private static final Logger LOGGER = Logger.getLogger(SerialNumberInputActivity.class.getName());

	/**
	 * Load in the print configurations from storage
	 */
	private void loadPrintConfig() {
		// The configuration is stored as JSON text, and the fields change only when it is
		// non-empty, so a missing configuration keeps their current values.
		String savedPrinterData = SharedPreferenceHelper.getPrintConfig(getBaseContext());

		if (StringUtils.isNotEmpty(savedPrinterData)) {
			PrintingConfigurationResponse data = new Gson()
					.fromJson(savedPrinterData, PrintingConfigurationResponse.class);

			packagingCodes = data.getPackagingCodeList();
			userDefinedFieldsConfigured = data.isUserDefinedFieldsConfigured();
			receivingSystem = data.getReceivingSystem();
			sendingSystem = data.getSendingSystem();
		}
	}

	@Override
	protected SessionState getScreenState() {
		SessionState screenState = new SessionState();

		//Save cursor position
		if (serialNumberEdit.hasFocus()) {
			LOGGER.log(Level.INFO, "Saving focus on serial number edit field.");
			screenState.setCode(R.id.child_serial_number_edit_text);
		}

		String serialNumberEditText = serialNumberEdit.getText().toString();
		String empty = getString(R.string.empty_string);
		if (!StringUtils.equals(empty, serialNumberEditText)) {
			LOGGER.log(Level.INFO, "Saving serial number edit text: " + serialNumberEditText);
		}

		LOGGER.log(Level.INFO, "Saving user defined fields flag");
		// The boolean is stored as JSON text ("true" or "false"), which setScreenState parses back
		// with Gson as Boolean.TYPE.
		screenState.setAttribute(getString(R.string.user_defined_fields_flag),
				new Gson().toJson(userDefinedFieldsConfigured));

		if (packagingCodes != null) {
			LOGGER.log(Level.INFO, "Saving print configuration");
			// Stored as a JSON array, which setScreenState reads back with a TypeToken for
			// ArrayList<PackagingCodeMetaData>.
			screenState.setAttribute(getString(R.string.packaging_code_list), new Gson().toJson(packagingCodes));
		}

		if (StringUtils.isNotEmpty(receivingSystem)) {
			LOGGER.log(Level.INFO, "Saving receiving system: " + receivingSystem);
			screenState.setAttribute(getString(R.string.receiving_system), receivingSystem);
		}

		if (StringUtils.isNotEmpty(sendingSystem)) {
			LOGGER.log(Level.INFO, "Saving sending system: " + sendingSystem);
			screenState.setAttribute(getString(R.string.sending_system), sendingSystem);
		}
		return screenState;
	}

	/**
	 * Sets up the serial number input field and its submit button
	 *
	 */
	public void disableScanner() {
		// Each call adds another text watcher and replaces the focus listener, which is why
		// refreshInputState calls this only while configPending is set.
		serialNumberEdit = findViewById(R.id.child_serial_number_edit_text);
		submitButton = findViewById(R.id.serial_number_submit_button);
		serialNumberEdit.addTextChangedListener(new InlineSubmitTextInputWatcher(submitButton));
		serialNumberEdit.setOnFocusChangeListener(focusChangeListener);
		serialNumberEdit.setFocusable(true);
		// Gives the field focus so typing can start right away.
		serialNumberEdit.requestFocus();
	}

	protected void refreshInputState() {
		if (configPending) {
			disableScanner();
			configPending = false;
		}

		// Runs on every resume and overwrites all four fields from the stored configuration
		// whenever one exists.
		String savedPrinterData = SharedPreferenceHelper.getPrintConfig(getBaseContext());
		if (savedPrinterData != null) {
			PrintingConfigurationResponse config = new Gson().fromJson(
					savedPrinterData, PrintingConfigurationResponse.class);
			userDefinedFieldsConfigured = config.isUserDefinedFieldsConfigured();
			packagingCodes = config.getPackagingCodeList();
			receivingSystem = config.getReceivingSystem();
			sendingSystem = config.getSendingSystem();
		}
	}

	/**
	 * Restore the screen state
	 *
	 * @param state State object for the screen
	 */
	@Override
	protected void setScreenState(SessionState state) {
		String state2 = (String) state.getAttribute(getString(R.string.sending_system));
		// Each attribute is applied only when present (strings only when non-empty), so a state
		// missing a key leaves that field as it was.
		if (StringUtils.isNotEmpty(state2)) {
			sendingSystem = state2;
		}

		state2 = (String) state.getAttribute(getString(R.string.receiving_system));
		if (StringUtils.isNotEmpty(state2)) {
			receivingSystem = state2;
		}

		state2 = (String) state.getAttribute(getString(R.string.user_defined_fields_flag));
		if (state2 != null) {
			// Parses the JSON boolean text written by getScreenState.
			userDefinedFieldsConfigured = new Gson().fromJson(state2, Boolean.TYPE);
		}

		state2 = (String) state.getAttribute(getString(R.string.packaging_code_list));
		if (state2 != null) {
			// The TypeToken carries the generic element type, so Gson builds PackagingCodeMetaData
			// objects rather than generic maps.
			this.packagingCodes = new Gson().fromJson(state2, new TypeToken<ArrayList<PackagingCodeMetaData>>() {
			}.getType());
		}

		state2 = (String) state.getAttribute(getString(R.string.sns_edit_text_field));
		//Sets the Serial number edit text field
		if (StringUtils.isNotEmpty(state2)) {
			LOGGER.log(Level.INFO, "Restoring serial number text field: " + state2);
			serialNumberEdit.setText(state2);
			// Places the cursor after the restored text.
			serialNumberEdit.setSelection(state2.length());
		}

		if (state.getCode() == R.id.ship_serial_number_edit_text) {
			LOGGER.log(Level.INFO, "Restoring focus to serial number edit field.");
			serialNumberEdit.requestFocus();
		}
	}




	@Override
	public void onTagDecoded(DecodedTag tag) {
		LOGGER.log(Level.INFO, "handleDecodedTag: barcode " + tag.getTagId());

		// The dialog is dismissed through dismissProgressAndLoader in onTemporaryContainerCreated,
		// showErrorMessage or the base class onPause.
		this.showProgressDialog();
		// Kept for the aggregation analytics event sent once the temporary container is created.
		this.containerType = BasePresenter.toContainerType(tag.getTagFormat());
		this.lastTagId = tag.getTagId();
		TextInputLayout inputField = findViewById(R.id.child_serial_number_input);
		this.styleTextInputLayout(inputField);

		// The field shows the formatted form; onSerialNumberSubmitClicked removes that formatting
		// again before decoding.
		serialNumberEdit.setText(TagFormatHelper.formatTagId(tag));

		//Move the cursor to the end of the serial number edit text field
		serialNumberEdit.setSelection(serialNumberEdit.getText().length());


	}

	@Override
	public void onErrorResponseWithIndex(ErrorResponseCode code, String errorMessage,
			int index, String formattedTag) {
		// Replaces lastTagId so that the log record written by showErrorMessage names the tag that
		// failed.
		lastTagId = formattedTag;
		this.showErrorMessage(code, errorMessage);
	}

	/**
	 * Handles the created temporary container and moves on to the container serial number screen
	 *
	 * @param response TemporaryContainerResponse containing the temporary container details
	 */
	@Override
	public void onTemporaryContainerCreated(TemporaryContainerResponse response) {
		this.dismissProgressAndLoader();
		// The final argument passes !isEnabled() through to the analytics event.
		if (containerType != null) {
			FirebaseAnalyticsHelper
					.sendContainerAggregationEvent(this,
							containerType, AnalyticsModule.NEW_SGTIN, true, !this.isEnabled());
		}

		//This will restore the print configuration to display on the next screen
		String savedPrinterData = SharedPreferenceHelper.getPrintConfig(getBaseContext());

		// When nothing is stored, the two system fields keep their values and the same null is
		// written back before navigation.
		if (savedPrinterData != null) {
			PrintingConfigurationResponse data = new Gson()
					.fromJson(savedPrinterData, PrintingConfigurationResponse.class);

			receivingSystem = data.getReceivingSystem();
			sendingSystem = data.getSendingSystem();
		}

		//Capture info and move to new screen
		String msg = "Successfully aggregated serial number";
		// The inherited enabled flag picks the log type: true logs a scan, false logs manual
		// input.
		ActionType logEventType = this.enabled
				? ActionType.SERIAL_NUMBER_INPUT_SCAN : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
		LogRecord record = LogEventHelper
				.buildLogRecord(Level.INFO, this.getCategoryType(),
						logEventType, msg, serialNumberEdit.getText().toString());
		LOGGER.log(record);

		Intent newSgtinContainerActivityIntent = new Intent(this,
				NewSgtinContainerSerialNumberActivity.class);
		// The text passed on is the formatted serial number as shown in the field.
		newSgtinContainerActivityIntent
				.putExtra(this.getString(R.string.formatted_tag),
						serialNumberEdit.getText().toString());

		newSgtinContainerActivityIntent.putExtra(this.getString(R.string.receiving_system),
				receivingSystem);

		newSgtinContainerActivityIntent.putExtra(this.getString(R.string.sending_system),
				sendingSystem);

		// The temporary container's id becomes the parent container id on the next screen.
		newSgtinContainerActivityIntent
				.putExtra(this.getString(R.string.parent_container_id), response.getId());

		// Writes back the same stored string that was read above.
		SharedPreferenceHelper.storePrintConfig(getBaseContext(), savedPrinterData);
		newSgtinContainerActivityIntent
				.putExtra(this.getString(R.string.parent_gtin_parcelable), response.getParentGtin());
		newSgtinContainerActivityIntent
				.putExtra(this.getString(R.string.packaging_uom_parcelable),
						PackagingUomDisplayMapper.getPackagingUomDisplay(this, response.getPackagingUom()));
		// The SOM container is passed as JSON text, the same way packaging codes are saved in the
		// session state.
		newSgtinContainerActivityIntent.putExtra(this.getString(R.string.som_container_parcelable),
				new Gson().toJson(response.getSomContainer()));

		// Request code 1 must match the check in onActivityResult.
		ActivityNavigator
				.startActivityForResultNoRestore(newSgtinContainerActivityIntent,
						1, this);
	}

	@Override
	public void showErrorMessage(ErrorResponseCode code, String errorMessage) {
		this.dismissProgressAndLoader();
		ActionType logEventType =
				this.enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
		LOGGER.log(LogEventHelper
				.buildLogRecord(Level.INFO, this.getCategoryType(),
						logEventType, errorMessage, lastTagId));
		// When enabled is true the text is cleared; otherwise the typed value stays in the field
		// for correction, with the cursor at its end.
		if (this.enabled) {
			serialNumberEdit.getText().clear();
		}
		serialNumberEdit.setSelection(serialNumberEdit.getText().length());
		TextInputLayout textInputLayout = findViewById(R.id.child_serial_number_input);
		showInputError(code, errorMessage, textInputLayout);
		// Cleared after logging, so later records log manual input until enabled is set again
		// elsewhere.
		enabled = false;
	}

	/**
	 * Receive the result of the return from the container serial number screen
	 *
	 * @param requestCode The integer request code originally supplied to startActivityForResult(),
	 * allowing you to identify who this result came from.
	 * @param resultCode The integer result code returned by the child activity through its
	 * setResult().
	 * @param data An Intent, which can return result data to the caller (various data can be attached to
	 * Intent "extras").
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled; any other result leaves the field text as
		// it is.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				LOGGER.log(Level.INFO, "Displaying result message");
				serialNumberEdit.getText().clear();
				String savedPrinterData = SharedPreferenceHelper.getPrintConfig(getBaseContext());
				// Reads the stored print configuration and writes the same value back unchanged.
				SharedPreferenceHelper.storePrintConfig(getBaseContext(), savedPrinterData);
				// The child screen returns its message under the result_message key, and that
				// message is shown as a success snackbar.
				showSuccessSnackbar((CharSequence) data.getStringExtra(this.getString(R.string.result_message)));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the first refreshInputState call attach the input field listeners.
		configPending = true;
	}

	@Override
	protected void onResume() {
		//Always create a new container print presenter in this screen
		this.presenter = new ContainerPrintPresenter(this, this);
		// Runs before super.onResume, so the input field and configuration are ready while the
		// superclass resume runs.
		refreshInputState();
		// Set before super.onResume, so isViewResumed already reports true while the superclass
		// resume runs.
		resumed = true;
		if (configPending) {
			loadPrintConfig();
			configPending = false;
		}
		super.onResume();
	}

	/**
	 * Perform the submission of the serial number to create a temporary container
	 *
	 * @param v clicked view
	 */
	public void onSerialNumberSubmitClicked(View v) {
		// Cleared before decoding, so log records and error handling for this request treat it as
		// manual input.
		enabled = false;
		showProgressDialog();
		TextInputLayout inputField = findViewById(R.id.child_serial_number_input);
		this.styleTextInputLayout(inputField);

		// Strips the display formatting added by TagFormatHelper.formatTagId, then decodes with no
		// barcode symbology and the edit field's id.
		String processedValue = TagFormatHelper.removeTagFormatting(serialNumberEdit.getText().toString());
		presenter.decode(processedValue, BarcodeSymbology.NONE, R.id.child_serial_number_edit_text);
	}

	public void optionsMenuClicked(View view) {
		super.toggleOptionsMenu();
	}
}
