/*
 * Holds one scanned_tag row: an identifier and two int flags that go into the table's INTEGER
 * columns. toContentValues maps the three fields to the table's column names, in the form that
 * ScannedTagDatabase.insertRow accepts. The no-argument constructor and the setters let a cursor
 * mapper fill an instance field by field.
 */
package com.bralario.core.data.model;

import android.content.ContentValues;

public class ScannedTag {

    private String identifier;
    private int success;
    private int sscc;

    public ScannedTag() {
    }

    public ScannedTag(String identifier, int success, int sscc) {
        this.identifier = identifier;
        this.success = success;
        this.sscc = sscc;
    }

    public int getSscc() {
        return sscc;
    }

    public void setSscc(int sscc) {
        this.sscc = sscc;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getIdentifier() {
        return identifier;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("tag_identifier", identifier);
        cv.put("is_success", success);
        cv.put("is_sscc", sscc);
        return cv;
    }

    @Override
    public String toString() {
        return "Tag Identifier: " + identifier + "\n"
                + "Is Success: " + success + "\n"
                + " Is SSCC: " + sscc;
    }
}
