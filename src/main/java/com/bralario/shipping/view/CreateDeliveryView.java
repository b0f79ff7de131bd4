/*
 * Drives an Android screen where a user fills in a new shipping delivery and submits it to
 * ShipDeliveryPresenter. Business, location and carrier fields are typeaheads. Typing restarts a
 * debounce delay, performSearch asks the presenter for matches, and onLocationListReceived fills
 * the shared businessAdapter and indexes each identifier by its display text, so
 * buildDeliveryRequest can turn field text back into objects. Dropdown choices arrive as local
 * broadcasts that set saleType, supplyType and the other selection strings, and most edits and
 * choices rerun startIdleTimeout, which decides whether submit is enabled. onCreate binds views
 * once, the first onResume wires adapters and watchers, and every pause and resume tears down and
 * rebuilds the dropdowns and their receivers.
 */
package com.bralario.shipping.view;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralario.core.SessionState;
import com.bralario.core.SearchDebouncer;
import com.bralario.core.QueryListener;
import com.bralario.core.AutoCompleteAdapter;
import com.bralario.core.helper.ApplicationConfigurationHelper;
import com.bralario.core.helper.DateHelper;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.SharedPreferenceHelper;
import com.bralario.core.helper.StringResHelper;
import com.bralario.core.CompanyLocationAdapter;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.util.DecodedTag;
import com.bralario.core.view.ActivityNavigator;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.Message;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;
import com.bralario.iot.shared.messages.company.CompanyLocationIdentifierList;
import com.bralario.iot.shared.messages.errorhandling.ErrorResponseCode;
import com.bralario.iot.shared.messages.masterdata.CountryCode;
import com.bralario.iot.shared.messages.ship.AggregationInspection;
import com.bralario.iot.shared.messages.ship.Delivery;
import com.bralario.iot.shared.messages.ship.DeliveryInspection;
import com.bralario.iot.shared.messages.ship.SaleType;
import com.bralario.iot.shared.messages.ship.SaveNewDeliveryRequest;
import com.bralario.iot.shared.messages.ship.SomSupplyType;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;
import com.bralario.shipping.presenter.ShipDeliveryPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Package-private and abstract. The watcher classes and SaleTypeReceiver in this package reach
 * directly into its package-private and protected fields and methods, so renaming or narrowing
 * those members breaks them.
 */
abstract class CreateDeliveryView extends BaseActivity implements DeliveryView {
    /**
     * Static, so SaleTypeReceiver can log through CreateDeliveryView.logger under the same logger
     * name as the screen itself.
     */
    static final Logger logger = Logger.getLogger(CreateDeliveryView.class.getName());

    /**
     * Replaced by a new ShipDeliveryPresenter on every onResume; onPause unregisters the current
     * one's receivers first.
     */
    protected ShipDeliveryPresenter presenter;

    private TextView deliveryNumberView;
    private EditText shipmentDateField;
    private AutoCompleteTextView shipFromCountryField;
    /**
     * Ship-from country last acted on by onShipFromCountryChanged. The supply-type dropdown is
     * rebuilt only when a parsed code differs from this value, so retyping the same country leaves
     * it alone.
     */
    private CountryCode shipFromCountryCode;
    /**
     * Mirrors the enabled state updateSaleTypeUi gave the ship-to field; isShipFromValid treats a
     * locked ship-to, as set for in-country sale types, as already satisfied.
     */
    private boolean shipToEditable;
    private AutoCompleteTextView shipToCountryField;
    private AutoCompleteTextView fromBusinessField;
    private AutoCompleteTextView toBusinessField;
    private ConstraintLayout fromBusinessLayout;
    private ConstraintLayout toBusinessLayout;
    private AutoCompleteTextView shipFromLocationField;
    private AutoCompleteTextView shipToLocationField;
    private ConstraintLayout carrierListLayout;
    private EditText transactionIdField;
    private EditText transactionDateField;
    private EditText deliveryInspectionNoteField;
    private EditText deliveryInspectionDateField;
    private Button submitButton;

    /**
     * Set true by initViews in onCreate and cleared by the next onResume once it has wired
     * adapters, watchers and the first carrier row. That wiring therefore happens once per
     * activity instance, not on every resume.
     */
    protected boolean initialized;
    /**
     * Debouncer of the lookup currently waiting on the presenter; onLocationListReceived expects
     * performSearch to have set it before a reply arrives.
     */
    private SearchDebouncer activeLookup;

    protected AutoCompleteAdapter shipFromCountryAdapter;
    protected AutoCompleteAdapter shipToCountryAdapter;

    /**
     * One adapter shared by both business fields, both location fields and every carrier field, so
     * only one lookup's results are held at a time.
     */
    protected CompanyLocationAdapter businessAdapter;
    /**
     * Maps a displayed identifier string to its CompanyLocationIdentifier. indexLocations fills
     * it; buildDeliveryRequest and setCarrierList read it, and text that is not a key yields null
     * there. Entries accumulate across searches and nothing here removes them.
     */
    protected Map<String, CompanyLocationIdentifier> locationIdentifiersByName;

    /**
     * Keys are string resource ids whose text is the SessionState attribute name for the field;
     * saveDraft and restoreFields iterate it, and the same string appears in their log messages.
     */
    Map<Integer, EditText> textFieldsById = new HashMap<>();
    /**
     * Keyed the same way as textFieldsById; setupDropdowns overwrites the entries with fresh
     * controllers on each resume.
     */
    Map<Integer, SpinnerController> dropdownsById = new HashMap<>();
    /**
     * Views whose id can be saved and restored as the focused field: the text fields, each carrier
     * field while its row exists, and the dropdown views.
     */
    List<View> fieldViews = new ArrayList<>();

    /**
     * Carrier rows in on-screen order. carrierFields and searchHandlers are kept index-aligned
     * with this list, so entry i of each belongs to the same row.
     */
    List<LinearLayout> carrierRows = new ArrayList<>();
    List<AutoCompleteTextView> carrierFields = new ArrayList<>();

    /**
     * Holds carrier debouncers only, appended by setupCarrierField in step with carrierFields;
     * searchFocusedCarrier and removeCarrierRow depend on the shared index.
     */
    protected List<SearchDebouncer> searchHandlers;
    /**
     * Reassigned to onSearchTextChanged by every setup method before it builds a debouncer, so
     * each debouncer gets the same callback.
     */
    protected QueryListener searchCallback;
    protected SearchDebouncer fromBusinessSearch;
    protected SearchDebouncer toBusinessSearch;
    protected SearchDebouncer shipFromLocationSearch;
    protected SearchDebouncer shipToLocationSearch;

    /**
     * Holds the resource name of the chosen sale type, not its display text. It is package-private
     * so SaleTypeReceiver can set it before calling updateSaleTypeUi. The four fields below hold
     * resource names the same way.
     */
    String saleType;
    private String supplyType;
    private String transactionIdType;
    private String deliveryInspection;
    private String aggregationInspection;

    /**
     * Recreated by setupDropdowns on each resume and detached by resetDropdowns on pause;
     * supplyTypeDropdown is also rebuilt when the ship-from country changes.
     */
    private SpinnerController saleTypeDropdown;
    private SpinnerController transactionIdTypeDropdown;
    private SpinnerController supplyTypeDropdown;
    private SpinnerController deliveryInspectionDropdown;
    private SpinnerController aggregationInspectionDropdown;

    /**
     * Each receiver below is registered in registerReceivers for the same action string that
     * setupDropdowns passes to its dropdown, and is unregistered in onPause.
     */
    private BroadcastReceiver saleTypeReceiver = new SaleTypeReceiver(this);
    private BroadcastReceiver transactionIdTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            findViewById(R.id.transaction_id_type_label).setVisibility(View.VISIBLE);

