/*
 * Runs the shared commission status-update screen, where the user picks an item status, chooses a
 * reason code and scans serial numbers to submit. resetUiState reads the configuration from the
 * launching intent and sets up the item-status dropdown in one of two ways. If a usable default
 * status exists, it preselects that status and unlocks serial entry. Otherwise serial entry stays
 * locked until the user picks a status. The pick arrives through a local broadcast, is kept in
 * itemStatus and is sent as the warning argument of the update request. The reason code is kept
 * only in the look of two buttons, and both it and the dropdown position are saved to and restored
 * from SessionState.
 */
package com.bralario.statusupdate.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.AnalyticsModule;
import com.bralario.core.AnalyticsEventType;
import com.bralario.core.SessionState;
import com.bralario.core.data.SitApplicationConfigurationParcel;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.StringResHelper;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.SpinnerController;
import com.bralario.iot.shared.messages.configuration.SitApplicationConfiguration;
import com.bralario.iot.shared.messages.scan.ContainerScanResponse;
import com.bralario.iot.shared.messages.som.SomContainer;
import com.bralario.iot.shared.messages.statusupdate.ItemStatus;
import com.bralario.iot.shared.messages.statusupdate.ReasonCode;
import com.bralario.iot.shared.messages.statusupdate.SerialNumberStatus;
import com.bralario.iot.shared.messages.statusupdate.StatusAttribute;
import com.bralario.iot.shared.messages.transaction.TransactionIdType;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * This class presents the status update page to update available packaging status
 */

public abstract class AbstractCommissionActivity extends BaseStatusUpdateActivity implements StatusUpdateView{
    private static final Logger logger = Logger.getLogger(AbstractCommissionActivity.class.getName());

    /**
     * Filled by loadConfiguration from the intent extra; it is null until resetUiState or
     * loadConfiguration has run.
     */
    protected SitApplicationConfiguration configuration;
    /**
     * Holds the last status chosen in the dropdown, set by onItemStatusSelected and returned by
     * getWarning. It stays null until the user makes a choice.
     */
    protected String itemStatus;
    protected SpinnerController itemStatusDropdown;

