/*
 * Adapts a map from group name to child strings for an expandable list. Group order is fixed once,
 * from the map's key order at construction, so keys added to the map later never appear as groups,
 * while changes to existing child lists do show. Each group and child row is the platform's simple
 * expandable list item, and a group row shows its name followed by its child count.
 */
package com.bralario.core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class GroupedListAdapter extends BaseExpandableListAdapter {
  private LayoutInflater inflater;
  private String[] groupNames;
  private HashMap<String, List<String>> childrenMap;

  public GroupedListAdapter(Context context, HashMap<String, List<String>> childrenMap) {
    this.childrenMap = childrenMap;
    this.inflater = LayoutInflater.from(context);
    // HashMap iteration order is unspecified, so group positions follow whatever order the key set
    // yields here.
    this.groupNames = childrenMap.keySet().toArray(new String[0]);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    String group = groupNames[groupPosition];
    List<String> childrenForGroup = childrenMap.get(group);
    // A group whose key maps to null reports no child object rather than throwing.
    return childrenForGroup != null ? childrenForGroup.get(childPosition) : null;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
    // Reuses the recycled row when one is given, so only its text is replaced below.
    if (view == null) {
      view = inflater.inflate(android.R.layout.simple_expandable_list_item_1, viewGroup, false);
    }

    TextView text = view.findViewById(android.R.id.text1);
    String group = groupNames[i];
    List<String> childrenForGroup = childrenMap.get(group);
    // With no list for the group, the view is returned with its text unchanged, which for a
    // recycled row is the previous text.
    if (childrenForGroup != null) {
      String childAtPosition = childrenForGroup.get(i1);
      text.setText(childAtPosition);
    }
    return view;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    String group = groupNames[groupPosition];
    List<String> childrenForGroup = childrenMap.get(group);
    return childrenForGroup != null ? childrenForGroup.size() : 0;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return groupNames[groupPosition];
  }

  @Override
  public int getGroupCount() {
    return groupNames.length;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
    if (view == null) {
      view = inflater.inflate(android.R.layout.simple_expandable_list_item_1, viewGroup, false);
    }

    TextView text = view.findViewById(android.R.id.text1);
    String group = groupNames[i];
    // For example, a group "Pallets" with three children is shown as "Pallets (3)".
    text.setText(group + " (" + childrenMap.get(group).size() + ")");
    return view;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int i, int i1) {
    // Child rows are display-only and cannot be selected.
    return false;
  }
}
