/*
 * Read-only table of the aggregated serial numbers passed in the associated_containers intent
 * extra. onCreate builds the table with TableRowBuilder, with this activity as its data source, so
 * getRows and getDefaultColumnIds supply the rows and the column id, and the rows cannot be
 * clicked. Each resume fills the company prefix and packaging UOM header from intent extras. There
 * is no presenter and no saved screen state: getPresenter and getScreenState return null, and
 * setScreenState does nothing.
 */
package com.bralario.managecontainers.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.SessionState;
import com.bralario.core.helper.LogEventHelper;
import com.bralario.core.helper.PackagingUomDisplayMapper;
import com.bralario.core.presenter.BasePresenter;
import com.bralario.core.ItemSelection;
import com.bralario.core.util.ActionType;
import com.bralario.core.util.CategoryType;
import com.bralario.core.view.BaseActivity;
import com.bralario.core.view.ActivityView;
import com.bralario.core.view.TableRowBuilder;
import com.bralario.core.view.TableDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Serial Number Details View Activity for the input prompt
 */
public class NewSsccSerialNumberDetailsActivity extends BaseActivity implements TableDataSource, ActivityView {
	private static final Logger logger = Logger
			.getLogger(SerialNumberDetailsActivity.class.getName());

	@Override
	public int getLayoutId() {
		return R.layout.activity_manage_containers_new_sscc_serial_number_details;
	}

	@Override
	public CategoryType getCategoryType() {
		return CategoryType.MANAGE_CONTAINERS_NEW_SSCC;
	}

	@Override
	protected BasePresenter getPresenter() {
		return null;
	}

	@Override
	public boolean isRowClickable() {
		return false;
	}

	@Override
	public List<Integer> getDefaultColumnIds() {
		// The only column id is the same row view that onCreate hands to TableRowBuilder.
		List<Integer> columnIds = new ArrayList<>();
		columnIds.add(R.id.aggregated_sn_table_row);
		return columnIds;
	}

	@Override
	protected SessionState getScreenState() {
		return null;
	}

	@Override
	public List<ItemSelection> getRows() {
		// The rows come straight from the intent; getParcelableArrayListExtra returns null when
		// the extra is missing.
		return getIntent().getParcelableArrayListExtra(
				getString(R.string.associated_containers));
	}

	protected void disableScanner() {

        // Despite its name, this only writes the header: the prefix as given and the UOM through
        // the display mapper.
        String scanPackagingCodeId = getIntent().getStringExtra(getString(R.string.packaging_code_parcelable));
        ((TextView) findViewById(R.id.company_prefix_value)).setText(scanPackagingCodeId);

        String packagingUom = getIntent().getStringExtra(getString(R.string.packaging_uom_parcelable));
        TextView packaging_uom = (TextView) findViewById(R.id.packaging_uom_value);
        packaging_uom.setVisibility(View.VISIBLE);
        packaging_uom.setText(PackagingUomDisplayMapper.getPackagingUomDisplay(this, packagingUom));

	}

	@Override
	protected void setScreenState(SessionState state) {

	}

	@Override
	public String getScreenName() {
		return getString(R.string.aggregated_serial_numbers);
	}

	@Override
	public void onBackPressed() {
		// Logs the back press under SERIAL_NUMBER_DETAILS, then falls back to the default
		// behaviour.
		LogRecord logRecord = LogEventHelper
				.buildLogRecord(Level.INFO, getCategoryType(),
						ActionType.SERIAL_NUMBER_DETAILS,
						"Back Pressed from Serial Number Details ","");
		logger.log(logRecord);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger.log(Level.INFO,
				"New SSCC screen for Serial Number Details created");
		super.onCreate(savedInstanceState);
		// The builder is not kept in a field; it is created once per onCreate, after
		// super.onCreate.
		new TableRowBuilder(this,
				(ScrollView) findViewById(R.id.aggregated_sn_scrollview),
				(TableRow) findViewById(
						R.id.aggregated_sn_table_row),
				getLayoutInflater());
	}

	@Override
	protected void onPause() {
		logger.log(Level.INFO, "New SSCC screen for Serial Number Details paused");
		super.onPause();
	}

	@Override
	protected void onResume() {
		logger.log(Level.INFO, "New SSCC screen for Serial Number Details resumed");
		super.onResume();
		// Refreshes the header on every resume, after super.onResume.
		disableScanner();
	}
}
