/*
 * Displays the products of a container as a table. The rows come from the parcelable list that the
 * status screen stores under the products key before it starts this activity. onCreate hands this
 * activity, as the table's data source, to a TableRowBuilder together with the scroll view and the
 * header row. onResume creates a fresh SomStatusPresenter each time, and onPause unregisters its
 * receivers. Session state is neither saved nor restored.
 */
package com.bralario.serialnumberstatus.view;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TableRow;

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
import com.bralario.serialnumberstatus.presenter.SomStatusPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import tracelink.com.iot_android.honeywell.prod.R;

public class ProductDetailsActivity extends BaseActivity implements ActivityView, TableDataSource {

	private static final Logger logger = Logger.getLogger(ProductDetailsActivity.class.getName());
	
	SomStatusPresenter presenter;

	@Override
	public int getLayoutId() {
		return R.layout.activity_sns_product_details;
	}

	@Override
	public CategoryType getCategoryType() {
		return CategoryType.SERIAL_NUMBER_STATUS;
	}

	@Override
	protected BasePresenter getPresenter() {
		return presenter;
	}

	/**
	 * Three column ids, in product, lot and quantity order.
	 */
	@Override
	public List<Integer> getDefaultColumnIds() {
		List<Integer> columns = new ArrayList<>();
		columns.add(R.id.sns_product_details_product_background);
		columns.add(R.id.sns_product_details_lot_background);
		columns.add(R.id.sns_product_details_qty_background);
		return columns;
	}

	@Override
	protected SessionState getScreenState() {
		return new SessionState();
	}

	@Override
	protected void setScreenState(SessionState state) {
		// do nothing
	}

	/**
	 * Returns null when the intent carries no products extra, as Intent does for any missing key.
	 */
	@Override
	public List<ItemSelection> getRows() {
		return getIntent().getParcelableArrayListExtra(getResources().getString(R.string.products));
	}

	@Override
	public String getScreenName() {
		return getString(R.string.products);
	}

	@Override
	public void onBackPressed() {
		// Logs the back navigation with an empty tag value, then defers to the base handling.
		logger.log(LogEventHelper.buildLogRecord(
				Level.INFO,
				CategoryType.SERIAL_NUMBER_STATUS,
				ActionType.BACK_PRESSED,
				"User went back from products.",
				""
		));
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The builder is not kept in a field, unlike on the child containers screen, which needs
		// it later to refresh the rows.
		new TableRowBuilder(
				this,
				(ScrollView) findViewById(R.id.sns_product_details_scroll_view),
				(TableRow) findViewById(R.id.sns_product_details_table_row),
				getLayoutInflater()
		);
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenter.unregisterReceivers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new presenter replaces the previous one on every resume, after the base resume has
		// run; onPause calls into whichever one was set last.
		presenter = new SomStatusPresenter(this, this);
	}
}
