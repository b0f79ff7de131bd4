/*
 * Screen that shows serial-number results handed over entirely through its launching Intent:
 * container rows, success, failure and SSCC counts, an optional delivery number and a category
 * string, each read under a string-resource key. onCreate resolves the category before calling
 * super.onCreate, then builds the table through TableRowBuilder with this activity as its data
 * source. onResume refreshes the delivery number and the count labels on every resume. There is no
 * presenter or stored session state: both getters return null and setScreenState does nothing.
 */
package com.bralario.core.view;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.ItemSelection;
import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public class SemSerialNumberListActivity extends BaseActivity implements ViewContract, TableDataSource {

    private static final Logger logger = Logger.getLogger(SemSerialNumberListActivity.class.getName());
    /**
     * Stays null when the category extra matches none of the four known strings, and
     * getCategoryType then returns null.
     */
    private CategoryType categoryType;
    /**
     * Raw category extra, possibly null, used only in the lifecycle log lines.
     */
    private String logCategory;


    /**
     * The SSCC block is shown only for a count above zero, e.g. 3 gives the sscc_count text with
     * "3". Otherwise it keeps its layout visibility. The success and failure labels are always
     * set, showing 0 when their extras are missing.
     */
    private void updateCountLabels() {
        if (getSsccCount() > 0) {
            ((ConstraintLayout) findViewById(R.id.sem_sscc_count_id)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.sem_sscc_count_label))
                    .setText(String.format(getString(R.string.sscc_count), Integer.toString(getSsccCount())));
        }
        ((TextView) findViewById(R.id.sem_success_count_label)).setText(
                String.format(getString(R.string.success_count), Integer.toString(getSuccessCount())));
        ((TextView) findViewById(R.id.sem_failure_count_label)).setText(
                String.format(getString(R.string.failure_count), Integer.toString(getFailureCount())));
    }

    private void updateDeliveryNumber() {
        TextView sem_delivery_number_label = (TextView) findViewById(R.id.delivery_number_label);
        TextView sem_delivery_number = (TextView) findViewById(R.id.delivery_number_value);
        ConstraintLayout SEMInfoView = (ConstraintLayout) findViewById(R.id.sem_serial_numbers_info);
        // without a delivery number the row is hidden and the info block moves up
        if (com.google.common.base.Strings.isNullOrEmpty(getDeliveryNumber())) {
            ConstraintLayout.LayoutParams params_delivery_number = (ConstraintLayout.LayoutParams) SEMInfoView.getLayoutParams();
            params_delivery_number.setMargins(0, 0, 0, 0);
            SEMInfoView.setLayoutParams(params_delivery_number);
            sem_delivery_number_label.setVisibility(View.GONE);
            sem_delivery_number.setVisibility(View.GONE);
        } else {
            sem_delivery_number.setText(getDeliveryNumber());
        }
    }

    /**
     * Checks the extra against four resource strings in order, and the first match wins. equals is
     * called on the resource string, so a null extra simply matches nothing.
     */
    private void readCategoryFromIntent() {
        CategoryType test;
        if (getString(R.string.sem_shipping).equals(
                getIntent().getStringExtra(getString(R.string.log_category)))) {
            test = CategoryType.SHIP;
            this.categoryType = test;
        } else if (getString(R.string.sem_status_update).equals(
                getIntent().getStringExtra(getString(R.string.log_category)))) {
            test = CategoryType.SEM_STATUS_UPDATE;
            this.categoryType = test;
        } else if (getString(R.string.sem_undo_number_status).equals(
                getIntent().getStringExtra(getString(R.string.log_category)))) {
            test = CategoryType.UNDO_NUMBER_STATUS;
            this.categoryType = test;
        } else if (getString(R.string.sem_serial_number_status).equals(
                getIntent().getStringExtra(getString(R.string.log_category)))) {
            test = CategoryType.SERIAL_NUMBER_VERIFICATION;
            this.categoryType = test;
        }
        // Stored whether or not a category matched.
        logCategory = getIntent().getStringExtra(getString(R.string.log_category));
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_sem_serial_number_details;
    }

    @Override
    public CategoryType getCategoryType() {
        return categoryType;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * The only column id is the header row, the same row onCreate passes to TableRowBuilder.
     */
    @Override
    public List<Integer> getDefaultColumnIds() {
        List<Integer> columns = new ArrayList<>();
        columns.add(R.id.sem_sn_table_row);
        return columns;
    }

    @Override
    protected SessionState getScreenState() {
        return null;
    }

    @Override
    public List<ItemSelection> getRows() {
        // Returns null when the launching Intent carried no container list.
        return getIntent().getParcelableArrayListExtra(getString(R.string.associated_containers));
    }

    /**
     * Each count getter defaults to 0 when its extra is absent.
     */
    public int getFailureCount() {
        return getIntent().getIntExtra(getString(R.string.failure_count_key), 0);
    }

    public int getSsccCount() {
        return getIntent().getIntExtra(getString(R.string.sscc_count_key), 0);
    }

    public int getSuccessCount() {
        return getIntent().getIntExtra(getString(R.string.success_count_key), 0);
    }

    @Override
    protected void setScreenState(SessionState savedState) {

    }

    @Override
    public String getScreenName() {
        return getString(R.string.sem_serial_number_details);
    }

    @Override
    public void onBackPressed() {
        // The back press is logged with the category and screen name before the default back
        // handling runs.
        LogRecord lr = LogEventHelper.buildLogRecord(Level.INFO, this.getCategoryType(), ActionType.BACK_PRESSED, "Back Pressed from Serial Number Details ", this.getScreenName());
        logger.log(lr);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so categoryType and logCategory are already set for the log
        // line and for the base setup.
        readCategoryFromIntent();
        logger.log(Level.INFO, "Created " + logCategory + " sem screen for Associated Serial Numbers");
        super.onCreate(savedInstanceState);
        // Views are looked up only after super.onCreate. The TableRowBuilder instance is not kept,
        // because it is built only for the work its constructor does.
        ScrollView scrollview = (ScrollView) findViewById(R.id.sem_snd_scrollview);
        TableRow sscc_table_top_row = (TableRow) findViewById(R.id.sem_sn_table_row);
        new TableRowBuilder(this, scrollview, sscc_table_top_row, getLayoutInflater());
    }

    @Override
    protected void onPause() {
        logger.log(Level.INFO, "Paused " + logCategory + " details screen for Associated Serial Numbers");
        super.onPause();
    }

    @Override
    protected void onResume() {
        logger.log(Level.INFO, "Resumed " + logCategory + " details screen for Associated Serial Numbers");
        super.onResume();
        // Runs after super.onResume, so the labels are refreshed from the Intent each time the
        // screen returns.
        updateDeliveryNumber();
        updateCountLabels();
    }

    public String getDeliveryNumber() {
        return getIntent().getStringExtra(getString(R.string.delivery_number_key));
    }
}
