package com.bralario.managecontainers.view;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import com.bralario.core.SessionState;
import com.bralario.core.AnalyticsModule;
import com.bralario.core.helper.FirebaseAnalyticsHelper;
import com.bralario.core.helper.FloatingSubmitTextInputWatcher;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.TagFormatHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.BarcodeSymbology;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.util.TagFormat;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.iot.shared.messages.managecontainers.ManageType;
import com.bralario.iot.shared.messages.managecontainers.ReserializeProductScanResponse;
import com.bralario.iot.shared.messages.printing.PrintingConfigurationResponse;
import com.bralario.managecontainers.presenter.ReserializePresenter;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Displays the UI for scanning a single container to reserialize and hands the
 * lookup over to the {@link ReserializePresenter}.
 */
public abstract class BaseReserializeProductActivity extends NewSsccActivity
        implements ReserializeProductScanView {
    private static final Logger logger = Logger.getLogger(BaseReserializeProductActivity.class.getName());
    private TagFormat tagFormat;
    /**
     * Set once ReserializeProductActivity returns RESULT_OK. While it is true, setScreenState skips
     * restoring the saved option, so the scanned-item selection made in onActivityResult is kept.
     */
    private boolean resultReturned = false;

    @Override
    protected void initPresenter() {
        presenter = new ReserializePresenter(this, this);
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.MANAGE_CONTAINERS_RESERIALIZE_PRODUCT;
    }

    /**
     * Indicates whether the incoming intent carries a stored reserialize response.
     */
    @Override
    public boolean hasPendingResponse() {
        // if the incoming intent has a reserialize response, need to directly wait for the response
        return StringUtils.isNotEmpty(
                getIntent().getStringExtra(getString(R.string.reserialize_response)));
    }

    /**
     * Returns the String title for the action bar menu.
     *
     * @return the String title for the action bar menu.
     */
    @Override
    public String getScreenName() {
        return this.getString(R.string.reserialize_product_title);
    }


    /**
     * Saves the dynamic fields of this class in a {@link SessionState}.
     *
     * @return the saved state
     */
    @Override
    protected SessionState getScreenState() {
        SessionState result = new SessionState();
        saveManageType(result);

        String sns = serialNumberEditText.getText().toString();
        // An empty serial number is not saved, so setScreenState finds no value and leaves the field
        // as it is.
        if (!StringUtils.equals(getString(R.string.empty_string), sns)) {
            logger.log(Level.INFO, "Saving serial number edit text: " + sns);
            result.setAttribute(getString(R.string.sns_edit_text_field), sns);
        }
        return result;
    }

    /**
     * Retrieves the dynamic fields of this class from a state object and populates values.
     *
     * @param state the state keys and values to set in this class
     */
    @Override
    protected void setScreenState(SessionState state) {

        // the manage type selection is only restored if no result was returned to this activity
        if (!resultReturned) {
            restoreManageType(state);

            resultReturned = false;
        }

        String sns = (String) state.getAttribute(
                getString(R.string.sns_edit_text_field));

        // Only a non-empty value is restored. The cursor is placed at the end, so for "ABC" the
        // selection is index 3.
        if (StringUtils.isNotEmpty(sns)) {
            logger.log(Level.INFO,
                    "Restoring serial number text field: -" + sns);
            serialNumberEditText.setText(sns);
            serialNumberEditText.setSelection(sns.length());
        }

    }

    /**
     * Call this when a barcode is scanned on the container to begin reserialization.
     */
    @Override
    public void onTagDecoded(DecodedTag decodedTag) {
        logger.log(Level.INFO, "handleDecodedTag: barcode " + decodedTag.getTagId());

        //Clear sns error
        clearInputError(getSerialNumberInputLayout());

        TextInputLayout serialNumberLayout = getSerialNumberInputLayout();
        styleTextInputLayout(serialNumberLayout);

        // Kept for the analytics event in handleScanResponse and the container type extra in
        // showContainerInfo. It is null until a tag has been decoded.
        tagFormat = decodedTag.getTagFormat();

        // The stored response comes from the parent container lookup in handleScanResponse. It is
        // shown as-is, with only the formatted tag taken from this decode.
        if (hasPendingResponse()) {
            ReserializeProductScanResponse response = new Gson()
                    .fromJson(getIntent().getStringExtra(getString(R.string.reserialize_response)),
                            ReserializeProductScanResponse.class);
            response.getContainer().setFormattedTag(TagFormatHelper.formatTagId(decodedTag));
            showContainerInfo(response);
            // Removing the extra makes hasPendingResponse false again, so the next decoded tag
            // takes the normal lookup path.
            getIntent().removeExtra(getString(R.string.reserialize_response));
        } else {
            //Formats the tag id and keeps it for the lookup.
            formattedTagId = TagFormatHelper.formatTagId(decodedTag);
        }
    }

    /**
     * Call this when a code is scanned/entered to query the container state.
     * For a parent container the lookup is repeated with the container identifier,
     * otherwise the next activity is started to display the container info.
     */
    @Override
    public void handleScanResponse(ReserializeProductScanResponse response) {
        SharedPreferenceHelper.storeShippingElementsConfiguredFlag(getBaseContext(), response.isShippingElementsConfigured());

        ActionType actionType = enabled ? ActionType.SERIAL_NUMBER_INPUT_SCAN
                : ActionType.SERIAL_NUMBER_INPUT_MANUAL;
        LogRecord record =
                LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), actionType,
                        "Successfully scanned container to begin reserializing",
                        response.getContainer().getContainerIdentifier());
        logger.log(record);

        // With no decoded tag there is no container type to report, so the analytics event is
        // skipped.
        if (tagFormat != null) {
            FirebaseAnalyticsHelper
                    .sendContainerAssociationEvent(this, BasePresenter.toContainerType(tagFormat),
                            AnalyticsModule.RESERIALIZE_PRODUCT, true, !isEnabled());
        }

        // For a parent container the first response is kept as JSON in this activity's intent, and
        // the lookup is repeated with its container identifier. While that extra is present,
        // onTagDecoded shows the stored response instead of doing a fresh lookup.
        if (ManageType.RESERIALIZE_PARENT_CONTAINER.equals(getManageType())) {
            getIntent().putExtra(getString(R.string.reserialize_response), new Gson().toJson(response));
            presenter.decode(
                    response.getContainer().getContainerIdentifier(), BarcodeSymbology.UNKNOWN,
                    serialNumberEditText.getId());
        } else {
            // A single container needs no second lookup and is shown straight away.
            dismissProgressAndLoader();
            showContainerInfo(response);
        }
    }

    @Override
    public void onPrintConfigLoaded(PrintingConfigurationResponse response) {
        updatePrintingConfiguration(response);
    }

    /**
     * Stores the received print configuration, so showContainerInfo and the next screen read the
     * current one.
     *
     * @param response the print configuration
     */
    protected void updatePrintingConfiguration(PrintingConfigurationResponse response) {
        dismissProgressAndLoader();
        SharedPreferenceHelper.storePrintConfig(getBaseContext(), new Gson().toJson(response));
    }

    /**
     * Populates the given state fields with fields for this class.
     *
     * @param state the state to add fields to
     */
    protected void saveManageType(SessionState state) {
        ManageType type = getManageType();
        if (type != null) {
            state.setAttribute(getString(R.string.manage_type), type.name());
        }
    }

    /**
     * Stores the user defined fields flag in the print configuration and starts the
     * {@link ReserializeProductActivity} with the scanned container.
     *
     * @param response The {@link ReserializeProductScanResponse} returned from the API call to obtain
     *                 the container state.
     */
    protected void showContainerInfo(ReserializeProductScanResponse response) {
        logger.log(Level.INFO, "Updating UI with container info");
        // This container's user-defined-fields flag is merged into the stored print configuration,
        // so the stored copy matches the current container.
        String json = SharedPreferenceHelper.getPrintConfig(getBaseContext());
        Gson parser = new Gson();
        PrintingConfigurationResponse printConfigResponse = parser
                .fromJson(json, PrintingConfigurationResponse.class);
        printConfigResponse
                .setUserDefinedFieldsConfigured(response.isUserDefinedFieldsConfigured());
        String jsonResponse = parser.toJson(printConfigResponse);
        SharedPreferenceHelper.storePrintConfig(getBaseContext(), jsonResponse);

        Intent intent = new Intent(this, ReserializeProductActivity.class);
        intent.putExtra(getString(R.string.container),
                new com.bralario.core.data.SomContainerParcel(response.getContainer()));
        intent.putExtra(getString(R.string.packaging_code_parcelable),
                response.getPackagingCode());
        intent.putExtra(getString(R.string.filter_value),
                response.getFilterValue());
        intent.putExtra(getString(R.string.packaging_uom_parcelable),
                response.getContainer().getPackagingLevel());
        // getManageType always returns one of two values, so name() always has a value here.
        intent.putExtra(getString(R.string.manage_type), getManageType().name());

        if (tagFormat != null) {
            intent.putExtra(getString(R.string.container_type),
                    BasePresenter.toContainerType(tagFormat).name());
        }
        // The request code 1 must match the check in onActivityResult.
        ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
        // The field is cleared so the next scan starts from an empty input.
        serialNumberEditText.setText(getString(R.string.empty_string));
    }

    /**
     * Restores the selected reserialization option from a state object.
     *
     * @param state the state keys and values to set in this class
     */
    protected void restoreManageType(SessionState state) {
        if (state.getAttribute(getString(R.string.manage_type)) != null) {
            // valueOf throws for a name that is not a ManageType. The stored value is written by
            // saveManageType using name().
            ManageType manageType = ManageType.valueOf(
                    (String) state.getAttribute(getString(R.string.manage_type)));
            // Any type other than RESERIALIZE_PARENT_CONTAINER selects the scanned-item button.
            View view = findViewById(ManageType.RESERIALIZE_PARENT_CONTAINER == manageType ?
                    R.id.parent_container_button : R.id.scanned_item_button);
            updateReserializationOptionSelection(view);
        }
    }

    @Override
    public void optionsMenuClicked(View view) {
        LogRecord record =
                LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.MENU_SELECTED,
                        "Menu option Selected", "");
        logger.log(record);
        super.showOptionsMenu();
    }

    @Override
    public void onSerialNumberSubmitClicked(View view) {
        super.onSerialNumberSubmitClicked(view);
    }

    @Override
    protected TextInputLayout getSerialNumberInputLayout() {
        return (TextInputLayout) findViewById(R.id.serial_number_input);
    }

    /**
     * Returns the selected reserialization option.
     *
     * @return the selected {@link ManageType}
     */
    @Override
    public ManageType getManageType() {
        Button scannedItem = (Button) findViewById(R.id.scanned_item_button);
        // The selection is read back from the button's text colour, not from a stored field. This
        // depends on the selected_radio style applied in updateReserializationOptionSelection
        // giving white text; if that style changes, this check must change with it.
        boolean isScannedItemSelected = scannedItem.getCurrentTextColor() == getResources()
                .getColor(R.color.white, getTheme());

        // If the scanned-item button is not white, for example when neither option has been styled
        // yet, the parent container type is returned.
        return isScannedItemSelected ? ManageType.RESERIALIZE_CONTAINER :
                ManageType.RESERIALIZE_PARENT_CONTAINER;
    }

    /**
     * Initializes UI elements
     */
    @Override
    public void initViews() {
        serialNumberEditText = (EditText) findViewById(R.id.serial_number_edit_text);
        submitButton = (Button) findViewById(R.id.submit_button);

        serialNumberEditText.addTextChangedListener(
                new FloatingSubmitTextInputWatcher(submitButton, this));
        serialNumberEditText.setOnFocusChangeListener(focusChangeListener);
        serialNumberEditText.requestFocus();
    }

    /**
     * This override does nothing: this screen has no company prefix or packaging UOM header.
     */
    @Override
    protected void populateHeaderFields() {
    }


    /**
     * Handles the return from the {@link ReserializeProductActivity}.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the one used when ReserializeProductActivity is started in
        // showContainerInfo.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            logger.log(Level.INFO, "Displaying result message");

            String json = SharedPreferenceHelper.getPrintConfig(getBaseContext());
            SharedPreferenceHelper.storePrintConfig(getBaseContext(), json);
            CharSequence resultMessage = intent
                    .getStringExtra(getString(R.string.result_message));
            showSuccessSnackbar(resultMessage);
            //marks that a result was returned, so the saved option selection is not restored.
            resultReturned = true;

            // After a completed reserialization the option goes back to the scanned item.
            updateReserializationOptionSelection(findViewById(R.id.scanned_item_button));
        }
    }

    @Override
    public void onBackPressed() {
        ActivityNavigator.finishNoStateSave(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregister broadcastReceiver and intentFilter
        presenter.unregisterReceivers();
    }

    /**
     * Submits the entered serial number.
     *
     * @param view the view/button clicked
     */
    @Override
    public void onSubmitClicked(View view) {
        onSerialNumberSubmitClicked(view);
    }

    @Override
    protected void loadPrintConfig() {
        // The views are rebuilt at most once per time the flag is set.
        if (created) {
            initViews();
            created = false;
        }
    }

    /**
     * Updates UI reference to the currently selected reserialization option
     *
     * @param view the selected reserialization option
     */

    public void updateReserializationOptionSelection(View view) {
        Button selectedOption = (Button) view;
        selectedOption.setTextAppearance(R.style.selected_radio);
        selectedOption.setBackground(
                getResources().getDrawable(R.drawable.selected_radio, getTheme()));

        Button deselectedOption;
        // There are exactly two options, so whichever one is not selected is styled as unselected.
        if (R.id.scanned_item_button == view.getId()) {
            deselectedOption = (Button) findViewById(R.id.parent_container_button);
        } else {
            deselectedOption = (Button) findViewById(R.id.scanned_item_button);
        }
        deselectedOption.setTextAppearance(R.style.unselected_radio);
        deselectedOption.setBackground(
                getResources().getDrawable(R.drawable.unselected_radio, getTheme()));

        // This must run after the styling above, because getManageType reads the selection from
        // the text colour.
        LogRecord record =
                LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.TOGGLE_BUTTON,
                        "Changed Reserialize option", getManageType().name());
        logger.log(record);
    }
}
