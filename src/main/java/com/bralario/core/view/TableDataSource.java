package com.bralario.core.view;

import com.bralario.core.ItemSelection;

import java.util.Collections;
import java.util.List;

/**
 * Supplies the rows and column layout of a table built by TableRowBuilder.
 */
public interface TableDataSource {

  /**
   * Gets the table rows to render.
   *
   * @return the table rows to render
   */
  List<ItemSelection> getRows();

  /**
   * Gets a list of IDs associated with the columns of the table. The order of these column IDs
   * indicates the order of each table row's cells.
   *
   * @return the list of IDs in the order they are rendered.
   */
  List<Integer> getDefaultColumnIds();

  /**
   * Gets a list of IDs associated with the columns of the table for the given parentId. The order of
   * these column IDs indicates the order of each table row's cells.
   *
   * @return the list of IDs in the order they are rendered.
   */
  default List<Integer> getColumnIds(int parentId) {
    // An empty list makes TableRowBuilder fall back to getDefaultColumnIds().
    return Collections.emptyList();
  }

  /**
   * Splits the lines in the row. Only use this method when using multiline entries
   *
   * @param rowLines the full multiline string
   * @return the separate lines.
   */
  default List<String> splitLines(String rowLines) {
    // Override this when any row is checked; with this default a multi-line cell shows no text.
    return Collections.emptyList();
  }

  /**
   * Gets the rows corresponding to the given filter string
   *
   * @param filter filter string to filter by
   * @return rows with given filter
   */
  default List<ItemSelection> getFilteredRows(int parentId, String filter) {
    // Override this when a filter is used; with this default a non-empty filter produces an empty
    // table.
    return Collections.emptyList();
  }

  /**
   * Returns true if rows are clickable in the table
   *
   * @return true if table row is clickable
   */
  default boolean isRowClickable() {
    // Returning true requires the implementation to also be a RowClickListener.
    return false;
  }
}
