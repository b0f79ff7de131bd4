package com.bralario.core.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralario.core.ItemSelection;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * TableRowBuilder is a helper class that builds a table from a set of rows in vanilla android.
 */
public class TableRowBuilder {

  // Used for indenting static expanded arrows from the left
  private static final int STATIC_EXPANDED_ARROW_LEFT_PADDING = 75;
  // Used for indenting actual expanded arrows from the left
  private static final int ACTUAL_EXPANDED_ARROW_LEFT_PADDING = 10;
  /**
   * Top padding used when an arrow turns back to 0 degrees; its left padding is
   * ACTUAL_EXPANDED_ARROW_LEFT_PADDING.
   */
  private static final int ACTUAL_EXPANDED_ARROW_TOP_PADDING = 48;
  /**
   * Top padding used when an arrow turns to 270 degrees, which is also the state every new arrow
   * starts in.
   */
  private static final int SOLID_EXPANDED_ARROW_TOP_PADDING = 65;
  private static final float SOLID_EXPANDED_ARROW_SCALING = 0.6f;
  private static final int CELL_LEFT_PADDING = 8;
  private static final int CELL_RIGHT_PADDING = 1;
  private static final int CELL_BOTTOM_PADDING = 25;
  private static final int CELL_TOP_PADDING = 25;
  /**
   * toggleArrow compares rotation to this value exactly, so only 0 and 270 are treated as arrow
   * states.
   */
  private static final float UNROTATED_ARROW = 0.0f;
  protected LayoutInflater inflater;
  protected TableRow anchorRow;
  private boolean expandable;
  protected ScrollView scrollView;
  protected TableDataSource source;
  protected String filter;
  /**
   * Builds a simplified table row builder with the given data source, ScrollView, and anchor row.
   * This should be used for building tables where the anchor row is completely hidden or used a
   * layout constraint for a row or column in a more complex row rendering layer. Calling
   * updateTable with new emRows will refresh the table.
   *
   * @param ds the data source to render table data
   * @param scrollView the ScrollView or scrolling container used for the table.
   * @param rowContainer the anchor row used to add additional rows to.
   */
  public TableRowBuilder(TableDataSource ds, ScrollView scrollView, TableRow rowContainer,
      LayoutInflater inflater) {
    // No filter is set, so populateTable renders getRows(), and no dropdown arrows are added.
    initFields(rowContainer, scrollView, ds, inflater, false);
  }

  /**
   * Builds a table row builder with the given data source, ScrollView, and anchor row. Calling
   * updateTable with new emRows will refresh the table.
   *
   * @param ds the data source to render table data
   * @param scrollView the ScrollView or scrolling container used for the table.
   * @param rowContainer the anchor row used to add additional rows to.
   */
  public TableRowBuilder(TableDataSource ds, ScrollView scrollView, TableRow rowContainer,
      LayoutInflater inflater, boolean expandable, String filter) {
    // The filter is assigned after the layout listener is registered. This works because the
    // filter is read only when that listener fires on a later layout pass.
    initFields(rowContainer, scrollView, ds, inflater, expandable);
    this.filter = filter;
  }

  /**
   * Toggles the current table color for alternating row colors.
   *
   * @param cellColor the latest cell color
   * @return the alternated cell color
   */
  private int alternateColor(int cellColor) {
    // alternate row colors
    if (cellColor == R.color.white) {
      // buildTable seeds light_gray1, so the first row comes out white, then gray, white, and so
      // on.
      cellColor = R.color.light_gray1;
    } else {
      cellColor = R.color.white;
    }
    return cellColor;
  }

  /**
   * Builds a simple cell with multiple lines of text.
   *
   * @param item the item selection holding all the lines of text to display
   * @return the multi-line cell view
   */
  private View buildMultiLineCell(ItemSelection item) {
    // The data source must be a BaseActivity; any other TableDataSource fails this cast.
    Context threeDContext = ((BaseActivity) source).getApplicationContext();
    LinearLayout wrapper = new LinearLayout(threeDContext);
    wrapper.setOrientation(LinearLayout.VERTICAL);
    wrapper.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    TextView cellText;
    // separate out the multiple lines
    List<String> lines = source.splitLines(item.getTitle());
    // With the default splitLines this list is empty and the wrapper holds no text.
    for (String line : lines) {
      // inflate the view if the cell ID is non-zero
      if (item.getCount() > 0) {
        // getCount() is used as a layout resource ID here, and that layout's root view must be a
        // TextView.
        cellText = (TextView) inflater.inflate(item.getCount(), null);
      } else {
        cellText = new TextView(threeDContext);
      }
      cellText.setText(line);
      cellText.setPadding(CELL_LEFT_PADDING, 0, CELL_RIGHT_PADDING, 6);
      wrapper.addView(cellText);
    }
    // The wrapper is indented by the arrow width whether or not the table is expandable.
    wrapper.setPadding(STATIC_EXPANDED_ARROW_LEFT_PADDING, 0, CELL_RIGHT_PADDING, 8);
    return wrapper;
  }