            // The choice arrives in the dropdown_selected_item extra and is logged as is; unlike
            // supply type, it is not resolved to display text.
            transactionIdType = intent.getStringExtra(getString(R.string.dropdown_selected_item));
            LogRecord enterType = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.TRANSACTION_ID_TYPE_SELECTED,
                    getString(R.string.selected_transaction_id_type) + getString(R.string.colon_separator) + transactionIdType,
                    getDeliveryNumber());
            logger.log(enterType);
            // Transaction ID type is one of the required values in areRequiredFieldsFilled, so
            // this choice can enable the button.
            updateSubmitButton();
        }
    };
    private BroadcastReceiver supplyTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            findViewById(R.id.supply_type_label).setVisibility(View.VISIBLE);

            supplyType = intent.getStringExtra(getString(R.string.dropdown_selected_item));
            LogRecord enterType = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.SUPPLY_TYPE_SELECTED,
                    getString(R.string.selected_supply_type) + getString(R.string.colon_separator) + StringResHelper.getStringFromResourceName(context, supplyType),
                    getDeliveryNumber());
            logger.log(enterType);
            // A supply type can satisfy isKoreaSaleValid, so the button is re-evaluated.
            updateSubmitButton();
        }
    };
    private BroadcastReceiver deliveryInspectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            findViewById(R.id.delivery_inspection_label).setVisibility(View.VISIBLE);

            deliveryInspection = intent.getStringExtra(getString(R.string.dropdown_selected_item));
            LogRecord enterType = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.DELIVERY_INSPECTION_SELECTED,
                    getString(R.string.selected_delivery_Inspection) + getString(R.string.colon_separator) + StringResHelper.getStringFromResourceName(context, deliveryInspection),
                    getDeliveryNumber());
            // No updateSubmitButton call here: no submit check reads deliveryInspection.
            logger.log(enterType);
        }
    };
    private BroadcastReceiver aggregationInspectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            findViewById(R.id.aggregation_inspection_label).setVisibility(View.VISIBLE);

            aggregationInspection = intent.getStringExtra(getString(R.string.dropdown_selected_item));
            LogRecord enterType = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.AGGREGATION_INSPECTION_SELECTED,
                    getString(R.string.selected_aggregation_Inspection) + getString(R.string.colon_separator) + StringResHelper.getStringFromResourceName(context, aggregationInspection),
                    getDeliveryNumber());
            // Aggregation inspection likewise plays no part in the submit checks, so the button is
            // not refreshed.
            logger.log(enterType);
        }
    };
    private DatePickerDialog.OnDateSetListener shipmentDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based, so the +1 turns the picker's 0 into 1 before
            // formatDate appends month and day to the year.
            String date = formatDate(year, month + 1, dayOfMonth);
            shipmentDateField.setText(date);
            // Shipment date is required by areRequiredFieldsFilled, so setting it can enable the
            // button.
            updateSubmitButton();
            LogRecord dateSelected = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.SHIPMENT_DATE_SELECTED,
                    getString(R.string.selected_shipment_date) + getString(R.string.colon_separator) + date,
                    getDeliveryNumber());
            logger.log(dateSelected);
        }
    };
    private DatePickerDialog.OnDateSetListener transactionDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String date = formatDate(year, month + 1, dayOfMonth);
            transactionDateField.setText(date);
            updateSubmitButton();
            LogRecord dateSelected = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.TRANSACTION_DATE_SELECTED,
                    getString(R.string.selected_transaction_date) + getString(R.string.colon_separator) + date,
                    getDeliveryNumber());
            logger.log(dateSelected);
        }
    };
    private DatePickerDialog.OnDateSetListener inspectionDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String date = formatDate(year, month + 1, dayOfMonth);
            deliveryInspectionDateField.setText(date);
            updateSubmitButton();
            LogRecord dateSelected = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.INSPECTION_DATE_SELECTED,
                    getString(R.string.selected_inspection_date) + getString(R.string.colon_separator) + date,
                    getDeliveryNumber());
            logger.log(dateSelected);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.log(Level.INFO, "Shipping screen for Creating a new Delivery created");

        super.onCreate(savedInstanceState);
        // initViews binds views by id, prefills them from the intent and sets initialized for the
        // first onResume.
        initViews();
    }

    protected String getCompanyCountry() {
        // Returns the configured company location's country as a name, not a code; callers convert
        // it with CountryCode.getByCountryName.
        return ApplicationConfigurationHelper.getCompanyLocation().getLocationCountry();
    }

    /**
     * Maps one server error code to the field it concerns, shows the message on that field's input
     * layout and returns the id to focus. Each single-field case reads the message stored under
     * key 0 of the entry's map and falls back to the generic invalid-value text. Codes not listed
     * show an unexpected-error snackbar and return currentField unchanged.
     */
    protected int handleErrorEntry(int currentField, Map.Entry<ErrorResponseCode, Map<Integer, String>> entry) {
        Map<Integer, String> fieldErrorsByCode = entry.getValue();
        // Key under which single-field messages are read; carrier errors use row indexes as keys
        // instead.
        int field = 0;
        // cases are ErrorResponseCode ordinals
        switch (entry.getKey().ordinal()) {
            // Each case matches one ordinal, so reordering the ErrorResponseCode constants would
            // route errors to different fields.
            case 84:
                String invalidShipFromCountryMessage = fieldErrorsByCode.getOrDefault(field,
                        getString(R.string.invalid_value_error));
                currentField = showFieldError(invalidShipFromCountryMessage, currentField, shipFromCountryField.getId(),
                        R.id.ship_from_country_input);
                break;
            case 85:
                String invalidShipToCountryMessage = fieldErrorsByCode.getOrDefault(field,
                        getString(R.string.invalid_value_error));
                currentField = showFieldError(invalidShipToCountryMessage, currentField, shipToCountryField.getId(),
                        R.id.ship_to_country_input);
                break;
            case 86:
                String invalidSourceBusinessMessage = fieldErrorsByCode.getOrDefault(field,
                        getString(R.string.invalid_value_error));
                currentField = showFieldError(invalidSourceBusinessMessage, currentField, fromBusinessField.getId(),
                        R.id.from_business_input);
                break;
            case 87:
                String invalidTargetBusinessMessage = fieldErrorsByCode.getOrDefault(field,
                        getString(R.string.invalid_value_error));
                currentField = showFieldError(invalidTargetBusinessMessage, currentField, toBusinessField.getId(),
                        R.id.to_business_input);
                break;
            case 88:
                String invalidSourceLocationMessage = fieldErrorsByCode.getOrDefault(field,
                        getString(R.string.invalid_value_error));
                currentField = showFieldError(invalidSourceLocationMessage, currentField, shipFromLocationField.getId(),
                        R.id.ship_from_location_input);
                break;
            case 89:
                String invalidTargetLocationMessage = fieldErrorsByCode.getOrDefault(field,
                        getString(R.string.invalid_value_error));
                currentField = showFieldError(invalidTargetLocationMessage, currentField, shipToLocationField.getId(),
                        R.id.ship_to_location_input);
                break;
            case 90:
                String invalidItemTransactionMessage = fieldErrorsByCode.getOrDefault(field,
                        getString(R.string.invalid_value_error));
                currentField = showFieldError(invalidItemTransactionMessage, currentField, transactionIdField.getId(),
                        R.id.transaction_id_input);
                break;
            case 91:
                // Carrier errors go to showCarrierErrors because their map is keyed by carrier row
                // index, not 0.
                currentField = showCarrierErrors(currentField, fieldErrorsByCode);
                break;
            default:
                showDangerSnackbar((CharSequence) getString(R.string.unexpected_error));
        }
        return currentField;
    }

    /**
     * Each key of fieldErrorsByCode must be a valid index into carrierRows; its message is shown
     * on that row's input layout. Focus goes to the carrier list layout only when no earlier error
     * set currentField. For example, currentField 0 with errors for rows 0 and 2 returns
     * transportation_carrier_list_layout.
     */
    private int showCarrierErrors(int currentField, Map<Integer, String> fieldErrorsByCode) {
        int focusField = 0;
        for (Map.Entry<Integer, String> carrierError : fieldErrorsByCode.entrySet()) {
            TextInputLayout carrierLayout = carrierRows.get(carrierError.getKey()).findViewById(R.id.transportation_carrier_input);
            focusField = currentField != 0 ? currentField : R.id.transportation_carrier_list_layout;
            showInputErrorWithHint(null, carrierError.getValue(), carrierLayout, false);
            logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.ERROR, carrierError.getValue(),
                    getString(R.string.empty_string)));
        }
        return focusField;
    }

    /**
     * Keeps the first field id seen: a non-zero currentField is returned untouched, otherwise this
     * field's view id becomes the focus target. The message is shown on the layout given by
     * layoutId and logged at INFO as an ERROR action.
     */
    private int showFieldError(String errorMessage, int currentField, int fieldId, int layoutId) {
        currentField = currentField != 0 ? currentField : fieldId;
        showInputErrorWithHint(null, errorMessage, findViewById(layoutId), false);
        logger.log(LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.ERROR, errorMessage, getString(R.string.empty_string)));
        return currentField;
    }

    @Override
    public String getDeliveryId() {
        // Read from the launching intent on each call; nothing is cached.
        return getIntent().getStringExtra(getString(R.string.delivery_id));
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.SHIP;
    }

    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * Saves field texts, dropdown positions and the focused view id into a fresh SessionState;
     * setScreenState applies the same parts back.
     */
    @Override
    protected SessionState getScreenState() {
        SessionState saveState = new SessionState();
        saveDraft(saveState);
        saveFocus(saveState);
        return saveState;
    }

    /**
     * Inflates one transportation carrier row and wires its field for lookups and its remove
     * button. The row is appended to the on-screen list and to carrierRows, carrierFields and
     * fieldViews. onResume calls this when no row exists, and the add button calls it for each
     * further row.
     */
    public void disableScanner() {
        LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.row_transportation_carrier_layout, null);
        AutoCompleteTextView field = row.findViewById(R.id.transportation_carrier_edit_text);
        setupCarrierField(field);
        AppCompatButton removeButton = row.findViewById(R.id.transportation_carrier_remove_button);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCarrierRow(row, field);
            }
        });
        LinearLayout carrierList = findViewById(R.id.row_transporation_carrier_list);
        carrierList.addView(row);

        carrierRows.add(row);
        carrierFields.add(field);
        fieldViews.add(field);

        // A lone row cannot be removed, and adding a second row re-enables the first row's button.
        // With three or more rows nothing changes here, so later rows keep the button state of the
        // inflated layout.
        if (carrierRows.size() == 1) {
            disableRemoveButton(carrierRows.get(0));
        } else if (carrierRows.size() == 2) {
            enableRemoveButton(carrierRows.get(0));
        }
    }

    /**
     * True only when all six checks pass, and the && chain stops at the first one that fails.
     * updateSubmitButton uses the result to enable submit.
     */
    protected boolean startIdleTimeout() {
        return areRequiredFieldsFilled()
                && isShipFromValid()
                && hasAnyBusinessInput()
                && isLocationValid()
                && isCarrierRequirementMet()
                && isKoreaSaleValid();
    }

    /**
     * Copies the form into a SaveNewDeliveryRequest. Dropdown values are resource names mapped
     * back to enums by getByStringResName. Business, location and carrier fields are resolved
     * through locationIdentifiersByName, so text that never came from a lookup result becomes
     * null. Inspection date, delivery inspection and aggregation inspection are set only when
     * present.
     */
    protected SaveNewDeliveryRequest buildDeliveryRequest() {
        SaveNewDeliveryRequest request = new SaveNewDeliveryRequest();
        request.setDeliveryId(getDeliveryId());
        request.setDeliveryNumber(deliveryNumberView.getText().toString());

        request.setShipmentDate(shipmentDateField.getText().toString());
        request.setSaleType(SaleType.getByStringResName(saleType));
        if (!deliveryInspectionDateField.getText().toString().isEmpty()) {
            request.setDeliveryInspectionDate(deliveryInspectionDateField.getText().toString());
        }
        if (deliveryInspection != null && !deliveryInspection.isEmpty()) {
            request.setDeliveryInspection(DeliveryInspection.getByStringResName(deliveryInspection));
        }
        if (aggregationInspection != null && !aggregationInspection.isEmpty()) {
            request.setAggregationInspection(AggregationInspection.getByStringResName(aggregationInspection));
        }
        request.setDeliveryInspectionNote(deliveryInspectionNoteField.getText().toString());
        // Countries come from the first two letters of the field text; text that does not parse
        // becomes null.
        request.setShipFromCountry(getCountryCode(shipFromCountryField).orElse(null));
        request.setShipToCountry(getCountryCode(shipToCountryField).orElse(null));
        request.setFromBusiness(locationIdentifiersByName.get(fromBusinessField.getText().toString()));
        request.setToBusiness(locationIdentifiersByName.get(toBusinessField.getText().toString()));
        request.setShipFromLocation(locationIdentifiersByName.get(shipFromLocationField.getText().toString()));
        request.setShipToLocation(locationIdentifiersByName.get(shipToLocationField.getText().toString()));
        setCarrierList(request);
        request.setTransactionId(transactionIdField.getText().toString());
        request.setTransactionIdType(TransactionIdType.getByStringResName(transactionIdType));
        request.setTransactionDate(transactionDateField.getText().toString());
        request.setSupplyType(SomSupplyType.getByStringResName(supplyType));
        return request;
    }

    /**
     * Final, so every caller, including the watcher classes and receivers, gets the same rule: a
     * green button with white text when startIdleTimeout passes, and a grey, disabled one
     * otherwise.
     */
    final void updateSubmitButton() {
        if (startIdleTimeout()) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.text_button_enabled_green);
            submitButton.setTextColor(getColor(R.color.white));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.text_button_disabled);
            submitButton.setTextColor(getColor(R.color.medium_gray));
        }
    }

    /**
     * Applies the current saleType to the country fields. Export types drop Russia from both
     * country lists and clear a field that already holds it; other types restore the full list.
     * In-country types copy the ship-from text into ship-to, rerun onShipToCountryChanged and lock
     * ship-to. saleType must be non-null, because equals is called on it.
     */
    void updateSaleTypeUi() {
        if (isExportSaleType()) {
            shipToCountryAdapter.setItems(presenter.getCountriesExceptRussia());
            shipFromCountryAdapter.setItems(presenter.getCountriesExceptRussia());
            // Example: switching to an export type while the ship-to text starts with RU clears
            // ship-to, which also fires ShipToCountryWatcher.
            if (CountryCode.RUSSIAN_FEDERATION.equals(getCountryCode(shipToCountryField).orElse(null))) {
                shipToCountryField.setText(getString(R.string.empty_string));
            }
            if (CountryCode.RUSSIAN_FEDERATION.equals(getCountryCode(shipFromCountryField).orElse(null))) {
                shipFromCountryField.setText(getString(R.string.empty_string));
            }
        } else {
            shipToCountryAdapter.setItems(presenter.getAllCountries());
            shipFromCountryAdapter.setItems(presenter.getAllCountries());
        }

        // This local flag shadows the field; it is copied to this.shipToEditable at the end so
        // isShipFromValid sees the new state.
        boolean shipToEditable = true;
        if (saleType.equals(SaleType.RETURN_IN_COUNTRY.getStringResName())
                || saleType.equals(SaleType.SALE_IN_COUNTRY.getStringResName())
                || saleType.equals(SaleType.TRANSFER_IN_COUNTRY.getStringResName())) {
            String shipFromCountry = shipFromCountryField.getText().toString();
            shipToCountryField.setText(shipFromCountry);
            shipToCountryField.setSelection(shipFromCountry.length());
            onShipToCountryChanged();
            shipToEditable = false;
        }
        shipToCountryField.setEnabled(shipToEditable);
        this.shipToEditable = shipToEditable;
    }

    protected void initViews() {
        locationIdentifiersByName = new HashMap<>();
        // Views must be bound before prefillFromIntent writes to them, and initialized is set only
        // after both steps.
        bindCoreViews();
        bindLocationViews();
        prefillFromIntent();
        initialized = true;
    }

    @Override
    public String getStringResource(int id) {
        // Looks id up as a view id and returns that EditText's text, or null when no such view
        // exists or its text is null.
        EditText field = findViewById(id);
        if (field != null) {
            Editable value = field.getText();
            if (value != null) {
                return value.toString();
            }
        }
        return null;
    }

    @Override
    protected void setScreenState(SessionState restoredState) {
        // Texts and dropdown positions are restored before focus, so the focused field already
        // holds its restored text.
        restoreFields(restoredState);
        restoreFocus(restoredState);
    }

    /**
     * Input stays disabled and a progress dialog is shown until showInfo fills the field and calls
     * setEnabled(true).
     */
    @Override
    public void onTagDecoded(DecodedTag decodedTag) {
        setEnabled(false);
        focusView((TextInputLayout) findViewById(R.id.transaction_id_input));
        showProgressDialog();
        transactionIdField.setText(decodedTag.getTagId());
    }

    @Override
    public void onLocationListReceived(CompanyLocationIdentifierList locationList) {
        // Clears the triggered flag on the debouncer that performSearch recorded for this lookup.
        activeLookup.setTriggered(false);
        // An empty result shows a single placeholder entry carrying the no-results text. The
        // placeholder is not indexed, so choosing it leaves the field without a match in
        // locationIdentifiersByName.
        if (locationList.getIdentifiers().isEmpty()) {
            List<CompanyLocationIdentifier> locationIdentifiers = new ArrayList<>();
            CompanyLocationIdentifier placeholder = new CompanyLocationIdentifier();
            placeholder.setIdentifierValue(getString(R.string.no_results_found));
            locationIdentifiers.add(placeholder);
            businessAdapter.setIdentifiers(locationIdentifiers);
        } else {
            businessAdapter.setIdentifiers(locationList.getIdentifiers());
            indexLocations(locationList.getIdentifiers());
        }
        businessAdapter.notifyDataSetChanged();
        // Re-enables every lookup field that performSearch disabled; this runs on both branches.
        enableDropdowns();
    }

    /**
     * Walks the errors in the LinkedHashMap's insertion order, so the first entry that names a
     * field decides focus. For example, a ship-to country error listed before a transaction ID
     * error focuses ship-to. It then plays the error tone and dismisses the progress display.
     */
    @Override
    public void onErrorsReceived(LinkedHashMap<ErrorResponseCode, Map<Integer, String>> fieldErrorsByCode) {
        int currentField = 0;
        for (Map.Entry<ErrorResponseCode, Map<Integer, String>> entry : fieldErrorsByCode.entrySet()) {
            currentField = handleErrorEntry(currentField, entry);
        }
        if (currentField != 0) {
            findViewById(currentField).requestFocus();
        }
        playErrorTone();
        dismissProgressAndLoader();
    }

    public void indexLocations(List<CompanyLocationIdentifier> locations) {
        // Keys come from CompanyLocationAdapter.formatIdentifier with false, the same flag
        // businessAdapter is built with. A later identifier with the same formatted text replaces
        // the earlier one.
        locations.stream().forEach(location -> {
            locationIdentifiersByName.put(CompanyLocationAdapter.formatIdentifier(location, false), location);
        });
    }

    protected void setupBusinessFields() {
        // A new shared adapter for every lookup field; carrier rows added later attach to it
        // through configureAutoComplete.
        businessAdapter = new CompanyLocationAdapter(this, android.R.layout.simple_dropdown_item_1line, false);
        setupFromBusiness();
        setupToBusiness();
        setupShipFromLocation();
        setupShipToLocation();
    }

    /**
     * Builds one adapter per country field, leaving Russia out for export sale types, and prefills
     * ship-from with the company's country as formatted by the presenter. Both fields need two
     * typed characters before suggestions appear. Their watchers rerun the country rules and the
     * submit check after each edit.
     */
    protected void setupCountryFields() {
        shipFromCountryAdapter = new AutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line);
        shipFromCountryAdapter.setItems(isExportSaleType()
                ? presenter.getCountriesExceptRussia()
                : presenter.getAllCountries());
        String locationCountry = getCompanyCountry();
        if (!StringUtils.isEmpty(locationCountry)) {
            CountryCode countryCode = CountryCode.getByCountryName(locationCountry);
            // This text is set before the watcher is added below, so it does not trigger
            // onShipFromCountryChanged.
            shipFromCountryField.setText(presenter.formatCountry(countryCode));
        }

        shipFromCountryField.setThreshold(2);
        shipFromCountryField.setAdapter(shipFromCountryAdapter);
        shipFromCountryField.addTextChangedListener(new ShipFromCountryWatcher(this));
        shipFromCountryField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        shipToCountryAdapter = new AutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line);
        shipToCountryAdapter.setItems(isExportSaleType()
                ? presenter.getCountriesExceptRussia()
                : presenter.getAllCountries());
        shipToCountryField.setThreshold(2);
        shipToCountryField.setAdapter(shipToCountryAdapter);
        shipToCountryField.addTextChangedListener(new ShipToCountryWatcher(this));
        shipToCountryField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onMessageAcknowledged(Message message) {
        // Handles the saved delivery by starting SomShippingSerialNumberActivity with the
        // delivery's fields as extras. The remove-serial setting is true only when the delivery's
        // user list contains the current user, and verify_product is true when the delivery has at
        // least one line. The delivery number view is blanked afterwards.
        logger.log(Level.INFO, "Populating intent and entering delivery");
        dismissProgressAndLoader();
        // The acknowledged message must be a Delivery; any other type makes this cast throw
        // ClassCastException.
        Delivery createdDelivery = (Delivery) message;
        Intent intent = new Intent(this, SomShippingSerialNumberActivity.class);

        intent.putExtra(getString(R.string.delivery_number_key), createdDelivery.getDeliveryNumber());
        intent.putExtra(getString(R.string.delivery_id), createdDelivery.getId());
        intent.putExtra(getString(R.string.delivery_container_count_key), createdDelivery.getScannedContainerCount());
        List<String> usersWithPreference = createdDelivery.getUsersWithPreference();
        boolean serialRemoveSetting = usersWithPreference != null &&
                usersWithPreference.contains(SharedPreferenceHelper.getUserIdentifier(this));
        intent.putExtra(getString(R.string.user_serial_remove_setting), serialRemoveSetting);
        intent.putExtra(getString(R.string.short_ship), createdDelivery.isShortShipAllowed());
        intent.putExtra(getString(R.string.shipping_level), createdDelivery.getShippingLevel());
        intent.putExtra(getString(R.string.delivery_is_complete), createdDelivery.isDeliveryComplete());
        intent.putExtra(getString(R.string.is_create_new_delivery), true);
        intent.putExtra(getString(R.string.verify_product), (createdDelivery.getLines() != null && createdDelivery.getLines().size() > 0));

        // Request code 1 is matched in onActivityResult, which passes the result message back and
        // finishes this screen.
        ActivityNavigator.startActivityForResultNoRestore(intent, 1, this);
        deliveryNumberView.setText(getString(R.string.empty_string));
    }

    @Override
    public void showErrorMessage(ErrorResponseCode code, String message) {
        dismissProgressAndLoader();
        super.showError(code, message);
    }

    /**
     * Shows a confirmation titled with the delivery number. Choosing yes logs the choice and calls
     * showMessage2 with the cancel message, which returns RESULT_OK and finishes the screen.
     */
    protected void confirmCancel() {
        String dialogTitle = String.format(getString(R.string.cancel_prompt_title_format), getDeliveryNumber());
        DialogInterface.OnClickListener newDelete = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                LogRecord enterScreen = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.USER_PROMPT,
                        "User Selected Yes to " + dialogTitle, "");
                logger.log(enterScreen);
                showProgressDialog();
                logger.log(Level.INFO, "Sending cancel Request");
                showMessage2(getString(R.string.cancel_message));
            }
        };
        showConfirmWithLog(dialogTitle, getString(R.string.lose_info) + getString(R.string.new_line), newDelete);
    }

    /**
     * Logs the cancel tap and defers to confirmCancel; the screen stays open until the user
     * confirms.
     */
    public void cancelClicked(View view) {
        LogRecord enterScreen = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.CANCEL,
                getString(R.string.cancelled_delivery_creation),
                getDeliveryNumber());
        logger.log(enterScreen);
        confirmCancel();
    }

    /**
     * sourceMessage is a format string whose placeholder String.format fills with the delivery
     * number. The result is handed back as the result_message extra on the launching intent.
     */
    @Override
    public void showMessage2(String sourceMessage) {
        logger.log(Level.FINE, "Creating snackbar response message");
        dismissProgressAndLoader();
        getIntent().putExtra(getString(R.string.result_message),
                String.format(sourceMessage, getDeliveryNumber()));
        setResult(RESULT_OK, getIntent());
        ActivityNavigator.finishNoStateSave(CreateDeliveryView.this);
    }

    @Override
    public void showInfo(String richRfidValue) {
        logger.log(Level.INFO, "Populating Transaction ID Field from scanned tag: " + richRfidValue);
        transactionIdField.requestFocus();
        transactionIdField.setText(richRfidValue);
        transactionIdField.setSelection(richRfidValue.length());
        setEnabled(true);
        LogRecord enterScreen = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.TRANSACTION_ID_INPUT_SCAN,
                getString(R.string.input_transaction_id),
                transactionIdField.getText().toString());
        logger.log(enterScreen);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.ship_create_delivery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the serial-number screen is forwarded; any other result
        // leaves this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String resultMessage = data.getStringExtra(getString(R.string.result_message));
            getIntent().putExtra(getString(R.string.result_message), resultMessage);
            setResult(RESULT_OK, getIntent());
            ActivityNavigator.finishNoStateSave(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the screen directly; it goes
        // through the same confirmation as cancel.
        LogRecord enterScreen = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.CREATE_DELIVERY,
                "Back Pressed from Create Delivery ", "");
        logger.log(enterScreen);
        confirmCancel();
    }

    /**
     * Each calendar button opens a picker on DateHelper's current date and writes the choice back
     * through its own listener.
     */
    public void onInspectionCalendarClicked(View view) {
        new DatePickerDialog(this, R.style.CustomCalendarPickerStyle, inspectionDateListener,
                DateHelper.getCurrentYear(), DateHelper.getCurrentMonth(), DateHelper.getCurrentDay()).show();
    }

    /**
     * Undoes what onResume set up: the presenter's receivers and this screen's dropdown receivers
     * are unregistered, and the dropdown listeners are detached, so no dropdown broadcast reaches
     * the screen while it is paused.
     */
    @Override
    protected void onPause() {
        logger.log(Level.INFO, "Shipping screen for Creating a new Delivery paused");
        super.onPause();
        presenter.unregisterReceivers();
        unregisterReceivers();
        resetDropdowns();
    }

    @Override
    protected void onResume() {
        logger.log(Level.INFO, "Shipping screen for Creating a new Delivery resumed");
        // A fresh presenter on each resume; the setup calls below read country lists from it.
        presenter = new ShipDeliveryPresenter(this, this);
        if (initialized) {
            setupCountryFields();
            setupBusinessFields();
            setupTransactionIdWatcher();
            // Runs after setupBusinessFields, so the first carrier row's configureAutoComplete
            // finds businessAdapter already built.
            if (carrierRows.size() == 0) {
                disableScanner();
            }
            initialized = false;
        }
        // Dropdowns are recreated on every resume with defaults from the intent's sale-type and
        // supply-type extras. This also re-registers the receivers removed in onPause and
        // reapplies updateSaleTypeUi.
        setupDropdowns(getIntent().getStringExtra(getString(R.string.delivery_default_sale_type_key)),
                getIntent().getStringExtra(getString(R.string.delivery_default_supply_type_key)));
        // Re-evaluates the button after setupDropdowns has reset saleType to the intent default.
        updateSubmitButton();
        super.onResume();
    }

    public void onShipmentCalendarClicked(View view) {
        new DatePickerDialog(this, R.style.CustomCalendarPickerStyle, shipmentDateListener,
                DateHelper.getCurrentYear(), DateHelper.getCurrentMonth(), DateHelper.getCurrentDay()).show();
    }

    public void onSubmitClicked(View view) {
        showProgressDialog();
        // isEnabled is the activity's input state, which onTagDecoded turns off and showInfo turns
        // back on around a tag scan.
        if (!isEnabled()) {
            LogRecord enterScreen = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.TRANSACTION_ID_INPUT_MANUAL,
                    getString(R.string.input_transaction_id),
                    transactionIdField.getText().toString());
            logger.log(enterScreen);
        }
        LogRecord enterScreen = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.COMPLETE,
                getString(R.string.submitted_delivery_creation),
                getDeliveryNumber());
        logger.log(enterScreen);
        clearInputErrors();
        presenter.saveNewDelivery(buildDeliveryRequest(), collectDropdownStates());
    }

    public void onTransactionCalendarClicked(View view) {
        new DatePickerDialog(this, R.style.CustomCalendarPickerStyle, transactionDateListener,
                DateHelper.getCurrentYear(), DateHelper.getCurrentMonth(), DateHelper.getCurrentDay()).show();
    }

    public void onTransportationCarrierAddClicked(View view) {
        disableScanner();
    }

    public void optionsMenuClicked(View view) {
        LogRecord enterScreen = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.MENU_SELECTED,
                "Menu option Selected", "");
        logger.log(enterScreen);
        super.toggleOptionsMenu();
    }

    /**
     * The field to search is chosen by focus: the two business fields first, then the two location
     * fields, then the carrier rows. If none of them holds focus, no search is made.
     */
    protected void onSearchTextChanged(String value) {
        SearchDebouncer handler = null;
        AutoCompleteTextView locationField = null;
        if (fromBusinessField.hasFocus()) {
            handler = fromBusinessSearch;
            locationField = fromBusinessField;
        } else if (toBusinessField.hasFocus()) {
            handler = toBusinessSearch;
            locationField = toBusinessField;
        } else if (shipFromLocationField.hasFocus()) {
            handler = shipFromLocationSearch;
            locationField = shipFromLocationField;
        } else if (shipToLocationField.hasFocus()) {
            handler = shipToLocationSearch;
            locationField = shipToLocationField;
        } else {
            searchFocusedCarrier();
            return;
        }
        performSearch(handler, locationField);
    }

    /**
     * Case-insensitive, so none and NONE also count; a null value counts as empty.
     */
    public boolean isEmptyOrNone(final String value) {
        return StringUtils.isEmpty(value) || StringUtils.equalsIgnoreCase("None", value);
    }

    @Override
    public String getDeliveryNumber() {
        return getIntent().getStringExtra(getString(R.string.delivery_number_key));
    }

    /**
     * Non-static inner class, so subclasses in other files must be built with view.super(). Only
     * afterTextChanged does work, so subclasses that override just onTextChanged keep the
     * submit-button refresh.
     */
    class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    }

    /**
     * Only Brazil as ship-from requires a carrier: text shorter than two characters passes, and so
     * does any other country. Example: ship-from text starting with BR and every carrier field
     * blank fails, while filling any one row passes.
     */
    private boolean isCarrierRequirementMet() {
        String shipFromCountryCode = shipFromCountryField.getText().toString();
        boolean validInput = isValidCountryText(shipFromCountryCode);
        if (!validInput) {
            return true;
        }
        CountryCode shipFromCountry = CountryCode.getByAlpha2Code(shipFromCountryCode.substring(0, 2));
        boolean carrierNameFilled = false;

        for (AutoCompleteTextView carrierField : carrierFields) {
            if (StringUtils.isNotEmpty(carrierField.getText().toString())) {
                carrierNameFilled = true;
                break;
            }
        }
        return shipFromCountry != CountryCode.BRAZIL || carrierNameFilled;
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this app process. Every
     * registration here must have a matching call in unregisterReceivers.
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(saleTypeReceiver,
                new IntentFilter(getString(R.string.create_delivery_sale_type_broadcast_destination)));
        LocalBroadcastManager.getInstance(this).registerReceiver(transactionIdTypeReceiver,
                new IntentFilter(getString(R.string.create_delivery_transaction_id_type_broadcast_destination)));
        LocalBroadcastManager.getInstance(this).registerReceiver(supplyTypeReceiver,
                new IntentFilter(getString(R.string.create_delivery_supply_type_broadcast_destination)));
        LocalBroadcastManager.getInstance(this).registerReceiver(deliveryInspectionReceiver,
                new IntentFilter(getString(R.string.create_delivery_delivery_inspection_broadcast_destination)));
        LocalBroadcastManager.getInstance(this).registerReceiver(aggregationInspectionReceiver,
                new IntentFilter(getString(R.string.create_delivery_aggregation_inspection_broadcast_destination)));
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(saleTypeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(transactionIdTypeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(supplyTypeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deliveryInspectionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(aggregationInspectionReceiver);
    }

    /**
     * The controllers are created in setupDropdowns, which must have run before this is called.
     */
    private void resetDropdowns() {
        saleTypeDropdown.detachListener();
        transactionIdTypeDropdown.detachListener();
        supplyTypeDropdown.detachListener();
        deliveryInspectionDropdown.detachListener();
        aggregationInspectionDropdown.detachListener();
    }

    /**
     * Passes the input layout of every field that handleErrorEntry can mark, and every carrier
     * row's layout, through focusView. onSubmitClicked calls it before the new request is sent.
     */
    private void clearInputErrors() {
        focusView((TextInputLayout) findViewById(R.id.ship_from_country_input));
        focusView((TextInputLayout) findViewById(R.id.ship_to_country_input));
        focusView((TextInputLayout) findViewById(R.id.from_business_input));
        focusView((TextInputLayout) findViewById(R.id.to_business_input));
        focusView((TextInputLayout) findViewById(R.id.ship_from_location_input));
        focusView((TextInputLayout) findViewById(R.id.ship_to_location_input));
        focusView((TextInputLayout) findViewById(R.id.transaction_id_input));
        clearCarrierErrors();
    }

    private void clearCarrierErrors() {
        for (LinearLayout carrier : carrierRows) {
            focusView((TextInputLayout) carrier.findViewById(R.id.transportation_carrier_input));
        }
    }

    /**
     * runOnUiThread runs the block at once when already on the UI thread and otherwise posts it
     * there. It enables the four lookup fields and every carrier field.
     */
    private void enableDropdowns() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fromBusinessField.setEnabled(true);
                toBusinessField.setEnabled(true);
                shipFromLocationField.setEnabled(true);
                shipToLocationField.setEnabled(true);
                for (AutoCompleteTextView carrierField : carrierFields) {
                    carrierField.setEnabled(true);
                }
            }
        });
    }

    /**
     * Greys out the row's remove button and stops it responding to clicks; enableRemoveButton
     * undoes both.
     */
    private void disableRemoveButton(View carrierRow) {
        AppCompatButton remove = carrierRow.findViewById(R.id.transportation_carrier_remove_button);
        remove.setBackgroundResource(R.drawable.invalid_gray);
        remove.setClickable(Boolean.FALSE);
    }

    /**
     * Gives a carrier field its own debouncer, built like the business ones with message 100 and a
     * 500 ms delay, and points it at the shared lookup adapter. The debouncer is appended to
     * searchHandlers in the same order disableScanner appends the field to carrierFields, which
     * keeps the two lists aligned.
     */
    private void setupCarrierField(AutoCompleteTextView field) {
        searchCallback = this::onSearchTextChanged;
        SearchDebouncer debouncer = new SearchDebouncer(100, 500, field, searchCallback);
        configureAutoComplete(field);
        field.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke removes any pending message 100 and posts a new one 500 ms ahead,
                // so steady typing keeps only one message queued.
                debouncer.getHandler().removeMessages(100);
                debouncer.getHandler().sendEmptyMessageDelayed(100, 500);
            }
        });
        field.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogRecord carrierSelected = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.TRANSPORTATION_CARRIER_SELECTED,
                        getString(R.string.selected_transportation_carrier) + getString(R.string.colon_separator) + field.getText().toString(),
                        getDeliveryNumber());
                logger.log(carrierSelected);
            }
        });
        if (searchHandlers == null) {
            searchHandlers = new ArrayList<>();
        }
        searchHandlers.add(debouncer);
    }

    /**
     * Writes field texts and positive dropdown positions under their resource-string keys. Skipped
     * fields add no attribute, so restoring leaves them at their current values.
     */
    private void saveDraft(SessionState saveState) {
        if (deliveryNumberView != null) {
            saveText(saveState, deliveryNumberView,
                    "Create Delivery: saving " + getString(R.string.create_delivery_delivery_number_text_field),
                    R.string.create_delivery_delivery_number_text_field);
        }
        textFieldsById.forEach((resourceId, editText) -> {
            if (editText != null) {
                saveText(saveState, editText,
                        "Create Delivery: saving " + getString(resourceId),
                        resourceId);
            }
        });
        dropdownsById.forEach((resourceId, dropdown) -> {
            if (dropdown != null) {
                saveDropdownPosition(saveState, dropdown,
                        "Create Delivery: saving dropdown position selection " + getString(resourceId),
                        resourceId);
            }
        });
    }

    /**
     * All carrier rows share one entry keyed by the carrier list layout id, and each row index
     * maps to whether its field has text. For example, rows with text, blank, text give 0 true, 1
     * false, 2 true.
     */
    private void putCarrierStates(LinkedHashMap<Integer, SparseBooleanArray> states) {
        SparseBooleanArray stateMap = new SparseBooleanArray();
        int index = 0;
        for (AutoCompleteTextView carrierField : carrierFields) {
            stateMap.put(index, StringUtils.isNotEmpty(carrierField.getText().toString()) ? Boolean.TRUE : Boolean.FALSE);
            index++;
        }
        states.put(carrierListLayout.getId(), stateMap);
    }

    /**
     * Takes the first two characters, upper-cased, as an alpha-2 code; for example, text beginning
     * with us is looked up as US. Text shorter than two characters, or a lookup that returns null,
     * gives an empty Optional.
     */
    private Optional<CountryCode> getCountryCode(AutoCompleteTextView countryField) {
        String rawValue = countryField.getText().toString();
        Optional<CountryCode> countryCode = Optional.empty();
        if (StringUtils.isNotEmpty(rawValue) && 2 <= rawValue.length()) {
            countryCode = Optional.ofNullable(CountryCode.getByAlpha2Code(rawValue.substring(0, 2).toUpperCase()));
        }
        return countryCode;
    }

    private void enableRemoveButton(View carrierRow) {
        AppCompatButton remove = carrierRow.findViewById(R.id.transportation_carrier_remove_button);
        remove.setBackgroundResource(R.drawable.invalid);
        remove.setClickable(Boolean.TRUE);
    }

    /**
     * Stores the id of the first tracked view found holding focus as the state's code; nothing is
     * stored when no tracked view has focus.
     */
    private void saveFocus(SessionState outState) {
        Optional<View> focusedView = fieldViews.stream()
                .filter(field -> field != null && field.hasFocus())
                .findAny();
        if (focusedView.isPresent()) {
            logger.log(Level.FINE, "Create Delivery: saving focus on Shipment Date text field");
            outState.setCode(focusedView.get().getId());
        }
    }

    /**
     * Single-entry map in which key 0 is true when the field has text.
     */
    private SparseBooleanArray buildFieldState(AutoCompleteTextView field) {
        SparseBooleanArray states = new SparseBooleanArray();
        states.put(0, StringUtils.isNotEmpty(field.getText().toString()));
        return states;
    }

    /**
     * applyIntField receives each dropdown's attribute key and controller; saveDropdownPosition
     * stored the positions as strings.
     */
    private void restoreDropdowns(SessionState restoredState) {
        dropdownsById.forEach((resourceId, dropdown) ->
                applyIntField(restoredState, resourceId,
                        "Create Delivery: restoring dropdown field " + getString(resourceId),
                        dropdown));
    }

    /**
     * Disables every lookup field except the one being searched, carrier fields included, until
     * enableDropdowns turns them back on when results arrive. The comparison is by reference, so
     * the searched field keeps its current state.
     */
    private void disableOtherFields(AutoCompleteTextView fieldToKeepEnabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AutoCompleteTextView[] simpleFields = new AutoCompleteTextView[]{fromBusinessField, toBusinessField,
                        shipFromLocationField, shipToLocationField};
                for (AutoCompleteTextView simple : simpleFields) {
                    if (simple != fieldToKeepEnabled) {
                        simple.setEnabled(false);
                    }
                }
                for (AutoCompleteTextView carrier : carrierFields) {
                    if (carrier != fieldToKeepEnabled) {
                        carrier.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * The delivery number is restored only when saved non-empty, so a state without it keeps the
     * number prefilled from the intent.
     */
    private void restoreFields(SessionState restoredState) {
        String savedDeliveryNumber = (String) restoredState.getAttribute(getString(R.string.create_delivery_delivery_number_text_field));
        if (StringUtils.isNotEmpty(savedDeliveryNumber)) {
            logger.log(Level.FINE, "Create Delivery: restoring Delivery number field " + savedDeliveryNumber);
            deliveryNumberView.setText(savedDeliveryNumber);
        }
        textFieldsById.forEach((resourceId, editText) -> {
            restoreText(restoredState, resourceId,
                    "Create Delivery: restoring text " + getString(resourceId),
                    editText);
        });
        restoreDropdowns(restoredState);
    }

    /**
     * The delivery number, shipment date and transaction ID must have text, and a sale type and
     * transaction ID type must be chosen; prefillFromIntent fills the first three.
     */
    private boolean areRequiredFieldsFilled() {
        return StringUtils.isNotEmpty(deliveryNumberView.getText().toString())
                && StringUtils.isNotEmpty(shipmentDateField.getText().toString())
                && StringUtils.isNotEmpty(saleType)
                && StringUtils.isNotEmpty(transactionIdField.getText().toString())
                && StringUtils.isNotEmpty(transactionIdType);
    }

    /**
     * Suggestions start after two typed characters, and every lookup field shares businessAdapter.
     */
    private void configureAutoComplete(AutoCompleteTextView field) {
        field.setThreshold(2);
        field.setAdapter(businessAdapter);
    }

    /**
     * Matches the saved code against the ids of tracked views; with no match, focus is left
     * unchanged.
     */
    private void restoreFocus(SessionState restoredState) {
        logger.log(Level.FINE, "Create Delivery: restoring focus on field " + restoredState.getCode());
        fieldViews.stream()
                .filter(field -> field.getId() == restoredState.getCode())
                .findAny()
                .ifPresent(field -> field.requestFocus());
    }

    private boolean areBusinessFieldsFilled() {
        return StringUtils.isNotEmpty(fromBusinessField.getText().toString())
                && StringUtils.isNotEmpty(toBusinessField.getText().toString());
    }

    /**
     * True only when neither business layout is visible; onShipToCountryChanged hides both
     * together for EU ship-to countries.
     */
    private boolean areLocationsHidden() {
        return fromBusinessLayout.getVisibility() != View.VISIBLE
                && toBusinessLayout.getVisibility() != View.VISIBLE;
    }

    /**
     * The intent's delivery number also seeds the transaction ID, and both dates start at the
     * current date.
     */
    private void prefillFromIntent() {
        String deliveryNumber = getIntent().getStringExtra(getString(R.string.delivery_number_key));
        deliveryNumberView.setText(deliveryNumber);
        transactionIdField.setText(deliveryNumber);
        shipmentDateField.setText(currentDateString());
        transactionDateField.setText(currentDateString());
    }

    /**
     * DateHelper's month gets the same +1 as picker months, and month and day go through
     * getTwoDigitValue, so the text matches what formatDate produces for the date listeners.
     */
    private String currentDateString() {
        return DateHelper.getCurrentYear()
                + DateHelper.getTwoDigitValue(String.valueOf(DateHelper.getCurrentMonth() + 1))
                + DateHelper.getTwoDigitValue(String.valueOf(DateHelper.getCurrentDay()));
    }

    /**
     * Index i of carrierFields selects the debouncer at the same index in searchHandlers; only the
     * first focused carrier is searched.
     */
    private void searchFocusedCarrier() {
        for (int i = 0; i < carrierFields.size(); i++) {
            AutoCompleteTextView carrierField = carrierFields.get(i);
            if (carrierField.hasFocus()) {
                SearchDebouncer handler = searchHandlers.get(i);
                performSearch(handler, carrierField);
                break;
            }
        }
    }

    /**
     * For each lookup field, records by view id whether it has text, in a fixed insertion order,
     * then adds one combined entry for the carrier rows. onSubmitClicked sends this with the
     * request.
     */
    private LinkedHashMap<Integer, SparseBooleanArray> collectDropdownStates() {
        LinkedHashMap<Integer, SparseBooleanArray> states = new LinkedHashMap<>();

        states.put(shipFromCountryField.getId(), buildFieldState(shipFromCountryField));
        states.put(shipToCountryField.getId(), buildFieldState(shipToCountryField));
        states.put(fromBusinessField.getId(), buildFieldState(fromBusinessField));
        states.put(toBusinessField.getId(), buildFieldState(toBusinessField));
        states.put(shipFromLocationField.getId(), buildFieldState(shipFromLocationField));
        states.put(shipToLocationField.getId(), buildFieldState(shipToLocationField));
        putCarrierStates(states);

        return states;
    }

    /**
     * Runs after every ship-from edit but acts only when at least two characters parse to a
     * country different from shipFromCountryCode. It then rebuilds the supply-type dropdown from a
     * fresh list. For Korea, collection is removed and a selected collection is replaced by the
     * intent's default; a supply type that is no longer offered leaves the dropdown blank with its
     * label hidden. In-country sale types copy the ship-from text into ship-to. The selection is
     * logged on every call.
     */
    final void onShipFromCountryChanged() {
        String countryName = shipFromCountryField.getText().toString();

        if (isValidCountryText(countryName)) {
            CountryCode countryCode = CountryCode.getByAlpha2Code(countryName.substring(0, 2));
            if (countryCode != null && countryCode != shipFromCountryCode) {
                shipFromCountryCode = countryCode;
                String formerSupplyType = supplyType;
                List<String> supplyTypes = SomSupplyType.getResourceNameList();
                // The old controller's listener is detached before a replacement is built for the
                // same view.
                supplyTypeDropdown.detachListener();

                if (CountryCode.KOREA_REPUBLIC_OF.equals(countryCode)) {
                    if (StringUtils.equals(formerSupplyType, SomSupplyType.COLLECTION.getStringResName())) {
                        formerSupplyType = getIntent().getStringExtra(getString(R.string.delivery_default_supply_type_key));
                    }
                    supplyTypes.remove(SomSupplyType.COLLECTION.getStringResName());
                }

                // Example: collection is chosen and then Korea is entered. Collection is swapped
                // for the intent default, and if that default is also missing from the reduced
                // list, the rebuilt dropdown starts blank. The supplyType field itself is not
                // changed here.
                formerSupplyType = supplyTypes.contains(formerSupplyType) ? formerSupplyType : getString(R.string.empty_string);
                if (formerSupplyType.equals(getString(R.string.empty_string))) {
                    findViewById(R.id.supply_type_label).setVisibility(View.INVISIBLE);
                }
                supplyTypeDropdown = createDropdown(supplyTypes,
                        R.id.supply_type_dropdown, R.id.supply_type_label,
                        getString(R.string.supply_type_label),
                        getString(R.string.create_delivery_supply_type_broadcast_destination),
                        formerSupplyType);
                if (saleType != null && (saleType.equals(SaleType.RETURN_IN_COUNTRY.getStringResName())
                    || saleType.equals(SaleType.SALE_IN_COUNTRY.getStringResName())
                    || saleType.equals(SaleType.TRANSFER_IN_COUNTRY.getStringResName()))) {
                    shipToCountryField.setText(countryName);
                    shipToCountryField.setSelection(countryName.length());
                }
            }
        }
        LogRecord enterScreen = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.SHIP_FROM_COUNTRY_SELECTED,
                getString(R.string.selected_ship_from_country) + getString(R.string.colon_separator) + countryName,
                getDeliveryNumber());
        logger.log(enterScreen);
    }

    /**
     * For a parsed ship-to country, EU members hide both business layouts and clear their text.
     * China, the United States and Korea show the carrier list; Brazil shows it but clears both
     * location fields. Any other country hides the list and clears the locations and every carrier
     * field. Text under two characters or without a matching code changes nothing, but it is still
     * logged.
     */
    final void onShipToCountryChanged() {
        String countryName = shipToCountryField.getText().toString();

        if (isValidCountryText(countryName)) {
            CountryCode countryCode = CountryCode.getByAlpha2Code(countryName.substring(0, 2));
            if (countryCode != null) {
                int businessVisibility = countryCode.isEuropeanUnion() ? View.GONE : View.VISIBLE;
                fromBusinessLayout.setVisibility(businessVisibility);
                toBusinessLayout.setVisibility(businessVisibility);
                if (View.GONE == businessVisibility) {
                    fromBusinessField.setText(getString(R.string.empty_string));
                    toBusinessField.setText(getString(R.string.empty_string));
                }
                switch (countryCode) {
                    case CHINA:
                    case UNITED_STATES:
                    case KOREA_REPUBLIC_OF:
                        carrierListLayout.setVisibility(View.VISIBLE);
                        break;
                    case BRAZIL:
                        shipFromLocationField.setText(getString(R.string.empty_string));
                        shipToLocationField.setText(getString(R.string.empty_string));
                        carrierListLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        carrierListLayout.setVisibility(View.GONE);
                        shipFromLocationField.setText(getString(R.string.empty_string));
                        shipToLocationField.setText(getString(R.string.empty_string));
                        carrierFields.forEach(carrierField -> carrierField.setText(getString(R.string.empty_string)));
                }
            }
        }
        LogRecord enterScreen = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.SHIP_TO_COUNTRY_SELECTED,
                getString(R.string.selected_ship_to_country) + getString(R.string.colon_separator) + countryName,
                getDeliveryNumber());
        logger.log(enterScreen);
    }

    /**
     * Must run before anything reads the fields. Each text field is registered in textFieldsById
     * under the resource id that names its saved-state key, and all of them become focus-tracked
     * views.
     */
    private void bindCoreViews() {
        deliveryNumberView = findViewById(R.id.delivery_number_text_view);
        shipmentDateField = findViewById(R.id.shipment_date_edit_text);
        shipFromCountryField = findViewById(R.id.ship_from_country_edit_text);
        shipToCountryField = findViewById(R.id.ship_to_country_edit_text);
        fromBusinessField = findViewById(R.id.from_business_edit_text);
        toBusinessField = findViewById(R.id.to_business_edit_text);
        shipFromLocationField = findViewById(R.id.ship_from_location_edit_text);
        shipToLocationField = findViewById(R.id.ship_to_location_edit_text);
        transactionIdField = findViewById(R.id.transaction_id_edit_text);
        transactionIdField.setOnFocusChangeListener(focusChangeListener);
        transactionDateField = findViewById(R.id.transaction_date_edit_text);
        deliveryInspectionDateField = findViewById(R.id.delivery_inspection_date_edit_text);
        deliveryInspectionNoteField = findViewById(R.id.delivery_inspection_note_edit_text);
        submitButton = findViewById(R.id.shipping_submit_button);

        textFieldsById.put(R.string.create_delivery_shipment_date_text_field, shipmentDateField);
        textFieldsById.put(R.string.create_delivery_ship_from_country_typeahead_field, shipFromCountryField);
        textFieldsById.put(R.string.create_delivery_ship_to_country_typeahead_field, shipToCountryField);
        textFieldsById.put(R.string.create_delivery_from_business_typeahead_field, fromBusinessField);
        textFieldsById.put(R.string.create_delivery_to_business_typeahead_field, toBusinessField);
        textFieldsById.put(R.string.create_delivery_ship_from_location_typeahead_field, shipFromLocationField);
        textFieldsById.put(R.string.create_delivery_ship_to_location_typeahead_field, shipToLocationField);
        textFieldsById.put(R.string.create_delivery_transaction_id_text_field, transactionIdField);
        textFieldsById.put(R.string.create_delivery_transaction_date_text_field, transactionDateField);
        textFieldsById.put(R.string.create_delivery_delivery_inspection_date_text_field, deliveryInspectionDateField);
        textFieldsById.put(R.string.create_delivery_delivery_inspection_note_text_field, deliveryInspectionNoteField);

        fieldViews.addAll(textFieldsById.values());
    }

    private void bindLocationViews() {
        fromBusinessLayout = findViewById(R.id.from_business_layout);
        toBusinessLayout = findViewById(R.id.to_business_layout);
        ConstraintLayout shipFromLocationLayout = findViewById(R.id.ship_from_location_layout);
        ConstraintLayout shipToLocationLayout = findViewById(R.id.ship_to_location_layout);
        carrierListLayout = findViewById(R.id.transportation_carrier_list_layout);
    }

    /**
     * Wires the from-business field with a debouncer that posts message 100 after 500 ms, the
     * shared adapter, FromBusinessWatcher to restart the delay while typing, and a log entry when
     * a suggestion is picked. The three setup methods below do the same for their own fields.
     */
    private void setupFromBusiness() {
        searchCallback = this::onSearchTextChanged;
        fromBusinessSearch = new SearchDebouncer(100, 500, fromBusinessField, searchCallback);
        configureAutoComplete(fromBusinessField);
        fromBusinessField.addTextChangedListener(new FromBusinessWatcher(this));
        fromBusinessField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogRecord fromBusinessSelected = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.FROM_BUSINESS_SELECTED,
                        getString(R.string.selected_from_business) + getString(R.string.colon_separator) + fromBusinessField.getText().toString(),
                        getDeliveryNumber());
                logger.log(fromBusinessSelected);
            }
        });
    }

    private void setupShipFromLocation() {
        searchCallback = this::onSearchTextChanged;
        shipFromLocationSearch = new SearchDebouncer(100, 500, shipFromLocationField, searchCallback);
        configureAutoComplete(shipFromLocationField);
        shipFromLocationField.addTextChangedListener(new ShipFromLocationWatcher(this));
        shipFromLocationField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogRecord shipFromSelected = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.SHIP_FROM_LOCATION_SELECTED,
                        getString(R.string.selected_ship_from_location) + getString(R.string.colon_separator) + shipFromLocationField.getText().toString(),
                        getDeliveryNumber());
                logger.log(shipFromSelected);
            }
        });
    }

    /**
     * Needs at least two characters, the length the alpha-2 lookups take with substring(0, 2).
     */
    private boolean isValidCountryText(final String countryName) {
        return StringUtils.isNotEmpty(countryName) && countryName.length() >= 2;
    }

    private void setupShipToLocation() {
        searchCallback = this::onSearchTextChanged;
        shipToLocationSearch = new SearchDebouncer(100, 500, shipToLocationField, searchCallback);
        configureAutoComplete(shipToLocationField);
        shipToLocationField.addTextChangedListener(new ShipToLocationWatcher(this));
        shipToLocationField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogRecord shipFromSelected = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.SHIP_TO_LOCATION_SELECTED,
                        getString(R.string.selected_ship_to_location) + getString(R.string.colon_separator) + shipToLocationField.getText().toString(),
                        getDeliveryNumber());
                logger.log(shipFromSelected);
            }
        });
    }

    private void setupToBusiness() {
        searchCallback = this::onSearchTextChanged;
        toBusinessSearch = new SearchDebouncer(100, 500, toBusinessField, searchCallback);
        configureAutoComplete(toBusinessField);
        toBusinessField.addTextChangedListener(new ToBusinessWatcher(this));
        toBusinessField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogRecord toBusinessSelected = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.TO_BUSINESS_SELECTED,
                        getString(R.string.selected_to_business) + getString(R.string.colon_separator) + toBusinessField.getText().toString(),
                        getDeliveryNumber());
                logger.log(toBusinessSelected);
            }
        });
    }

    /**
     * Transaction ID edits only refresh the submit button; no lookup is attached to this field.
     */
    private void setupTransactionIdWatcher() {
        transactionIdField.addTextChangedListener(new SimpleTextWatcher());
    }

    /**
     * Example: ship-from and ship-to both parse to US, the business layouts are visible and both
     * business fields are blank. nonEuropeanLocations is then true, so the check fails until both
     * fields are filled. With ship-from US and an EU ship-to, both flags are false and the check
     * passes.
     */
    private boolean isLocationValid() {
        CountryCode shipToCountryCode = getCountryCode(shipToCountryField).orElse(null);
        CountryCode shipFromCountryCode = getCountryCode(shipFromCountryField).orElse(null);
        boolean hideLocations = areLocationsHidden();
        boolean nonEuropeanLocations = areBothNonEuropean(shipToCountryCode, shipFromCountryCode);
        // True when ship-from is outside the EU, ship-to is China, the United States or Korea, and
        // the sale type is an in-country or export transfer or sale; return types never set it.
        boolean exportNonEuropeanLocations = shipFromCountryCode != null &&
                !shipFromCountryCode.isEuropeanUnion() && isCarrierCountry(shipToCountryCode) && isTransferOrSale();
        boolean locationsFilled = areBusinessFieldsFilled();
        // business fields are only required when visible and the countries call for them
        return hideLocations
                || !(nonEuropeanLocations || exportNonEuropeanLocations)
                || locationsFilled;
    }

    private boolean isExportSaleType() {
        return StringUtils.equals(saleType, SaleType.TRANSFER_EXPORT.getStringResName())
                || StringUtils.equals(saleType, SaleType.RETURN_EXPORT.getStringResName())
                || StringUtils.equals(saleType, SaleType.SALE_EXPORT.getStringResName());
    }

    private boolean isCarrierCountry(CountryCode shipToCountryCode) {
        return shipToCountryCode == CountryCode.CHINA ||
                shipToCountryCode == CountryCode.UNITED_STATES ||
                shipToCountryCode == CountryCode.KOREA_REPUBLIC_OF;
    }

    private boolean areBothNonEuropean(CountryCode shipToCountryCode, CountryCode shipFromCountryCode) {
        return shipToCountryCode != null && !shipToCountryCode.isEuropeanUnion() &&
                shipFromCountryCode != null && !shipFromCountryCode.isEuropeanUnion();
    }

    private boolean isTransferOrSale() {
        return StringUtils.equals(saleType,
                SaleType.TRANSFER_IN_COUNTRY.getStringResName())
                || StringUtils.equals(saleType,
                SaleType.TRANSFER_EXPORT.getStringResName())
                || StringUtils.equals(saleType,
                SaleType.SALE_IN_COUNTRY.getStringResName())
                || StringUtils.equals(saleType,
                SaleType.SALE_EXPORT.getStringResName());
    }

    private boolean isShipFromValid() {
        return !shipToEditable || StringUtils.isNotEmpty(shipFromCountryField.getText().toString());
    }

    /**
     * Passes when either business field or the ship-to country field has text; any one of the
     * three is enough.
     */
    private boolean hasAnyBusinessInput() {
        return StringUtils.isNotEmpty(fromBusinessField.getText().toString())
                || StringUtils.isNotEmpty(toBusinessField.getText().toString())
                || StringUtils.isNotEmpty(shipToCountryField.getText().toString());
    }

    /**
     * Only a Korean ship-from combined with an in-country or export sale requires a supply type.
     * Example: ship-from text starting with KR, sale export and no supply type fails, while a
     * transfer type or any other country passes.
     */
    private boolean isKoreaSaleValid() {
        String shipFromCountryCode = shipFromCountryField.getText().toString();
        boolean validFromInput = isValidCountryText(shipFromCountryCode);
        if (!validFromInput) {
            return true;
        }
        CountryCode shipFromCountry = CountryCode.getByAlpha2Code(shipFromCountryCode.substring(0, 2));

        return shipFromCountry != CountryCode.KOREA_REPUBLIC_OF || !(StringUtils.equals(saleType,
                SaleType.SALE_IN_COUNTRY.getStringResName()) ||
                StringUtils.equals(saleType,
                        SaleType.SALE_EXPORT.getStringResName())) || !StringUtils.isEmpty(supplyType);
    }

    /**
     * Keeps one entry per carrier row in row order, including null for a row whose text is blank
     * or is not a lookup result.
     */
    private void setCarrierList(SaveNewDeliveryRequest request) {
        List<CompanyLocationIdentifier> carrierList = new ArrayList<>();
        for (int i = 0; i < carrierFields.size(); i++) {
            AutoCompleteTextView carrierField = carrierFields.get(i);
            String carrierText = carrierField.getText().toString();
            CompanyLocationIdentifier carrier = locationIdentifiersByName.get(carrierText);
            carrierList.add(carrier);
        }
        request.setTransportationCarrier(carrierList);
    }

    /**
     * The intent's default sale and supply types are enum constant names that valueOf turns into
     * resource names, and it throws IllegalArgumentException for an unknown name; empty or None
     * means no default. Transaction ID type always starts on shipment_number, and both inspections
     * start unselected. When the company country is Korea, collection is removed from the supply
     * types and a collection default becomes None. Receivers are registered only after all five
     * controllers exist.
     */
    private void setupDropdowns(String defaultSaleType, String defaultSupplyType) {
        saleTypeDropdown = createDropdown(SaleType.getStringResNameList(), R.id.sale_type_dropdown,
                R.id.sale_type_label, getString(R.string.sale_type_label),
                getString(R.string.create_delivery_sale_type_broadcast_destination),
                isEmptyOrNone(defaultSaleType) ? getString(R.string.empty_string) : SaleType.valueOf(defaultSaleType).getStringResName());
        // saleType gets the same default the dropdown shows, because updateSaleTypeUi below calls
        // equals on it.
        saleType = isEmptyOrNone(defaultSaleType) ? getString(R.string.empty_string) : SaleType.valueOf(defaultSaleType).getStringResName();

        transactionIdTypeDropdown = createDropdown(TransactionIdType.getSomTransactionIdTypeList(), R.id.transaction_id_type_dropdown,
                R.id.transaction_id_type_label, getString(R.string.transaction_id_type_label),
                getString(R.string.create_delivery_transaction_id_type_broadcast_destination),
                "shipment_number");
        String companyCountry = getCompanyCountry();
        List<String> supplyTypes = SomSupplyType.getResourceNameList();
        if (!StringUtils.isEmpty(companyCountry)
                && CountryCode.KOREA_REPUBLIC_OF.equals(CountryCode.getByCountryName(companyCountry))) {
            supplyTypes.remove(SomSupplyType.COLLECTION.getStringResName());
            if (StringUtils.equals(defaultSupplyType, SomSupplyType.COLLECTION.name())) {
                defaultSupplyType = "None";
            }
        }
        supplyTypeDropdown = createDropdown(supplyTypes, R.id.supply_type_dropdown,
                R.id.supply_type_label, getString(R.string.supply_type_label),
                getString(R.string.create_delivery_supply_type_broadcast_destination),
                isEmptyOrNone(defaultSupplyType) ? getString(R.string.empty_string) : SomSupplyType.valueOf(defaultSupplyType).getStringResName());
        deliveryInspectionDropdown = createDropdown(DeliveryInspection.getStringResNameList(), R.id.delivery_inspection_dropdown,
                R.id.delivery_inspection_label, getString(R.string.delivery_inspection_label),
                getString(R.string.create_delivery_delivery_inspection_broadcast_destination),
                "");
        aggregationInspectionDropdown = createDropdown(AggregationInspection.getStringResNameList(), R.id.aggregation_inspection_dropdown,
                R.id.aggregation_inspection_label, getString(R.string.aggregation_inspection_label),
                getString(R.string.create_delivery_aggregation_inspection_broadcast_destination),
                "");

        dropdownsById.put(R.string.create_delivery_sale_type_dropdown_field, saleTypeDropdown);
        dropdownsById.put(R.string.create_delivery_transaction_id_type_dropdown_field, transactionIdTypeDropdown);
        dropdownsById.put(R.string.create_delivery_supply_type_dropdown_field, supplyTypeDropdown);
        dropdownsById.put(R.string.create_delivery_delivery_inspection_dropdown_field, deliveryInspectionDropdown);
        dropdownsById.put(R.string.create_delivery_aggregation_inspection_dropdown_field, aggregationInspectionDropdown);

        fieldViews.add(findViewById(R.id.sale_type_dropdown));
        fieldViews.add(findViewById(R.id.transaction_id_type_dropdown));
        fieldViews.add(findViewById(R.id.supply_type_dropdown));
        fieldViews.add(findViewById(R.id.delivery_inspection_dropdown));
        fieldViews.add(findViewById(R.id.aggregation_inspection_dropdown));

        registerReceivers();
        updateSaleTypeUi();
    }

    /**
     * A default that is empty or None, in any case, creates the controller with no preselection.
     * Otherwise StringResHelper turns the resource name into its display string before it is
     * passed on.
     */
    private SpinnerController createDropdown(List<String> values, int needsId, int labelId,
                                             String label, String watcher, String defaultValue) {
        SpinnerController dropdown;
        if (StringUtils.isNotEmpty(defaultValue) && !StringUtils.equalsIgnoreCase("None", defaultValue)) {
            dropdown = new SpinnerController(values, needsId, labelId,
                    label, watcher, this, StringResHelper.getStringFromResourceName(this, defaultValue));
        } else {
            dropdown = new SpinnerController(values, needsId, labelId,
                    label, watcher, this);
        }
        return dropdown;
    }

    /**
     * Appends month and day, each passed through getTwoDigitValue, to the year; callers pass a
     * one-based month.
     */
    private String formatDate(int year, int month, int day) {
        return year
                + DateHelper.getTwoDigitValue(String.valueOf(month))
                + DateHelper.getTwoDigitValue(String.valueOf(day));
    }

    /**
     * Does nothing when only one row exists. The debouncer is removed by the field's index before
     * the field leaves carrierFields; in the opposite order, indexOf would return -1 and the
     * remove would throw. Example: removing the second of three rows drops index 1 from
     * searchHandlers and then the field, leaving both lists at length 2.
     */
    private void removeCarrierRow(View carrierList, AutoCompleteTextView carrierField) {
        if (carrierRows.size() > 1) {
            LinearLayout carrierListView = findViewById(R.id.row_transporation_carrier_list);
            carrierListView.removeView(carrierList);
            carrierRows.remove(carrierList);
            searchHandlers.remove(carrierFields.indexOf(carrierField));
            carrierFields.remove(carrierField);
            fieldViews.remove(carrierField);
            if (carrierRows.size() == 1) {
                disableRemoveButton(carrierRows.get(0));
            }
        }
    }

    /**
     * Applies only non-empty saved text and moves the cursor to its end.
     */
    private void restoreText(SessionState restoredState, int textId, String log, EditText textView) {
        String name = (String) restoredState.getAttribute(getString(textId));
        if (StringUtils.isNotEmpty(name)) {
            logger.log(Level.FINE, log + name);
            textView.setText(name);
            textView.setSelection(name.length());
        }
    }

    /**
     * Text equal to the empty_string resource is not saved, so no attribute is added for it.
     */
    private void saveText(SessionState saveState, TextView textView, String log, int nameId) {
        String name = textView.getText().toString();
        if (!StringUtils.equals(getString(R.string.empty_string), name)) {
            logger.log(Level.FINE, log + name);
            saveState.setAttribute(getString(nameId), name);
        }
    }

    /**
     * Only positions above 0 are saved, as decimal strings; position 3 is stored as the string 3,
     * and position 0 stores nothing.
     */
    private void saveDropdownPosition(SessionState saveState, SpinnerController dropdown, String log, int nameId) {
        int dropdownPosition = dropdown.getSelectedPosition();
        if (dropdownPosition > 0) {
            logger.log(Level.FINE, log + dropdownPosition);
            saveState.setAttribute(getString(nameId),
                    Integer.toString(dropdownPosition));
        }
    }

    /**
     * Records the debouncer for onLocationListReceived, disables the other lookup fields, and
     * queries the presenter with the field's current text.
     */
    private void performSearch(SearchDebouncer handler, AutoCompleteTextView field) {
        activeLookup = handler;
        disableOtherFields(field);
        presenter.queryTag(field.getText().toString());
    }
}
