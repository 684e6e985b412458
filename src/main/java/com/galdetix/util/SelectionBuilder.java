/*
 * Collects a table name and AND-joined WHERE parts with their positional arguments, then runs
 * query, update or delete on a SQLiteDatabase with them. Calls chain: table and where in any
 * order, then one operation. The builder is never reset, so a second operation reuses the same
 * clause and arguments.
 */
package com.galdetix.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds a WHERE clause for one table from several parts, each with its own arguments. The parts
 * are joined with AND, and every value travels as a bound argument.
 */
public class SelectionBuilder {
    /**
     * Must be set before any operation; getTable throws IllegalStateException otherwise.
     */
    private String table;
    private final StringBuilder selection = new StringBuilder();
    /**
     * Arguments in the order the where calls added them, matching the ? placeholders left to
     * right.
     */
    private final ArrayList<String> selectionArgs = new ArrayList<String>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * An empty selection adds nothing; its arguments must then be empty too.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException("Valid selection required when including arguments");
            }
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        // Each part is wrapped in parentheses so an OR inside it can't mix with the AND joins. For
        // example, where("a=? OR b=?", "1", "2") then where("c=?", "3") gives "(a=? OR b=?) AND
        // (c=?)" with arguments 1, 2, 3.
        this.selection.append('(').append(selection).append(')');
        if (selectionArgs != null) {
            this.selectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    private String getTable() {
        if (table == null) {
            throw new IllegalStateException("Table not specified");
        }
        return table;
    }

    private String getSelection() {
        // Null rather than an empty string when no part was added, so the operation applies to
        // every row.
        return selection.length() > 0 ? selection.toString() : null;
    }

    private String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return db.query(getTable(), columns, getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(getTable(), values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(getTable(), getSelection(), getSelectionArgs());
    }
}
