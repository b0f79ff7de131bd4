/*
 * Shows a read-only table of the items aggregated to a parent container, with its serial number
 * and unit of measure above the table. All of this comes from the extras of the starting Intent.
 * TableRowBuilder takes this activity as its TableDataSource, so rows come from getRows and the
 * column template comes from getDefaultColumnIds. The screen has no presenter and keeps no session
 * state. getPresenter and getScreenState return null, and setScreenState ignores its argument. The
 * header labels are refilled on every resume, and a back press is logged as a structured event
 * before the normal back navigation.
 */
package com.bralario.managecontainers.view;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.ActivityView;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.TableDataSource;
import com.bralario.core.view.TableRowBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Activity that displays the serial numbers aggregated to a parent container
 *
 */
public class SerialNumberDetailsActivity extends BaseActivity implements TableDataSource, ActivityView {

    private static final Logger LOGGER = Logger.getLogger(SerialNumberDetailsActivity.class.getName());

    /**
     * Fills the serial number and unit-of-measure labels from Intent extras whose keys are string
     * resources; an absent extra yields null, which a TextView shows as empty text.
     */
    private void disableScanner() {
        TextView serialNumberValue = this.findViewById(R.id.serial_number_value);
        serialNumberValue
                .setText(getIntent().getStringExtra(getString(R.string.serial_number_key)));

        TextView uomValue = this.findViewById(R.id.uom_value);
        uomValue.setText(getIntent().getStringExtra(getString(R.string.uomKey)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_containers_serial_number_details;
    }

    @Override
    public CategoryType getCategoryType() {
        // Reports the existing SSCC category, which the back-press log record also uses.
        return CategoryType.MANAGE_CONTAINERS_EXISTING_SSCC;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public String getScreenName() {
        return this.getString(R.string.aggregated_serial_numbers);
    }

    @Override
    public boolean isRowClickable() {
        return false;
    }

    @Override
    public List<Integer> getDefaultColumnIds() {
        // A single default column: the template row id that onCreate also passes to
        // TableRowBuilder.
        List<Integer> defaultColumn = new ArrayList<>();
        defaultColumn.add(R.id.aggregated_sn_table_row);
        return defaultColumn;
    }

    @Override
    public List<ItemSelection> getRows() {
        // Returns null when the starting Intent carries no list under this key.
        return getIntent().getParcelableArrayListExtra(getString(R.string.associated_containers));
    }

    @Override
    public void onBackPressed() {
        // The empty last argument leaves the record's detail field blank.
        LogRecord record =
                LogEventHelper.buildLogRecord(Level.INFO, this.getCategoryType(), ActionType.SERIAL_NUMBER_DETAILS,
                        "Back Pressed from Serial Number Details ", "");
        LOGGER.log(record);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOGGER.log(Level.INFO, "Shipping screen for Serial Number Details created");
        super.onCreate(savedInstanceState);
        // The builder is not kept in a field; it receives this activity as data source together
        // with the scroll view and template row found in the current layout.
        new TableRowBuilder(this,
                (ScrollView) this.findViewById(R.id.aggregated_sn_scrollview),
                (TableRow) this.findViewById(R.id.aggregated_sn_table_row),
                getLayoutInflater());
    }

    @Override
    protected void onPause() {
        LOGGER.log(Level.INFO, "Existing SSCC screen for Serial Number Details paused");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LOGGER.log(Level.INFO, "Existing SSCC screen for Serial Number Details resumed");
        super.onResume();
        // Runs after super.onResume, so the labels are filled again each time the screen comes
        // back to the foreground.
        disableScanner();
    }

    @Override
    protected SessionState getScreenState() {
        // No state is saved for this screen, and setScreenState below ignores whatever it is
        // given.
        return null;
    }

    @Override
    protected void setScreenState(SessionState sessionState) {

    }

}