  /**
   * Get the list of column widths according to the measured width of their column IDs.
   *
   * @param ds the table data source with the column IDs to measure
   * @return the list of column widths as integers in px
   */
  private List<Integer> measureColumnWidths(TableDataSource ds) {
    // measure column widths if they are provided and not empty, otherwise use the default columns
    List<Integer> columnIds = ds.getColumnIds(anchorRow.getId());
    // Null or empty per-row IDs fall back to the default column IDs.
    if (columnIds == null || columnIds.isEmpty()) {
      columnIds = ds.getDefaultColumnIds();
    }
    List<Integer> columnWidths = new ArrayList<>();
    // for each column, get the column ID (resource ID) and then measure the width
    for (int columnId : columnIds) {
      // Each ID must name a view in the activity. Its measured width is only known after layout,
      // which is why building waits for the global layout listener.
      int width = ((BaseActivity) ds).findViewById(columnId).getMeasuredWidth();
      columnWidths.add(width);
    }
    return columnWidths;
  }

  /**
   * Measures the column widths after the anchor widths have been resolved and rendered then captures
   * the rows emRows and begins building the table.
   */
  private void populateTable() {
    Context context = ((BaseActivity) source).getApplicationContext();
    List<Integer> columnWidths = measureColumnWidths(source);
    // use the filtered rows when a filter is set, otherwise the default rows
    List<ItemSelection> rows =
        StringUtils.isNotEmpty(filter) ? source.getFilteredRows(anchorRow.getId(), filter)
            : source.getRows();
    buildTable(context, columnWidths, rows);
  }

  /**
   * Adds a column separator to the row at the given index position.
   *
   * @param context the view context used
   * @param row the row to add to
   * @param position the index of the row in the table of rows
   */
  private void addSeparator(Context context, TableRow row, int position) {
    ConstraintLayout separatorLayout = new ConstraintLayout(context);
    separatorLayout
        .setLayoutParams(new TableRow.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
    separatorLayout.setBackgroundColor(context.getColor(R.color.light_gray2));
    // No separator goes before the first cell, so n cells get n - 1 two-pixel separators. For
    // three cells the order is cell, separator, cell, separator, cell.
    if (position != 0) {
      row.addView(separatorLayout);
    }
  }

  /**
   * Add all of the cells with measured column widths from the rows.
   *
   * @param context the view context used
   * @param columnWidths the list of column widths in px
   * @param row the row to add cells to
   * @param cellColor the current table background color
   */
  private void addCells(Context context, List<Integer> columnWidths, ItemSelection item,
      TableRow row, int cellColor) {
    // Cell j takes columnWidths.get(j), so there must be at least as many column IDs as items in
    // the row.
    for (int j = 0; j < item.getItems().size(); j++) {
      ConstraintLayout cellLayout = new ConstraintLayout(context);
      cellLayout.setLayoutParams(
          new TableRow.LayoutParams(columnWidths.get(j), ViewGroup.LayoutParams.MATCH_PARENT));
      cellLayout.setBackgroundColor(context.getColor(cellColor));

      View cellChild;
      int cellPadding = CELL_LEFT_PADDING;
      if (expandable) {
        // Add the dropdown arrow
        ImageView staticArrow = new ImageView(context);
        // The arrow ID is the row ID plus R.id.arrowID, and the click listener looks the arrow up
        // by this same sum within the row.
        staticArrow.setId(row.getId() + R.id.arrowID);
        staticArrow.setScaleX(SOLID_EXPANDED_ARROW_SCALING);
        staticArrow.setScaleY(SOLID_EXPANDED_ARROW_SCALING);
        staticArrow.setImageDrawable(context.getDrawable(R.drawable.dropdown_arrow));
        // A new ImageView has rotation 0, so this toggle leaves every arrow starting at 270
        // degrees.
        toggleArrow(staticArrow);
        cellLayout.addView(staticArrow);
        // Push the cell text right so it clears the arrow.
        cellPadding = STATIC_EXPANDED_ARROW_LEFT_PADDING;
      }

      if (item.isChecked()) {
        // Multi-line cells are built from the item's title rather than from cell j, so each column
        // gets the same lines.
        cellChild = buildMultiLineCell(item);
      } else {
        // inflate the view if the cell ID is non-zero
        TextView textView;
        if (item.getCount() > 0) {
          // As in buildMultiLineCell, a positive count is treated as a layout resource ID with a
          // TextView root.
          textView = (TextView) inflater.inflate(item.getCount(), null);
        } else {
          textView = new TextView(context);
        }
        // Cell items must be Strings or this cast throws.
        String str = (String) item.getItems().get(j);
        textView.setLayoutParams(
            new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setText(str);
        textView.setPadding(cellPadding, CELL_TOP_PADDING, CELL_RIGHT_PADDING, CELL_BOTTOM_PADDING);
        cellChild = textView;
      }

      // add the cell content to the cell layout
      cellLayout.addView(cellChild);

      // add a separator before every cell except the first, then the cell itself
      addSeparator(context, row, j);
      row.addView(cellLayout);
    }
  }

  /**
   * Compute the column widths and add each of the rows to the table layout.
   *
   * @param context the view context used
   * @param columnWidths the list of column widths in px
   * @param emRows the list of table cell row texts
   */
  private void buildTable(Context context, List<Integer> columnWidths,
      List<ItemSelection> emRows) {
    // the table layout to create the table within
    TableLayout tableLayout = new TableLayout(context);
    // toggle cell color and set cell text to build the table
    int cellColor = R.color.light_gray1;

    // Rows are added in list order. An empty list still adds an empty TableLayout to the scroll
    // view.
    for (ItemSelection item : emRows) {
      // alternate row colors
      cellColor = alternateColor(cellColor);
      // construct the row and add it to the table
      TableRow row = buildRow(context, columnWidths, tableLayout, cellColor, item);
      tableLayout.addView(row);
    }

    // add the table to the scroll view, replacing any table built before
    scrollView.removeAllViews();
    scrollView.addView(tableLayout);
  }

  /**
   * Initializes the common fields used by the table builder.
   *
   * @param rowContainer the anchor row used to add additional rows to.
   * @param tracelinkScrollView the ScrollView or scrolling container used for the table.
   * @param ds the data source to render table data
   */
  private void initFields(TableRow rowContainer, ScrollView tracelinkScrollView, TableDataSource ds,
      LayoutInflater inflater, boolean expandable) {
    // anchor row used as a dynamic spanning rectangle for table columns
    anchorRow = rowContainer;
    // the scroll view to add the table to
    scrollView = tracelinkScrollView;
    // the data source to build tables from
    source = ds;
    this.inflater = inflater;
    this.expandable = expandable;
    // register to fill and build the table
    registerLayoutListener();
  }

  /**
   * The data source must also implement RowClickListener for the click to reach it.
   */
  private void setRowClickListener(TableRow row, ItemSelection item) {
    row.setOnClickListener(v -> {
      ((RowClickListener) source).onRowClicked(item);
      // This lookup returns null in a row without an arrow. toggleArrow ignores null, so
      // non-expandable rows only report the click.
      toggleArrow((ImageView) row.findViewById(row.getId() + R.id.arrowID));
    });
  }

  /**
   * Registers the layout listener so the table may begin to be built after the columns have been
   * measured.
   */
  private void registerLayoutListener() {
    // add row measurements to the table only after measurements have been determined.
    // activity supplies layout and table data to the helper
    // helper returns row lay objects back to the activity to fill the layout with data
    // wait for anchor row to be drawn before beginning buildTable building
    anchorRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      // This runs on the first global layout after registration, when the anchor row's columns
      // have measured widths. The listener removes itself first so the table is built only once.
      @Override
      public void onGlobalLayout() {
        // Build rows after the initial measurements have been supplied by layout.
        anchorRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        populateTable();
      }
    });
  }

