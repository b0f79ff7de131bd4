/*
 * Shows the product rows of a container being reserialized. The three extras written by
 * ReserializeProductActivity.productDetailsIntent fill this screen: two go into text views on each
 * resume, and the product list feeds a table. That table's TableRowBuilder is made in onCreate
 * with this activity as data source. The screen has no presenter and keeps no session state.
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
 * Activity for the Product Details screen of Reserialize Product. The product rows passed in
 * the Intent are shown in a table.
 */
public class ReserializeProductDetailsActivity extends BaseActivity implements ActivityView,
        TableDataSource {

    private static final Logger logger = Logger.getLogger(
            ReserializeProductDetailsActivity.class.getName());

    /**
     * Runs on every resume, so both views follow the current Intent; a missing extra leaves a view
     * empty.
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
        // Visibility is set to VISIBLE before the text, even when the extra is null.
        packagingUomValueTextView.setVisibility(View.VISIBLE);
        packagingUomValueTextView.setText(packagingUomParcelable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_containers_reserialize_product_details;
    }

    /**
     * Also tags the back-press log record.
     */
    @Override
    public CategoryType getCategoryType() {
        return CategoryType.MANAGE_CONTAINERS_RESERIALIZE_PRODUCT;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * New list on each call, with product, lot and quantity ids in that order.
     */
    @Override
    public List<Integer> getDefaultColumnIds() {
        List<Integer> columnIds = new ArrayList<>();
        columnIds.add(R.id.product_details_product_background);
        columnIds.add(R.id.product_details_lot_background);
        columnIds.add(R.id.product_details_qty_background);
        return columnIds;
    }

    /**
     * Returns null and setScreenState ignores its input, so nothing is saved or restored here.
     */
    @Override
    protected SessionState getScreenState() {
        return null;
    }

    /**
     * Reads the list under the same key productDetailsIntent writes; null when absent.
     */
    @Override
    public List<ItemSelection> getRows() {
        // Get the product details from the Intent
        return getIntent().getParcelableArrayListExtra(getString(R.string.sscc_product_details));
    }

    @Override
    protected void setScreenState(SessionState state) {
    }

    /**
     * The title reuses the string resource that also serves as the rows' extra key.
     */
    @Override
    public String getScreenName() {
        return getString(R.string.sscc_product_details);
    }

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
        logger.log(Level.INFO, "Reserialize Product screen for Product Details created");
        // Table setup happens only after super.onCreate, and the builder is not stored in a field.
        super.onCreate(savedInstanceState);
        // Call TableRowBuilder for building the table for displaying the products and their details
        new TableRowBuilder(
                this,
                findViewById(R.id.product_details_scroll_view),
                findViewById(R.id.product_details_table_row),
                this.getLayoutInflater()
        );
    }

    @Override
    protected void onPause() {
        logger.log(Level.INFO, "Reserialize Product screen for Product Details paused");
        super.onPause();
    }

    @Override
    protected void onResume() {
        logger.log(Level.INFO, "Reserialize Product screen for Product Details resumed");
        super.onResume();
        // Runs after super.onResume, refilling both text views each time the screen returns.
        disableScanner();
    }

}
