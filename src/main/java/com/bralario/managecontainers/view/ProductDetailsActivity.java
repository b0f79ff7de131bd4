/*
 * Shows one product-details screen. On each resume, the serial number and unit-of-measure extras
 * of the launching Intent are copied into two text views. getRows hands the Intent's parcelable
 * list to the table as its rows. onCreate constructs a TableRowBuilder with this activity as the
 * TableDataSource, after super.onCreate has run.
 */
package com.bralario.managecontainers.view;

import android.os.Bundle;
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
 * Displays the Product Details screen, showing the product rows in a Table.
 */
public class ProductDetailsActivity extends BaseActivity implements ActivityView, TableDataSource {

    private static final Logger logger = Logger.getLogger(ProductDetailsActivity.class.getName());

    /**
     * Reads both extras again on every call, so each resume redraws them from the current Intent.
     * A missing extra yields null, and the TextView then shows no text.
     */
    private void disableScanner() {
        String serialNumber = getIntent().getStringExtra(getString(R.string.serial_number_key));
        TextView serialNumberView = findViewById(R.id.serial_number_value);
        serialNumberView.setText(serialNumber);

        String uom = getIntent().getStringExtra(getString(R.string.uomKey));
        TextView uomView = findViewById(R.id.uom_value);
        uomView.setText(uom);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_containers_product_details;
    }

    @Override
    public CategoryType getCategoryType() {
        return CategoryType.MANAGE_CONTAINERS_EXISTING_SSCC;
    }

    /**
     * There is no presenter. getScreenState returns null and setScreenState ignores its argument,
     * so this screen keeps no session state.
     */
    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * Builds a new list on each call, with three ids in product, lot, quantity order, so a caller
     * may change its copy without affecting later calls.
     */
    @Override
    public List<Integer> getDefaultColumnIds() {
        List<Integer> columnIds = new ArrayList<>();
        columnIds.add(R.id.product_details_product_background);
        columnIds.add(R.id.product_details_lot_background);
        columnIds.add(R.id.product_details_qty_background);
        return columnIds;
    }

    @Override
    protected com.bralario.core.SessionState getScreenState() {
        return null;
    }

    /**
     * Returns null when the Intent holds no list under that key. The same string resource also
     * serves as the screen name.
     */
    @Override
    public List<ItemSelection> getRows() {
        // Get the product details from the Intent
        return getIntent().getParcelableArrayListExtra(getString(R.string.sscc_product_details));
    }

    @Override
    protected void setScreenState(com.bralario.core.SessionState state) {
    }

    @Override
    public String getScreenName() {
        return getString(R.string.sscc_product_details);
    }

    /**
     * Logs the back press under the category from getCategoryType, then lets the base class handle
     * it.
     */
    @Override
    public void onBackPressed() {
        LogRecord logRecord = LogEventHelper.buildLogRecord(
                Level.INFO,
                getCategoryType(),
                ActionType.PRODUCT_DETAILS,
                "Back Pressed from Product Details ",
                ""
        );
        logger.log(logRecord);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.log(Level.INFO, "Existing SSCC screen for Serial Number Details created");
        super.onCreate(savedInstanceState);

        // The builder is not kept in a field. Its constructor gets this data source, the scroll
        // view, the row template view and the inflater. These lookups run only after
        // super.onCreate.
        new TableRowBuilder(
                this,
                findViewById(R.id.product_details_scroll_view),
                findViewById(R.id.product_details_table_row),
                this.getLayoutInflater()
        );
    }

    @Override
    protected void onPause() {
        logger.log(Level.INFO, "Existing SSCC screen for Serial Number Details paused");
        super.onPause();
    }

    @Override
    protected void onResume() {
        logger.log(Level.INFO, "Existing SSCC screen for Serial Number Details resumed");
        super.onResume();
        // Runs after super.onResume, so the text views are refilled on every return to this
        // screen.
        disableScanner();
    }
}
