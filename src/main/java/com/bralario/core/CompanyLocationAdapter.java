/*
 * Feeds CompanyLocationIdentifier rows to an Android adapter view from a private list that
 * setIdentifiers replaces; getCount and getItem read that list, not storage handed to the
 * superclass. The filter narrows nothing: for a non-null constraint it reports the whole list, and
 * in every case it only calls notifyDataSetChanged. getView draws each row as one line of text and
 * italicizes the no-results entry.
 */
package com.bralario.core;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.bralario.iot.shared.messages.company.CompanyLocationIdentifier;

import java.util.ArrayList;
import java.util.List;

import tracelink.com.iot_android.honeywell.prod.R;

public class CompanyLocationAdapter extends ArrayAdapter<CompanyLocationIdentifier> {

  private Context context;
  private boolean includePlaceName;
  /**
   * Private copy: setIdentifiers copies the elements in, so later edits to the caller's list are
   * not seen here.
   */
  private List<CompanyLocationIdentifier> identifiers;

  /**
   * resId reaches only the superclass; getView inflates the platform one-line dropdown layout
   * instead.
   */
  public CompanyLocationAdapter(@NonNull Context context, int resId, boolean includePlaceName) {
    super(context, resId);
    this.context = context;
    this.identifiers = new ArrayList<CompanyLocationIdentifier>();
    this.includePlaceName = includePlaceName;
  }


  /**
   * With includePlaceName, value "A1" and place "Dock" give "A1 Dock"; a null place name gives "A1
   * null" through string concatenation.
   */
  public static String formatIdentifier(CompanyLocationIdentifier identifier,
      boolean includePlaceName) {
    if (includePlaceName) {
      return identifier.getIdentifierValue() + " " + identifier.getPlaceName();
    }

    return identifier.toString();

  }

  /**
   * update the list displayed in the view
   */
  public void setIdentifiers(List<CompanyLocationIdentifier> identifiers) {
    // No observer is notified here; rows change on screen once notifyDataSetChanged runs, as
    // publishResults does.
    this.identifiers.clear();
    this.identifiers.addAll(identifiers);
  }

  @Override
  public int getCount() {
    return identifiers.size();
  }

  @SuppressWarnings({"CanBeFinal", "CodeBlock2Expr"})
  @Override
  public Filter getFilter() {
    Filter identifierFilter = new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        // Fill results with the full list of identifiers
        if (constraint != null) {

          results.values = identifiers;
          results.count = identifiers.size();
        }

        return results;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        notifyDataSetChanged();
      }
    };
    return identifierFilter;
  }

  @Override
  public CompanyLocationIdentifier getItem(int position) {
    return identifiers.get(position);
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) getContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
    }

    TextView view = convertView.findViewById(android.R.id.text1);
    view.setLineSpacing((float) 5.0, (float) 10.0);


    // A null item leaves whatever text a recycled row already held.
    if (getItem(position) != null) {

      if (context.getString(R.string.no_results_found)
          .equals(getItem(position).getIdentifierValue())) {

        view.setTypeface(null, Typeface.ITALIC);
        view.setText(getItem(position).getIdentifierValue());

      } else {

        String valueToDisplay = formatIdentifier(getItem(position), includePlaceName);
        view.setText(valueToDisplay);
        // Each bind stores the shown text on the shared item object.
        getItem(position).setDisplayValue(valueToDisplay);
        // Set explicitly because a recycled row may still be italic from a no-results entry.
        view.setTypeface(null, Typeface.NORMAL);

      }
    }

    return convertView;
  }


}
