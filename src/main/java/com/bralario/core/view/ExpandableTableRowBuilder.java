package com.bralario.core.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.bralario.core.ItemSelection;

import java.util.List;
import java.util.Random;

import tracelink.com.iot_android.honeywell.prod.R;

public class ExpandableTableRowBuilder extends TableRowBuilder {
  public ExpandableTableRowBuilder(TableDataSource source, ScrollView tableContainer,
      TableRow table, LayoutInflater inflater, boolean shouldAddItem) {
    super(source, tableContainer, table, inflater, shouldAddItem, null);
  }

  /**
   * @param anchorRow   The main table row
   * @param expandedRow The sub table row
   * @param innerLayout The expanded layout to be populated
   * @param itemDetails ItemSelection to populate from
   */
  private void bindRowClick(TableRow anchorRow, TableRow expandedRow,
      ConstraintLayout innerLayout, ItemSelection itemDetails) {
    // Clicking the anchor row flips the expanded row between GONE and VISIBLE. The listener
    // receives the new visibility before it is applied, so it can fill innerLayout first.
    anchorRow.setOnClickListener(view -> {
      // Is this row currently hidden?
      boolean isRowHidden = View.GONE == expandedRow.getVisibility();
      int visibility = isRowHidden ? View.VISIBLE : View.GONE;
      // Whenever rows are clickable, the source must implement RowToggleListener or this cast
      // throws.
      RowToggleListener rowToggleListener = (RowToggleListener)source;
      rowToggleListener.onRowToggled(itemDetails, innerLayout, visibility);
      expandedRow.setVisibility(visibility);

      ImageView arrow = anchorRow.findViewById(anchorRow.getId() + 2131230902);
      toggleArrow(arrow);
    });
  }

  /**
   * Adds the main row to the table here and returns the expanding row, which is not yet attached
   * to the table.
   */
  @Override
  protected TableRow buildRow(
      Context context,
      List<Integer> formattedColumns,
      TableLayout table,
      @ColorRes int rowColor,
      ItemSelection itemSelection) {
    // make the main row
    TableRow row = super.buildRow(context, formattedColumns, table, rowColor, itemSelection);

    // then add the main row to the table
    table.addView(row);

    // make the extra row
    ConstraintLayout expandedLayout = new ConstraintLayout(context);
    TableRow expandingRow = new TableRow(context);
    expandingRow.setLayoutParams(new TableLayout
        .LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
    expandedLayout.setBackgroundColor(context.getColor(rowColor));
    // The source must also be a BaseActivity with an app_bar_overlay view. That view's current
    // width caps the expanded layout, and it is 0 before layout.
    View view = ((BaseActivity) source).findViewById(R.id.app_bar_overlay);
    expandedLayout.setMaxWidth(view.getWidth());
    expandedLayout.setId(expandedLayout.getId() + new Random().nextInt());
    expandedLayout.setPadding(30, 0, 30, 0);

    // build the expanding row
    expandedLayout.setId(View.generateViewId());
    // Expanded rows start hidden until their anchor row is clicked.
    expandingRow.setVisibility(View.GONE);
    expandingRow.addView(expandedLayout);
    if (source.isRowClickable()) {
      bindRowClick(row, expandingRow, expandedLayout, itemSelection);
    }

    // return the expanding row
    return expandingRow;
  }
}
