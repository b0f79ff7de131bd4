package com.bralario.core.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Wraps a spinner adapter and puts a prompt row at position 0, shifting every delegate position by
 * one. E.g. position 3 here is delegate position 2.
 */
public class PromptSpinnerAdapter implements SpinnerAdapter, ListAdapter {
  private SpinnerAdapter delegate;
  protected Context context;
  private String promptText;
  private int promptLayoutId;
  private int nothingSelectedLayoutId;
  private LayoutInflater inflater;

  /**
   * @param delegateAdapter Adapter wrapped by this wrapper
   * @param promptLayout    Layout for the prompt view
   * @param nothingSelectedLayout    Layout for the nothing selected view
   * @param context         Context for performing view inflation
   * @param promptText      The prompt text at the top of the spinner
   */
  public PromptSpinnerAdapter(SpinnerAdapter delegateAdapter, int promptLayout,
      int nothingSelectedLayout, Context context, String promptText) {
    this.delegate = delegateAdapter;
    this.context = context;
    this.promptLayoutId = promptLayout;
    this.nothingSelectedLayoutId = nothingSelectedLayout;
    this.promptText = promptText;
    inflater = LayoutInflater.from(context);
  }

  /**
   * @param delegateAdapter Adapter wrapped by this wrapper
   * @param promptLayout    Layout for the prompt view
   * @param context         Context for performing view inflation
   * @param promptText      The prompt text at the top of the spinner
   */
  public PromptSpinnerAdapter(SpinnerAdapter delegateAdapter, int promptLayout, Context context,
      String promptText) {
    this(delegateAdapter, promptLayout, -1, context, promptText);
  }

  /**
   * Prompting item count is one more than number of objects in the adapter wrapped
   *
   * @return Number of objects found in the delegate adapter plus the prompt, or 0 if the
   *         delegate adapter is empty
   */
  @Override
  public int getCount() {
    int count = delegate.getCount();
    // An empty delegate also hides the prompt, so the spinner lists nothing at all.
    return count == 0 ? 0 : count + 1;
  }

  private View inflateNothingSelectedRow(ViewGroup parent) {
    return inflater.inflate(this.nothingSelectedLayoutId, parent, false);
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    if (position == 0) {
      // Use emptiness to indicate nothing selected.
      View nothingSelected;
      // -1 means no nothing-selected layout was given, in which case an empty View is shown for
      // row 0 of the dropdown.
      if (-1 == this.nothingSelectedLayoutId) {
        nothingSelected = new View(this.context);
      } else {
        nothingSelected = inflateNothingSelectedRow(parent);
      }
      return nothingSelected;
    }
    // convertView is never passed on, so the delegate gets no view to reuse.
    View v = this.delegate.getDropDownView(position - 1, null, parent);
    return v;
  }


  @Override
  public Object getItem(int position) {
    return position == 0 ? null : this.delegate.getItem(position - 1);
  }

  @Override
  public long getItemId(int position) {
    // Position 0 yields id -1.
    return position >= 1 ? delegate.getItemId(position - 1) : position - 1;
  }

  @Override
  public int getItemViewType(int position) {
    // Only one view type is reported. getView and getDropDownView both ignore convertView, so rows
    // with different layouts are never reused for each other.
    return 0;
  }

  /**
   * @return the inflated prompt view showing the prompt text
   */
  private View createPromptRow(ViewGroup parent) {
    TextView promptView = (TextView) inflater.inflate(this.promptLayoutId, parent, false);
    promptView.setText(promptText);
    // A left padding of 2 matches the padding getView gives delegate rows, so the prompt lines up
    // with the items.
    promptView.setPadding(2, promptView.getPaddingTop(), promptView.getPaddingRight(),
        promptView.getPaddingBottom());
    return promptView;
  }

  /**
   * Builds the prompt view for the first position, otherwise
   * fetches the delegate adapter's view for the requested position
   *
   * @param position    View to be selected
   * @param convertView Convert view for optimization, if needed. In this case, put null in
   * @param parent      ViewGroup parent where view will eventually be displayed on
   * @return the function call to add the view
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    if (position == 0) {
      return this.createPromptRow(parent);
    }
    View v = this.delegate.getView(position - 1, null, parent);
    v.setPadding(2, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
    return v;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public boolean hasStableIds() {
    return this.delegate.hasStableIds();
  }

  @Override
  public boolean isEmpty() {
    return this.delegate.isEmpty();
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    this.delegate.registerDataSetObserver(observer);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    this.delegate.unregisterDataSetObserver(observer);
  }

  @Override
  public boolean areAllItemsEnabled() {
    // Must be false because isEnabled differs by position.
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    // The prompt row cannot be picked from the dropdown.
    return position != 0;
  }

}
