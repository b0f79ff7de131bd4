/*
 * Shows the containers aggregated under a container being reserialized.
 * ReserializeProductActivity.serialNumberDetailsIntent supplies the associated_containers list,
 * the serial number and the packaging UOM. The list feeds a one-column table set up through
 * TableRowBuilder in onCreate, and its rows report as not clickable. The two text values are set
 * again on each resume.
 */
package com.bralario.managecontainers.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralario.core.SessionState;
import com.bralario.core.ItemSelection;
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
 * Activity for the Serial Number Details screen. In this screen the associated containers
 * passed in the Intent are shown.
 */
public class ReserializeSerialNumberDetailsActivity extends BaseActivity implements
        TableDataSource, ActivityView {

    private static final Logger logger =
            Logger.getLogger(ReserializeSerialNumberDetailsActivity.class.getName());

    /**
     * Runs on every resume, so the views follow the current Intent; missing extras show as empty
     * text.
     */
    private void disableScanner() {
        // Display the Serial Number from the Bundle
        String serialNumber = getIntent().getStringExtra(getString(R.string.serial_number_key));
        TextView serialNumberValueTextView = findViewById(R.id.serial_number_value);
        serialNumberValueTextView.setText(serialNumber);

        // Display the packaging UOM from the Bundle
        String packagingUomParcelable =
                getIntent().getStringExtra(getString(R.string.packaging_uom_parcelable));
        TextView packagingUomValueTextView = findViewById(R.id.packaging_uom_value);
        // Made visible before its text is set, even when the extra is null.
        packagingUomValueTextView.setVisibility(View.VISIBLE);
        packagingUomValueTextView.setText(packagingUomParcelable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_containers_reserialize_serial_number_details;
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.MANAGE_CONTAINERS_RESERIALIZE_PRODUCT;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * Tells the table that rows do not respond to clicks.
     */
    @Override
    public boolean isRowClickable() {
        return false;
    }

    /**
     * A single column; the same id is also passed as the row view to TableRowBuilder in onCreate.
     */
    @Override
    public List<Integer> getDefaultColumnIds() {
        List<Integer> columnIds = new ArrayList<>();
        columnIds.add(R.id.aggregated_sn_table_row);
        return columnIds;
    }

    /**
     * Returns null and setScreenState ignores its input, so no state is kept.
     */
    @Override
    protected SessionState getScreenState() {
        return null;
    }

    /**
     * The key matches serialNumberDetailsIntent; null when the extra is absent.
     */
    @Override
    public List<ItemSelection> getRows() {
        // Get the associated containers from the Intent
        return getIntent().getParcelableArrayListExtra(getString(R.string.associated_containers));
    }

    @Override
    protected void setScreenState(SessionState state) {
    }

    @Override
    public String getScreenName() {
        return getString(R.string.aggregated_serial_numbers);
    }

    /**
     * Logged with the SERIAL_NUMBER_DETAILS action under this screen's category before the base
     * class handles the back press.
     */
    @Override
    public void onBackPressed() {
        LogRecord logRecord = LogEventHelper.buildLogRecord(
                Level.INFO,
                getCategoryType(),
                ActionType.SERIAL_NUMBER_DETAILS,
                "Back Pressed from Serial Number Details ",
                ""
        );
        logger.log(logRecord);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.log(Level.INFO, "Reserialize Product screen for Serial Number Details created");
        // Table setup runs only after super.onCreate, and the builder is not stored in a field.
        super.onCreate(savedInstanceState);
        // Call TableRowBuilder for building the table for displaying the associated products
        new TableRowBuilder(
                this,
                findViewById(R.id.aggregated_sn_scrollview),
                findViewById(R.id.aggregated_sn_table_row),
                this.getLayoutInflater()
        );
    }

    @Override
    protected void onPause() {
        logger.log(Level.INFO, "Reserialize Product screen for Serial Number Details paused");
        super.onPause();
    }

    @Override
    protected void onResume() {
        logger.log(Level.INFO, "Reserialize Product screen for Serial Number Details resumed");
        super.onResume();
        // Runs after super.onResume.
        disableScanner();
    }

}
