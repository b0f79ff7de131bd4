/*
 * Lists the three scanned_tag column names, in the table's column order.
 */
package com.bralario.core.data.database;

public final class ScannedTagColumns {

    public static final String[] columns = new String[]{
            "tag_identifier", "is_success", "is_sscc"
    };
}
