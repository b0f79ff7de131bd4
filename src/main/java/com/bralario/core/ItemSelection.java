/*
 * Holds a titled, checkable list of strings with a count, and can travel between Android
 * components as a Parcelable. Only the item list and the count go through a Parcel, so a rebuilt
 * instance has title null and checked false.
 */
package com.bralario.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ItemSelection implements Parcelable {

    /**
     * Android calls this to rebuild instances, and it delegates to the private Parcel constructor.
     */
    public static final Creator<ItemSelection> CREATOR = new Creator<ItemSelection>() {
        @Override
        public ItemSelection createFromParcel(Parcel in) {
            return new ItemSelection(in);
        }

        @Override
        public ItemSelection[] newArray(int size) {
            return new ItemSelection[size];
        }
    };
    private String title;
    private List<String> items;
    private int count;
    private boolean checked;

    public ItemSelection() {
        items = new ArrayList<>();
    }

    /**
     * Reads the list, then the int, in the same order writeToParcel writes them. Changing one
     * order without the other would misread the data.
     */
    private ItemSelection(Parcel in) {
        items = in.createStringArrayList();
        count = in.readInt();
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getItems. The
     * count stays zero.
     */
    public ItemSelection(List<String> items) {
        this.items = items;
    }

    public ItemSelection(List<String> items, int count) {
        this.items = items;
        this.count = count;
    }

    public List<String> getItems() {
        return items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setChecked(boolean check) {
        this.checked = check;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(items);
        dest.writeInt(count);
    }
}