  /**
   * Builds the row up cell by cell and displays the text with the given color.
   *
   * @param context the view context used
   * @param columnWidths the list of column widths in px
   * @param tableLayout the table layout to add rows to
   * @param cellColor the current table background color
   */
  protected TableRow buildRow(Context context, List<Integer> columnWidths,
      TableLayout tableLayout, int cellColor, ItemSelection item) {
    // No ID is set on the row, so getId() is View.NO_ID when the arrow ID is derived from it.
    TableRow row = new TableRow(context);
    TableLayout.LayoutParams params =
        new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    row.setLayoutParams(params);

    addCells(context, columnWidths, item, row, cellColor);
    // Click handling is opt-in, and the default isRowClickable returns false.
    if (source.isRowClickable()) {
      setRowClickListener(row, item);
    }
    return row;
  }

  /**
   * Toggles the arrow in the given imageView.
   *
   * @param imageView the arrow to toggle in the table
   */
  void toggleArrow(ImageView imageView) {
    // The arrow is null when the row has none, as in tables built without expandable.
    if (imageView == null) {
      return;
    }
    float currentRot = imageView.getRotation();
    // Only exact 0 and 270 are toggled; any other rotation leaves the arrow unchanged.
    if (UNROTATED_ARROW == currentRot) {
      imageView.setRotation(270);
      imageView.setPadding(0, SOLID_EXPANDED_ARROW_TOP_PADDING, 0, 0);
    } else if (270 == currentRot) {
      imageView.setRotation(0);
      imageView
          .setPadding(ACTUAL_EXPANDED_ARROW_LEFT_PADDING, ACTUAL_EXPANDED_ARROW_TOP_PADDING, 0, 0);
    }
  }

  /**
   * Updates the current table with new rows and data.
   *
   * @param newRows new row data to update and re-fill the table
   */
  public void updateTable(List<ItemSelection> newRows,
      LayoutInflater inflater) {
    // Column widths come from current measurements, so this should only run after the anchor row
    // has been laid out. The filter is not applied to newRows.
    this.inflater = inflater;
    Context context = ((BaseActivity) source).getApplicationContext();
    // measure column widths or use defaults if not provided
    List<Integer> columnWidths = measureColumnWidths(source);

    // add rows to the table
    buildTable(context, columnWidths, newRows);
  }

}
