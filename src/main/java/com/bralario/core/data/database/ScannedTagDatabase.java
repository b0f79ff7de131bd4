/*
 * Keeps one shared SQLite helper for the scanned_tag table and offers generic read and write calls
 * that take a table name. Reads open a cursor, pass each row to a caller-supplied mapper and close
 * the cursor before returning. Writes go straight to the writable database. close() clears the
 * shared instance so the next getInstance call builds a fresh helper, and a version change drops
 * and recreates the table, discarding stored rows.
 */
package com.bralario.core.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ScannedTagDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "SitApp.db";
    private static final int DATABASE_VERSION = 2;

    private static ScannedTagDatabase instance;

    private ScannedTagDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazily creates the helper on the first call; later calls get the same object, and their
     * context argument is not used.
     */
    public static synchronized ScannedTagDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ScannedTagDatabase(context);
        }
        return instance;
    }

    public static synchronized boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Counts by running the full query and reading the cursor's row count; selection may be null
     * to count every row.
     */
    public int countRows(String tableName, String[] columns, String selection,
                         String[] selectionArgs) {
        int numRows;
        Cursor c = this.getReadableDatabase()
                .query(tableName, columns, selection, selectionArgs, null, null, null);
        numRows = c.getCount();
        c.close();
        return numRows;
    }

    public <D> List<D> queryList(String tableName, String[] columns,
                                 Function<Cursor, D> cursorMapper) {
        // A null limit makes SQLite return every row.
        return queryListWithLimit(tableName, columns, cursorMapper, null);
    }

    public <D> List<D> queryListWithLimit(String tableName, String[] columns,
                                          Function<Cursor, D> cursorMapper, String limit) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(tableName, columns, null, null,
                null, null, null, limit);

        List<D> list = new ArrayList<>();
        // moveToNext places the cursor on each row in turn, so the mapper must read only the
        // current row and leave the cursor where it is.
        while (c.moveToNext()) {
            list.add(cursorMapper.apply(c));
        }
        c.close();
        return list;
    }

    /**
     * Same as queryListWithLimit, newest rows first (insertion order, by SQLite's rowid).
     */
    public <D> List<D> queryListOrdered(String tableName, String[] columns,
                                        Function<Cursor, D> cursorMapper, String limit) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(tableName, columns, null, null,
                null, null, "rowid DESC", limit);

        List<D> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(cursorMapper.apply(c));
        }
        c.close();
        return list;
    }

    public void clearScannedTags() {
        // Removes every row but keeps the table.
        execSql("DELETE FROM scanned_tag");
    }

    public void execSql(String sql) {
        this.getWritableDatabase().execSQL(sql);
    }

    /**
     * The result of insert, including the -1 of a failed insert, is discarded.
     */
    public void insertRow(String tableName, ContentValues cv) {
        this.getWritableDatabase()
                .insert(tableName, null, cv);
    }

    public void deleteRows(String tableName, String whereClause, String[] whereArgs) {
        this.getWritableDatabase()
                .delete(tableName, whereClause, whereArgs);
    }

    /**
     * Math.toIntExact throws ArithmeticException if the count exceeds the int range.
     */
    public int countEntries(String tableName) {
        return Math.toIntExact(
                DatabaseUtils.queryNumEntries(this.getWritableDatabase(), tableName));
    }

    @Override
    public void close() {
        // Closes the database only while a shared instance exists, then clears it so getInstance
        // constructs a new helper.
        if (instance != null) {
            this.getWritableDatabase().close();
        }
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE scanned_tag ( "
                + "tag_identifier TEXT,"
                + "is_success INTEGER, "
                + "is_sscc INTEGER "
                + " )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and rebuilds the table whatever the old and new version numbers are, so every
        // scanned tag is lost on upgrade.
        db.execSQL("DROP TABLE scanned_tag");
        onCreate(db);
    }
}
