package com.bralario.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tracelink.com.iot_android.honeywell.prod.R;

/**
 * Rows come from filtered, not from ArrayAdapter's own list. setItems alone shows nothing; the
 * list stays empty until the filter has run at least once.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

    private List<String> items = new ArrayList<>();
    private List<String> filtered = new ArrayList<>();
    private Context context;

    /**
     * Required constructor for setting a list's context
     */
    public AutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    /**
     * Allows items to be manually set
     *
     * @param items the list of items to add to the adapter
     */
    public void setItems(List<String> items) {
        // Elements are copied in, so later changes to the caller's list do not reach the adapter.
        // filtered is not recomputed here, so the visible rows stay unchanged until the next
        // filter pass.
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Returns the number of filtered items
     */
    @Override
    public int getCount() {
        return filtered.size();
    }

    /**
     * Required method overwrite for filter objects, handling the filtering logic
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A new list is built here and handed over in results.values; publishResults swaps
                // it into the adapter on the UI thread.
                List<String> filtered = new ArrayList<>();
                FilterResults results = new FilterResults();
                // A null or empty constraint shows every item and never adds the placeholder. With
                // no items, the dropdown is then empty.
                if (constraint == null || constraint.length() == 0) {
                    filtered.addAll(items);
                } else {
                    // The match is a case-insensitive substring match on the trimmed constraint.
                    // For example, " ab" matches both "CAB" and "abc".
                    String filterString = constraint.toString().toUpperCase().trim();
                    for (String item : items) {
                        if (item.toUpperCase().contains(filterString)) {
                            filtered.add(item);
                        }
                    }
                    // The placeholder is a real entry in filtered, so getCount() is 1 and
                    // getItem(0) returns its text. Any item whose text equals the placeholder is
                    // also drawn in italics.
                    if (filtered.size() == 0) {
                        filtered.add(context.getString(R.string.no_results_found));
                    }
                }
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence contraint, FilterResults results) {
                filtered = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Get an item from the filtered list based on its position
     *
     * @param position
     */
    @Override
    public String getItem(int position) {
        return filtered.get(position);
    }

    /**
     * Create the view for simple dropdown items
     *
     * @param position
     * @param view
     * @param parent
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(android.R.layout.simple_dropdown_item_1line, null);
        }

        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        // Both branches set the typeface because views are recycled. Without that, a view reused
        // after showing the placeholder would stay italic.
        if (getItem(position) != null) {
            if (context.getString(R.string.no_results_found).equals(getItem(position))) {
                // No results found - italicize the text
                tv.setTypeface(null, Typeface.ITALIC);
                tv.setText(getItem(position));
            } else {
                tv.setText(getItem(position));
                tv.setTypeface(null, Typeface.NORMAL);
            }
        }


        return view;
    }
}
