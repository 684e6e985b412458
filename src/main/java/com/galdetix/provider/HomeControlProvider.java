/*
 * ContentProvider over the systems table. URI_MATCHER recognises /systems and /systems/<id>. For
 * query, update and delete, buildSelection turns the URI into a SelectionBuilder for the table,
 * with an _id clause for item URIs, and the caller's selection is then added. Each write notifies
 * the URI, and query registers its cursor on the URI, so observers reload after changes. Insert
 * accepts only the directory URI.
 */
package com.galdetix.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.galdetix.util.SelectionBuilder;

public class HomeControlProvider extends ContentProvider {

    private static final String SELECTION_BY_ID = BaseColumns._ID + " = ?";

    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    private static final int CODE_SYSTEMS = 100;
    private static final int CODE_SYSTEM_ID = 101;

    private HomeControlDatabase mDatabase;
    
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(HomeControlContract.AUTHORITY, HomeControlContract$Systems.PATH, CODE_SYSTEMS);
        // "*" matches any one segment, so a non-numeric id also matches here and is passed to the
        // _id clause as text.
        matcher.addURI(HomeControlContract.AUTHORITY, HomeControlContract$Systems.PATH + "/*", CODE_SYSTEM_ID);
        return matcher;
    }

    private SelectionBuilder buildSelection(Uri uri) {
        final int match = URI_MATCHER.match(uri);
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case CODE_SYSTEMS: {
                return builder.table(HomeControlContract$Systems.PATH);
            }
            case CODE_SYSTEM_ID: {
                // The id is bound as a selection argument, not concatenated into SQL.
                String id = HomeControlContract$Systems.getIdFromUri(uri);
                return builder.table(HomeControlContract$Systems.PATH).where(SELECTION_BY_ID, new String[]{id});
            }
            default: {
                // Unmatched URIs fail loudly, for reads and writes alike.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public boolean onCreate() {
        mDatabase = new HomeControlDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // query, update and delete all route through buildSelection, so they accept the same two
        // URI forms.
        SQLiteDatabase db = mDatabase.getReadableDatabase();
        SelectionBuilder builder = buildSelection(uri).where(selection, selectionArgs);

        // Watches the URI, so the notifications of insert, update and delete reload the loaders.
        Cursor cursor = builder.query(db, projection, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        int code = URI_MATCHER.match(uri);
        switch (code) {
            case CODE_SYSTEMS:
                type = HomeControlContract$Systems.CONTENT_TYPE_DIR;
                break;

            case CODE_SYSTEM_ID:
                type = HomeControlContract$Systems.CONTENT_TYPE_ITEM;
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        int code = URI_MATCHER.match(uri);

        Uri insertedUri;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        switch (code) {
            case CODE_SYSTEMS:
                // insertOrThrow throws SQLException on failure instead of returning -1, so a bad
                // row never yields a URI.
                long id = db.insertOrThrow(HomeControlContract$Systems.PATH, null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                insertedUri = HomeControlContract$Systems.buildUriForId(String.valueOf(id));
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return insertedUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = mDatabase.getWritableDatabase();
        SelectionBuilder builder = buildSelection(uri).where(selection, selectionArgs);

        int deletedCount = builder.delete(db);
        // Notification is sent even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return deletedCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        SelectionBuilder builder = buildSelection(uri).where(selection, selectionArgs);

        int updatedCount = builder.update(db, values);
        getContext().getContentResolver().notifyChange(uri, null);

        return updatedCount;
    }

    /**
     * A null cursor counts as empty. For example, a table with zero rows returns true, and one
     * with any rows returns false.
     */
    public static Boolean isSystemsEmpty(ContentResolver contentResolver){
        String[] projection =  new String[]{ HomeControlContract$Systems._ID };
        Cursor systemsCursor = contentResolver.query(HomeControlContract$Systems.CONTENT_URI, projection, null, null, null);

        if (systemsCursor == null) {
            return true;
        }
        systemsCursor.moveToFirst();
        if (systemsCursor.getCount() < 1) {
            systemsCursor.close();
            return true;
        } else {
            systemsCursor.close();
            return false;
        }
    }

}
