/*
 * Drives the sampled-status update screen, adding a country autocomplete, a sampling-entity
 * autocomplete and a reason-code dropdown on top of BaseStatusUpdateActivity. Country text maps
 * back to a CountryCode through countryCodesByName, which is filled while the suggestion list is
 * built in onCreate. The dropdown reports its choice by local broadcast to reasonCodeReceiver,
 * which is registered in registerFormattingReceiver and unregistered in onPause. On Complete the
 * user confirms, validateFacility checks the fields and scrolls to the first bad one, and only
 * then is presenter.startSampling called with the looked-up country, facility identifier and
 * reason code. getScreenState and setScreenState save and restore these three inputs.
 */
package com.bralario.statusupdate.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.bralario.core.AnalyticsEventType;
import com.bralario.core.AnalyticsModule;
import com.bralario.core.SessionState;
import com.bralario.core.AutoCompleteAdapter;
import com.bralario.core.data.SitApplicationConfigurationParcel;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.statusupdate.SamplingReasonCode;
import com.bralario.iot.shared.messages.statusupdate.SerialNumberStatus;
import com.bralario.iot.shared.messages.statusupdate.StatusAttribute;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This is the Activity that handles updates for the SAMPLED Status.
 */
public abstract class SampleStatusUpdateActivity extends BaseStatusUpdateActivity implements StatusUpdateView {
    private static final Logger logger = Logger.getLogger(SampleStatusUpdateActivity.class
            .getName());
    protected SpinnerController reasonCodeDropdown;
    protected TextInputLayout inspectionCountryCodeLayout;
    protected TextInputLayout samplingEntityLayout;
    protected TextInputLayout reasonCodeLayout2;
    protected AutoCompleteAdapter countryCodeAdapter;
    protected String selectedReasonCode;
    protected AutoCompleteTextView countryCodeTextView;
    /**
     * Maps formatted country text to its CountryCode. It stays empty until buildCountryCodeNames
     * runs, so every lookup of typed text depends on setUpCountryCodeInput having run in onCreate.
     */
    private Map<String, CountryCode> countryCodesByName;
    /**
     * Receives the reason-code dropdown's selection as a string extra keyed by the
     * dropdown_selected_item resource. It only hears broadcasts between registerFormattingReceiver
     * and onPause.
     */
    BroadcastReceiver reasonCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reasonCode = intent.getStringExtra(getString(R.string
                    .dropdown_selected_item));
            onReasonCodeSelected(reasonCode);
        }
    };

    /**
     * Returns one formatted name per CountryCode value, in enum order. As a side effect it
     * registers each name in countryCodesByName, so the map must already exist. If two values
     * formatted the same, both names would be listed but the map would keep the later value.
     */
    private List<String> buildCountryCodeNames() {
        List<String> countryCodeNames = new ArrayList<>();
        for (CountryCode countryCode : CountryCode.values()) {
            String formattedCountry = formatCountryCode(countryCode);
            countryCodesByName.put(formattedCountry, countryCode);
            countryCodeNames.add(formattedCountry);
        }
        return countryCodeNames;
    }

    private void setUpCountryCodeInput() {
        countryCodeTextView = (AutoCompleteTextView)
                findViewById(R.id.inspection_country_code_text_view);
        // Prefills the field with the configured company location's country, matched by its ASCII
        // name.
        CountryCode country = CountryCode.getByCountryAsciiName(ApplicationConfigurationHelper
                .getCompanyLocation().getLocationCountry());
        String countryStringRep = formatCountryCode(country);
        countryCodeTextView.setText(countryStringRep);
        countryCodeAdapter = new AutoCompleteAdapter(this, android.R.layout
                .simple_dropdown_item_1line);
        countryCodeAdapter.setItems(buildCountryCodeNames());
        // Suggestions appear only after two characters are typed.
        countryCodeTextView.setThreshold(2);
        countryCodeTextView.setAdapter(countryCodeAdapter);
        // Picking a suggestion only logs it; the chosen CountryCode is resolved later from the
        // field text.
        countryCodeTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                        ActionType.COUNTRY_CODE_INPUT,
                        getString(R.string.selected_country_code), countryCodeTextView
                                .getText().toString()));
            }
        });
    }

    /**
     * Puts the country back to the company location's default, the same value setup uses, and
     * empties the sampling entity field. The reason code is cleared separately in resetAll.
     */
    private void resetCountryCodeAndSampling() {
        CountryCode country = CountryCode.getByCountryAsciiName(ApplicationConfigurationHelper
                .getCompanyLocation().getLocationCountry());
        String countryStringRep = formatCountryCode(country);
        countryCodeTextView.setText(countryStringRep);
        operationalFacilityEdit.setText(R.string.empty_string);
    }

    /**
     * Builds the display form used both as suggestion text and as the countryCodesByName key: the
     * alpha-2 code, the space resource, then the ASCII name in parentheses. For example, alpha-2
     * XX and name Name give XX, the space text, then (Name). Typed text must match this form
     * exactly to be found.
     */
    private String formatCountryCode(CountryCode countryCode) {
        return countryCode.getAlpha2() + getString(R.string.space)
                + "(" + countryCode.getAsciiName() + ")";
    }

    /**
     * Only shows the completion message; the sampling request itself is sent from
     * onBtnCompleteClicked through presenter.startSampling.
     */
    @Override
    protected void startUpdate() {
        showSuccessSnackbar(getString(R.string.sample_update_completed));

    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.STATUS_UPDATE_SAMPLE;
    }

    /**
     * Clears errors on the three fields validateFacility can mark, so a new attempt starts without
     * stale messages.
     */
    protected void clearLayoutErrors() {
        clearInputError(inspectionCountryCodeLayout);
        clearInputError(samplingEntityLayout);
        clearInputError(reasonCodeLayout2);
    }

    @Override
    public SessionState getScreenState() {
        SessionState sessionState = super.getScreenState();

        // Position 0 is never saved, so a restore leaves the dropdown at its initial position in
        // that case.
        int position = reasonCodeDropdown.getSelectedPosition();
        if (position > 0) {
            logger.log(Level.FINE, "SOM commission: saving reason Code dropdown " +
                    "position selection " + position);
            sessionState.setAttribute(getString(R.string.reason_code_dropdown_field),
                    Integer.toString(position));

        }

        // Text equal to the empty_string resource is skipped, so setScreenState finds no attribute
        // for that field.
        String samplingEntityEditText = operationalFacilityEdit.getText().toString();
        if (!StringUtils.equals(getString(R.string.empty_string), samplingEntityEditText)) {
            logger.log(Level.INFO, "PreserveUI: Saving Sampling entity edit text: " +
                    samplingEntityEditText);
            sessionState.setAttribute(getString(R.string.sampling_entity_edit_text_field),
                    samplingEntityEditText);
        }

        // The country is saved in its displayed, formatted form, so after a restore it still
        // matches a countryCodesByName key.
        String countryCodeEditText = countryCodeTextView.getText().toString();
        if (!StringUtils.equals(getString(R.string.empty_string), countryCodeEditText)) {
            logger.log(Level.INFO, "PreserveUI: Saving Sampling entity edit text: " +
                    countryCodeEditText);
            sessionState.setAttribute(getString(R.string.country_code_edit_text_field),
                    countryCodeEditText);
        }

        return sessionState;
    }

    @Override
    public SerialNumberStatus getSerialNumberStatus() {
        return SerialNumberStatus.SAMPLED;
    }

    @Override
    protected String getCancelPromptText() {
        return getString(R.string.sample_cancel_update_prompt);
    }

    @Override
    protected String identifierKey(CompanyLocationIdentifier identifier) {
        return identifier.toString();
    }

    @Override
    public void setScreenState(SessionState sessionState) {
        // The base state is restored first, then the dropdown position through applyIntField, then
        // both text fields.
        super.setScreenState(sessionState);

        applyIntField(sessionState, R.string.reason_code_dropdown_field,
                "SOM Sample: restoring reason code dropdown field", reasonCodeDropdown);

        String serialNumberText =
                (String) sessionState.getAttribute(getString(R.string
                        .sampling_entity_edit_text_field));
        // Only non-empty saved text overwrites the field, so a missing attribute keeps whatever
        // setup put there, such as the default country.
        if (StringUtils.isNotEmpty(serialNumberText)) {
            logger.log(Level.INFO, "ResumePreservedUI: Restoring serial number text field: " +
                    serialNumberText);
            operationalFacilityEdit.setText(serialNumberText);
        }

        String countryCodeText =
                (String) sessionState.getAttribute(getString(R.string
                        .country_code_edit_text_field));
        if (StringUtils.isNotEmpty(countryCodeText)) {
            logger.log(Level.INFO, "ResumePreservedUI: Restoring serial number text field: " +
                    countryCodeText);
            countryCodeTextView.setText(countryCodeText);
        }

    }

    @Override
    public void handleContainer(SomContainer container) {
        super.handleContainer(container);
    }

    @Override
    protected AnalyticsEventType getUpdateContext() {
        return AnalyticsEventType.SAMPLE;
    }

    @Override
    public void handleScanResponse(ContainerScanResponse containerScanResponse) {
        super.handleScanResponse(containerScanResponse);
    }

    @Override
    protected AnalyticsModule getAnalyticsModule() {
        return AnalyticsModule.SAMPLE;
    }

    @Override
    public void applyConfiguration(SitApplicationConfiguration configuration) {
        // The configuration is not applied to any view here; it is stored as a parcel on the
        // activity's own intent under the configuration key.
        getIntent().putExtra(getString(R.string.configuration), new SitApplicationConfigurationParcel(configuration));
    }

    @Override
    protected StatusAttribute getStatusAttribute() {
        return null;
    }

    @Override
    public void cancelClicked(View view) {
        clearLayoutErrors();
        super.cancelClicked(view);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.status_update_sample);
    }

    @Override
    protected String getSubmitPromptText() {
        return getString(R.string.status_available_sample_prompt_title);
    }

    @Override
    protected String getCancelledText() {
        return getString(R.string.sample_status_update_cancelled);
    }

    @Override
    public void resetUiState() {
        // A new SpinnerController is built on each reset with the sampling reason codes. It
        // announces choices on the reason_code_broadcast action, which is the action
        // reasonCodeReceiver is registered for.
        reasonCodeDropdown = new SpinnerController(SamplingReasonCode
                .getSamplingReasonCodeList(),
                R.id.reason_code_dropdown,
                R.id.reason_code_label,
                getString(R.string.reason_code),
                getString(R.string.reason_code_broadcast),
                this);
        reasonCodeDropdown.setEnabled(true);
    }

    @Override
    protected boolean hasPendingContainer() {
        return false;
    }

    @Override
    public void onBtnCompleteClicked(View view) {
        logger.log(Level.INFO, "Prompt User for submit confirmation");
        clearLayoutErrors();
        showYesNoDialog(getSubmitPromptText(), null,
                new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logger.log(Level.INFO, "Sending update request for " + getScreenName());
                        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                                ActionType.UPDATE, "User selected YES on Update prompt.",
                                getString(R.string.empty_string)));
                        // Validation runs only after the user confirms. If it fails, nothing is
                        // sent and no progress dialog appears.
                        if (validateFacility()) {
                            showProgressDialog();
                            // Each argument is looked up from the current text: the country from
                            // countryCodesByName, the facility from identifierMap and the reason
                            // code by resource name. An empty facility or an unselected reason
                            // gives null, which validateFacility lets through outside the Russian
                            // Federation.
                            presenter.startSampling(countryCodesByName.get(
                                    countryCodeTextView.getText().toString()), identifierMap.get
                                    (operationalFacilityEdit.getText().toString()),
                                    SamplingReasonCode
                                            .getSamplingReasonCodeByStringResName(selectedReasonCode));
                        }
                    }
                }, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                                ActionType.UPDATE, "User selected NO on Update prompt.",
                                getString(R.string.empty_string)));

                    }
                });
    }

    @Override
    public void onBtnDetailsClicked(View view) {
        super.onBtnDetailsClicked(view);
    }

    @Override
    public void onBtnSubmitClicked(View view) {
        super.onBtnSubmitClicked(view);
    }

    @Override
    protected void onCreate(Bundle inputParam) {
        super.onCreate(inputParam);
        // Holds the x and y screen position that validateFacility fills through
        // getLocationOnScreen.
        locationOnScreen = new int[2];
        // Created before setUpCountryCodeInput, which fills it.
        countryCodesByName = new HashMap<>();
        findViewById(R.id.sns_edit_text).setEnabled(true);
        findViewById(R.id.serial_number_input).setEnabled(true);
        inspectionCountryCodeLayout = findViewById(R.id.inspection_country_code_input);
        samplingEntityLayout = findViewById(R.id.sampling_entity_input);
        reasonCodeLayout2 = findViewById(R.id.reason_code_input);


        setUpCountryCodeInput();

        operationalFacilityEdit = (AutoCompleteTextView) findViewById(R.id.sampling_entity_text_view);
        setupFacilityAutocomplete(false);
        formScroll = findViewById(R.id.som_status_update_scrollview);
        formScroll.scrollTo(0,0);
        serialNumberEdit.requestFocus();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in registerFormattingReceiver, so selections broadcast while
        // the screen is paused are not received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reasonCodeReceiver);
    }

    @Override
    public void optionsMenuClicked(View v) {
        super.optionsMenuClicked(v);
    }

    /**
     * Checks run in order and stop at the first problem: the country text, then whether it is a
     * known entry, then the facility. The facility text is looked up in identifierMap only when
     * Strings.isNullOrEmpty returns false for it. The extra facility and reason-code checks apply only to
     * the Russian Federation. For other countries a null reason code passes.
     */
    @Override
    protected boolean validateFacility() {
        String error = getString(R.string.empty_string);
        TextInputLayout layout = null;

        String countryCodeText = countryCodeTextView.getText().toString();
        String facilityText = operationalFacilityEdit.getText().toString();
        SamplingReasonCode samplingReasonCode =
                SamplingReasonCode.getSamplingReasonCodeByStringResName(selectedReasonCode);

        if (com.google.common.base.Strings.isNullOrEmpty(countryCodeText)) {
            layout = inspectionCountryCodeLayout;
            error = getString(R.string.missing_inspection_country_code);
        } else if (countryCodesByName.get(countryCodeText) == null) {
            layout = inspectionCountryCodeLayout;
            error = getString(R.string.invalid_inspection_country_code);
        } else if (!com.google.common.base.Strings.isNullOrEmpty(facilityText) &&
                identifierMap.get(facilityText) == null) {
            layout = samplingEntityLayout;
            error = getString(R.string.invalid_sampling_entity);
        } else if (CountryCode.RUSSIAN_FEDERATION == countryCodesByName.get(countryCodeText)) {
            if (com.google.common.base.Strings.isNullOrEmpty(facilityText)) {
                layout = samplingEntityLayout;
                error = getString(R.string.missing_sampling_entity_russia);
            } else if (samplingReasonCode == null) {
                layout = reasonCodeLayout2;
                error = getString(R.string.missing_sampling_reason_code_russia);
            }
        }

        boolean valid;
        if (layout != null) {
            // locationOnScreen is reused, so the layout's top y is copied out before the second
            // call overwrites it with the scroll view's position. The scroll moves by their
            // difference. For example, a layout at y 900, a scroll view at y 200 and scrollY 100
            // give a new scrollY of 800, which puts the layout at the scroll view's top.
            layout.getLocationOnScreen(locationOnScreen);
            int layoutTop = locationOnScreen[1];
            formScroll.getLocationOnScreen(locationOnScreen);
            formScroll.scrollTo(formScroll.getScrollX(),
                    formScroll.getScrollY() + layoutTop - locationOnScreen[1]);
            // Only one field gets an error per call: the first check that fails.
            showInputError(null, error, layout);
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    protected void logFacilitySelected() {
        logger.log(LogEventHelper.buildLogRecord(
                Level.INFO, getCategoryType(), ActionType.SAMPLING_ENTITY_SELECTED,
                getString(R.string.selected_sampling_entity),
                operationalFacilityEdit.getText().toString()));
    }

    @Override
    public void showDisassociateDialog() {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated calls don't stack dialogs.
        if (removeDialog == null || !removeDialog.isShowing()) {
            removeDialog = new AlertDialog.Builder(this,
                    R.style.AlertDialogCustom).create();
            // The title shows the serial number currently typed in the serial number field.
            String serialNumber = serialNumberEdit.getText().toString();
            removeDialogView = getLayoutInflater().inflate(R.layout.alert_checkbox, null);
            ((TextView) removeDialogView.findViewById(R.id.confirm_title)).setText(String.format(getString(R.string.remove_from_sample_update_prompt), serialNumber));
            removeDialog.setView(removeDialogView);
            presentDialog(removeDialog);
        }
    }

    @Override
    public String getSerialNumber() {
        return null;
    }

    @Override
    public TransactionIdType getTransactionIdType() {
        return null;
    }

    @Override
    protected void clearAdapters() {
        // Only the reason-code dropdown's listener is detached here.
        reasonCodeDropdown.detachListener();
    }

    /**
     * Called from reasonCodeReceiver with the selected resource name, which validateFacility and
     * startSampling later resolve into a SamplingReasonCode.
     */
    protected void onReasonCodeSelected(String value) {
        TextView reasonCodeLabel = findViewById(R.id.reason_code_label);
        reasonCodeLabel.setVisibility(View.VISIBLE);
        selectedReasonCode = value;
        findViewById(R.id.sns_edit_text).setEnabled(true);
        findViewById(R.id.serial_number_input).setEnabled(true);
        // While the UI is being restored the selection comes from saved state, so it is not logged
        // as a user choice. The flag is then cleared, so later selections are logged.
        if (!restoringUi) {
            LogRecord logItem = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(),
                    ActionType.REASON_CODE_SELECTED, "Reason Code Value " + value + " selected", "");
            logger.log(logItem);
        }
        restoringUi = false;
    }

    @Override
    protected void resetAll() {
        super.resetAll();
        resetCountryCodeAndSampling();
        // Drops the previous selection so the next submit does not reuse it.
        selectedReasonCode = getString(R.string.empty_string);
        formScroll.scrollTo(0,0);
    }

    @Override
    protected void registerFormattingReceiver() {
        super.registerFormattingReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(reasonCodeReceiver,
                new IntentFilter(getString(R.string.reason_code_broadcast)));
    }

}