    /**
     * Listens for the item_status_broadcast action, the same action string given to
     * SpinnerController. It is registered in registerFormattingReceiver and unregistered in
     * onPause, so picks made while paused are not received.
     */
    BroadcastReceiver itemStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String itemStatus = intent.getStringExtra(getString(R.string.dropdown_selected_item));
            onItemStatusSelected(itemStatus);
        }
    };

    @Override
    protected void startUpdate() {
        showSuccessSnackbar(getString(R.string.available_update_completed));
    }

    @Override
    protected void sendUpdateRequest(){
        // The third argument is getWarning, which here is the chosen item status rather than a
        // warning message; getStatusAttribute always supplies null on this screen.
        presenter.submitStatusUpdate(getReasonCode(), getStatusAttribute(), getWarning());

    }

    protected List<String> getItemStatusNames() {
    return ItemStatus.getItemStatusList();
    }

    /**
     * Used when hasValidDefaultItemStatus is true. The dropdown is built with the default status's
     * display string as its initial selection, so serial entry can start at once without a pick.
     */
    protected void setupWithDefaultItemStatus() {
        serialNumberEdit.requestFocus();
        itemStatusDropdown = new SpinnerController(getItemStatusNames(),
                R.id.item_status_dropdown, R.id.item_status_label, getString(R.string.item_status),
                getString(R.string.item_status_broadcast), this,
                StringResHelper.getStringFromResourceName(this, ItemStatus.valueOf(configuration.getDefaultItemStatus())
                .getStringResName()));
        itemStatusDropdown.setEnabled(true);
        setSerialNumberEnabled(true);
    }

    protected void setupItemStatusDropdown() {
        itemStatusDropdown = new SpinnerController(getItemStatusNames(), R.id.item_status_dropdown, R.id.item_status_label,
                getString(R.string.item_status), getString(R.string.item_status_broadcast), this);
        // On a fresh screen the dropdown stays in whatever state SpinnerController starts in. Only
        // a screen restored from saved state enables it here, so the restored selection can be
        // changed.
        if(restoringState)
        {
            itemStatusDropdown.setEnabled(true);
        }
        //requires the user to select the status prior to scanning serial number
        setSerialNumberEnabled(false);
        // Focus goes to the reason-code button while serial entry is locked, so the first input is
        // not lost in a disabled field.
        focusReasonCode();
    }

    protected void loadConfiguration() {
        // The intent extra is rewritten by applyConfiguration, so a new configuration only takes
        // effect once this method runs again.
        SitApplicationConfigurationParcel configParcel =
                getIntent().getParcelableExtra(getString(R.string.configuration));
        configuration = configParcel.getConfiguration();
    }

    public boolean hasValidDefaultItemStatus() {
        // The && checks short-circuit, so "None" in any case, null or empty values return false
        // before valueOf is reached. For example, "none" fails the first check. A status whose
        // resource name is missing from getItemStatusNames also returns false.
        return !"None".equalsIgnoreCase(configuration
                .getDefaultItemStatus()) && StringUtils
                .isNotEmpty(configuration.getDefaultItemStatus()) &&
                getItemStatusNames().contains(ItemStatus.valueOf(configuration
                        .getDefaultItemStatus()).getStringResName());
    }

    protected void focusReasonCode() {
    findViewById(R.id.reason_code_update).requestFocus();
    }

    @Override
    public SessionState getScreenState() {
        SessionState state = super.getScreenState();
        saveReasonCode(state);

        // Position 0 is never saved, so restoring a screen that had no real selection leaves the
        // dropdown as it was built.
        int itemStatusSelectedPosition = itemStatusDropdown.getSelectedPosition();

        if(itemStatusSelectedPosition > 0) {
            logger.log(Level.FINE, "SOM " + getScreenName() + " : saving item status dropdown position selection "
                    + itemStatusSelectedPosition);
            state.setAttribute(getString(R.string.item_status_dropdown_field), Integer.toString(itemStatusSelectedPosition));
        }

        return state;
    }

    @Override
    public SerialNumberStatus getSerialNumberStatus() {
    return SerialNumberStatus.COMMISSIONED;
    }

    @Override
    public void setScreenState(SessionState sessionState) {
        super.setScreenState(sessionState);
        restoreReasonCode(sessionState);
        // Reads the position back from the same key that getScreenState writes. The reason code
        // has already been reapplied to its buttons by this point.
        applyIntField(sessionState, R.string.item_status_dropdown_field,
                "SOM Decom: restoring item status dropdown field", itemStatusDropdown);
    }

    @Override
    public void handleContainer(SomContainer container) {
        super.handleContainer(container);
        //disable item status drop down
        itemStatusDropdown.setEnabled(false);
    }

    @Override
    protected AnalyticsEventType getUpdateContext() {
        return AnalyticsEventType.COMMISSION;
    }

    protected void saveReasonCode(SessionState state) {

        ReasonCode reasonCode = getReasonCode();

        if (reasonCode != null) {
            // Stored by enum name so that restoreReasonCode can rebuild it with
            // ReasonCode.valueOf.
            state.setAttribute(getString(R.string.reason_code), reasonCode.name());
        }
    }

    @Override
    public void handleScanResponse(ContainerScanResponse response) {
        super.handleScanResponse(response);
        itemStatusDropdown.setEnabled(true);
    }

    @Override
    protected AnalyticsModule getAnalyticsModule() {
    return AnalyticsModule.COMMISSION;
    }

    protected void restoreReasonCode(SessionState sessionState) {

        if (sessionState.getAttribute(getString(R.string.reason_code)) != null) {
            String reasonCodeString = (String) sessionState.getAttribute(getString(R.string.reason_code));
            ReasonCode reasonCode = ReasonCode.valueOf(reasonCodeString);
            // Any stored code other than STATUS_UPDATE selects the "incorrect" button. Calling
            // updateReasonCodeSelection here only restyles the buttons while containerCount is 0.
            int id = reasonCode == ReasonCode.STATUS_UPDATE ?
                    R.id.reason_code_update :
                    R.id.reason_code_incorrect;
            updateReasonCodeSelection(findViewById(id));
        }
    }

    @Override
    public void applyConfiguration(SitApplicationConfiguration config) {
        // Only updates the intent extra. The field configuration keeps its old value until
        // loadConfiguration runs.
        this.getIntent().putExtra(getString(R.string.configuration), new SitApplicationConfigurationParcel(config));
    }

    @Override
    protected StatusAttribute getStatusAttribute() {
        return null;
    }

    @Override
    public void cancelClicked(View view) {
        super.cancelClicked(view);
    }

    @Override
    protected ReasonCode getReasonCode() {
        // The reason code is inferred from how the update button looks, not from a stored field.
        // The button counts as selected only when its current text color equals R.color.white. Any
        // other color, including a style that does not set white, yields INCORRECT_STATUS.
        Button reasonUpdate = (Button) findViewById(R.id.reason_code_update);
        int textColor = reasonUpdate.getCurrentTextColor();
        int selectedTextColorCode = getResources().getColor(R.color.white, getTheme());
        return textColor == selectedTextColorCode ? ReasonCode.STATUS_UPDATE : ReasonCode.INCORRECT_STATUS;
    }

    @Override
    protected void showContainerStatus(SomContainer somContainer) {
        TableRow attributesRow = ((TableRow)findViewById(R.id.status_update_attributes_layout));
        int attributesRowVisibility = View.VISIBLE;
        // Shows the attributes row only for containers that have an attribute. A null attribute
        // hides the row with GONE, so it takes up no space.
        if(somContainer.getAttribute() != null) {
            TextView statusTextView = (TextView) findViewById(R.id.status_update_attributes);
            statusTextView.setText(StringResHelper.getStringFromResourceName(this,
                    somContainer.getAttribute().getStringResName()));

        }
        else
            {
            attributesRowVisibility = View.GONE;
            }
        attributesRow.setVisibility(attributesRowVisibility);

        super.showContainerStatus(somContainer);
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.STATUS_UPDATE_COMMISSION;
    }

    @Override
    public String getScreenName() {
        return getString(R.string.status_update_commission);
    }

    @Override
    protected String getSubmitPromptText() {
        return getString(R.string.status_available_complete_prompt_title);
    }

    protected void setSerialNumberEnabled(boolean enabled) {
        findViewById(R.id.serial_number_input).setEnabled(enabled);
    }
    @Override
    public String getWarning() {
        return itemStatus;
    }

    @Override
    public void resetUiState() {
        loadConfiguration();

        if(!hasValidDefaultItemStatus()) {
            setupItemStatusDropdown();
        } else {
            setupWithDefaultItemStatus();
        }
    }
    @Override
    protected boolean hasPendingContainer() {
        return false;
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
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(itemStatusReceiver);
    }

    @Override
    public void optionsMenuClicked(View view) {
        super.optionsMenuClicked(view);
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
    itemStatusDropdown.detachListener();
    }


    /**
     * Shows the status label, saves the choice for getWarning and unlocks the serial input that
     * setupItemStatusDropdown locked. It then logs the pick, using the status resource name as its
     * display string.
     */
    protected void onItemStatusSelected(String itemStatus) {
        TextView itemStatusLabel = (TextView) findViewById(R.id.item_status_label);
        itemStatusLabel.setVisibility(View.VISIBLE);
        this.itemStatus = itemStatus;
        serialNumberEdit.setEnabled(true);
        serialNumberEdit.requestFocus();
        setSerialNumberEnabled(true);

        LogRecord log = LogEventHelper.buildLogRecord(Level.INFO, getCategoryType(), ActionType.ITEM_STATUS_SELECTED,
                "Item Status " + StringResHelper.getStringFromResourceName(this, itemStatus) + " selected", "");
        logger.log(log);
    }

    @Override
    public void updateReasonCodeSelection(View view) {
        // Once any container has been counted, clicks leave both buttons unchanged, which freezes
        // the reason code that getReasonCode reads.
        if (containerCount == 0) {
            Button button = (Button) view;

            // The clicked button gets the selected style, and the other of the two buttons is set
            // to the unselected style. This keeps exactly one button matching the text color that
            // getReasonCode checks for.
            button.setTextAppearance(R.style.selected_radio);
            button.setBackground(getResources().getDrawable(R.drawable.selected_radio, getTheme()));

            Button other = (R.id.reason_code_update) == view.getId() ?
                    (Button) findViewById(R.id.reason_code_incorrect) :
                    (Button) findViewById(R.id.reason_code_update);
            other.setTextAppearance(R.style.unselected_radio);
            other.setBackground(getResources().getDrawable(R.drawable.unselected_radio, getTheme()));
        }
    }
    @Override
    protected void resetAll() {
        super.resetAll();
        // INVISIBLE hides the label but keeps its layout space; onItemStatusSelected makes it
        // visible again.
        findViewById(R.id.item_status_label).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void registerFormattingReceiver() {
        super.registerFormattingReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(itemStatusReceiver,
                new IntentFilter(getString(R.string.item_status_broadcast)));
    }
}
