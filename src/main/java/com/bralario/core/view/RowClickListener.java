package com.bralario.core.view;

import com.bralario.core.ItemSelection;

/**
 * A table data source whose rows react to clicks; rows are clickable unless this is overridden.
 */
public interface RowClickListener extends TableDataSource {
  /**
   * Are the rows of this data source clickable?
   *
   * @return default true
   */
  @Override
  default boolean isRowClickable() {
    // Returning false means the rows get no click listener.
    return true;
  }

  /**
   * Act on a row in the table being clicked
   *
   * @param itemSelection The ItemSelection selected
   */
  void onRowClicked(ItemSelection itemSelection);
}
