package com.bralario.core.view;

import android.support.constraint.ConstraintLayout;

import com.bralario.core.ItemSelection;

public interface RowToggleListener extends RowClickListener {
  /**
   * Act on a row in the table being toggled
   *
   * @param itemSelection The ItemSelection selected
   * @param expandedView  The view to expand
   * @param visibility    The visibility of the expanded view
   */
  void onRowToggled(ItemSelection itemSelection, ConstraintLayout expandedView, int visibility);

  /**
   * Expandable rows report through onRowToggled instead, so a plain click does nothing by default.
   */
  @Override
  default void onRowClicked(ItemSelection itemSelection) {
    // do nothing for expandable case
  }
}
