/*
 * Models one system row and converts it between a database Cursor, a Bundle, ContentValues and a
 * ContentProviderOperation. rowId ties the object to storage: INVALID_ID means it is not yet
 * saved, so save, saveAsync and toOperation insert, while any other id makes them update the row
 * at that id's URI. The COLUMN_ indices and PROJECTION list the same columns in the same order.
 * Booleans are stored as 0 or 1, and lastConnected is stored as milliseconds.
 */
package com.galdetix.director;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.Time;

import com.galdetix.provider.HomeControlContract$Systems;
import com.galdetix.provider.HomeControlContract$SystemsColumns;

public class Control4System implements BaseColumns, HomeControlContract$SystemsColumns {
    public static final     int                    INVALID_ID = -1;
    /**
     * These indices are positions in PROJECTION, so readFromCursor is correct only for a cursor
     * queried with that projection. Adding a column means adding it to both lists at the same
     * position.
     */
    private static final    int                    COLUMN_ID = 0;
    private static final    int                    COLUMN_DISPLAY_NAME = 1;
    private static final    int                    COLUMN_REMOTE_ACCESS = 2;
    private static final    int                    COLUMN_AVAILABLE_LICENSES = 3;
    private static final    int                    COLUMN_ALLOCATED_LICENSES = 4;
    private static final    int                    COLUMN_DIRECTOR_VERSION = 5;
    private static final    int                    COLUMN_LOCAL_ADDRESS = 6;
    private static final    int                    COLUMN_COMMON_NAME = 7;
    private static final    int                    COLUMN_AUTH_TOKEN = 8;
    private static final    int                    COLUMN_USER_EMAIL = 9;
    private static final    int                    COLUMN_IS_UPGRADE = 10;
    private static final    int                    COLUMN_IS_CONNECTED = 11;
    private static final    int                    COLUMN_IS_AUTHENTICATED = 12;
    private static final    int                    COLUMN_IS_LAST_CONNECTION_LOCAL = 13;
    private static final    int                    COLUMN_LAST_CONNECTED = 14;
    private static final    int                    COLUMN_ACCOUNT_DETAIL_URL = 15;

    /**
     * _id is read from cursors but is never written by toContentValues.
     */
    public static final     String[]               PROJECTION = {
            BaseColumns._ID,
            "display_name",
            "remote_access_enabled",
            "available_licenses",
            "allocated_licenses",
            "director_version",
            "local_address",
            "common_name",
            "auth_token",
            "user_email",
            "is_upgrade",
            "is_connected",
            "is_authenticated",
            "is_last_connection_local",
            "last_connected",
            "account_detail_url",
    };

    // ID
    long           rowId;
    // Name
    private String displayName;
    // Flags
    private boolean     remoteAccessEnabled;
    // Flags
    private boolean     upgrade;
    /**
     * Connection state flags are stored as 0 or 1 columns and default to false when absent from a
     * Bundle.
     */
    private boolean     connected;
    private boolean     authenticated;
    private boolean     lastConnectionLocal;
    /**
     * This is null until set or read. Both readers always replace it with a new Time, so a stored
     * 0 reads back as the epoch rather than as null.
     */
    private Time        lastConnected;

    // Additional Properties
    private int availableLicenses;
    private int allocatedLicenses;
    private String  directorVersion;
    private String  localAddress;
    private String  commonName;

    // Authentication
    private String authToken;
    private String userEmail;

    /**
     * notes is not part of PROJECTION, the Bundle or the ContentValues, so it exists only on this
     * object and is lost across a save and reload.
     */
    private String notes;
    private String accountDetailUrl;

    /**
     * Same value as DirectorConnection's default port; getDefaultPort returns it for every
     * instance.
     */
    public static final int DEFAULT_PORT = 5020;

    /**
     * A new object starts unsaved, and the other fields keep their Java defaults (null, 0, false).
     */
    public Control4System() {
        rowId = INVALID_ID;
    }

    /**
     * Reads the cursor's current row, which must come from a query using PROJECTION.
     */
    public Control4System(Cursor cursor) {
        readFromCursor(cursor);
    }

    /**
     * A Bundle without _id yields rowId -1, so the object counts as unsaved.
     */
    public Control4System(Bundle bundle) {
        readFromBundle(bundle);
    }

    /**
     * Any nonzero stored value counts as true, e.g. 2 reads as true, while writes always use 1 or
     * 0 via toInt.
     */
    private static boolean toBoolean(int i) {
        return i != 0;
    }

    private static int toInt(boolean b) {
        return b ? 1 : 0;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long id) {
        this.rowId = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isRemoteAccessEnabled() {
        return remoteAccessEnabled;
    }

    public void setRemoteAccessEnabled(boolean remoteAccessEnabled) {
        this.remoteAccessEnabled = remoteAccessEnabled;
    }

    public int getAvailableLicenses() {
        return availableLicenses;
    }

    public void setAvailableLicenses(int availableLicenses) {
        this.availableLicenses = availableLicenses;
    }

    public int getAllocatedLicenses() {
        return allocatedLicenses;
    }

    public void setAllocatedLicenses(int allocatedLicenses) {
        this.allocatedLicenses = allocatedLicenses;
    }

    public String getDirectorVersion() {
        return directorVersion;
    }

    public void setDirectorVersion(String directorVersion) {
        this.directorVersion = directorVersion;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isLastConnectionLocal() {
        return lastConnectionLocal;
    }

    public void setLastConnectionLocal(boolean lastConnectionLocal) {
        this.lastConnectionLocal = lastConnectionLocal;
    }

    public Time getLastConnected() {
        return lastConnected;
    }

    public void setLastConnected(Time lastConnected) {
        this.lastConnected = lastConnected;
    }

    public String getAccountDetailUrl() {
        return accountDetailUrl;
    }

    public void setAccountDetailUrl(String accountDetailUrl) {
        this.accountDetailUrl = accountDetailUrl;
    }

    public int getDefaultPort() {
        return DEFAULT_PORT;
    }

    /**
     * Compares against the literal -1, which equals INVALID_ID.
     */
    public boolean isSaved() {
        return rowId != -1;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns false for both null and empty tokens.
     */
    public boolean hasAuthToken() {
        return !TextUtils.isEmpty(authToken);
    }

    public Uri getContentUri() {
        // Unsaved objects address the collection URI for inserts, and saved ones address their own
        // row.
        return isSaved() ? HomeControlContract$Systems.buildUriForId(rowId) : HomeControlContract$Systems.CONTENT_URI;
    }

    public void save(ContentResolver cr) {
        // Blocks the calling thread for the duration of the provider call.
        if(isSaved()) {
            cr.update(getContentUri(), toContentValues(), null, null);
        }
        else {
            Uri row = cr.insert(getContentUri(), toContentValues());
            // parseId takes the last path segment of the returned URI as the id, e.g. a URI ending
            // in /5 gives 5.
            rowId = ContentUris.parseId(row);
        }
    }

    public void saveAsync(ContentResolver cr, Control4System$SystemCallbacks listener) {
        // A new handler per call carries this object and the listener. Results arrive later
        // through its callbacks, where an insert also sets rowId.
        Control4System$SystemAsyncQueryHandler handler = new Control4System$SystemAsyncQueryHandler(this, cr, listener);
        if(isSaved()) {
            // Token 0 and a null cookie are enough because the handler never inspects them.
            handler.startUpdate(0, null, getContentUri(), toContentValues(), null, null);
        }
        else {
            handler.startInsert(0, null, getContentUri(), toContentValues());
        }
    }

    public void deleteAsync(ContentResolver cr, Control4System$SystemCallbacks listener) {
        // An unsaved object is not deleted, and the listener is never called.
        if(isSaved()) {
            Control4System$SystemAsyncQueryHandler handler = new Control4System$SystemAsyncQueryHandler(this, cr, listener);
            // After the delete completes, rowId keeps its old value, so isSaved still returns
            // true.
            handler.startDelete(0, null, getContentUri(), null, null);
        }
    }

    public void readFromBundle(Bundle b) {
        // Absent string keys read as null and absent ints as 0.
        rowId = b.getLong(BaseColumns._ID, -1);
        displayName = b.getString("display_name");
        remoteAccessEnabled = b.getBoolean("remote_access_enabled");
        availableLicenses = b.getInt("available_licenses");
        allocatedLicenses = b.getInt("allocated_licenses");
        directorVersion = b.getString("director_version");
        localAddress = b.getString("local_address");
        commonName = b.getString("common_name");
        authToken = b.getString("auth_token");
        userEmail = b.getString("user_email");
        upgrade = b.getBoolean("is_upgrade", false);
        connected = b.getBoolean("is_connected", false);
        authenticated = b.getBoolean("is_authenticated", false);
        lastConnectionLocal = b.getBoolean("is_last_connection_local", false);
        lastConnected = new Time();
        // A missing last_connected reads as 0, so lastConnected becomes a Time at the epoch rather
        // than null.
        lastConnected.set(b.getLong("last_connected"));
        accountDetailUrl = b.getString("account_detail_url");
    }

    public void readFromCursor(Cursor cursor) {
        // The stored row id is read here, so a cursor-built object always counts as saved unless
        // the row holds -1.
        rowId = cursor.getLong(COLUMN_ID);
        displayName = cursor.getString(COLUMN_DISPLAY_NAME);
        remoteAccessEnabled = toBoolean(cursor.getInt(COLUMN_REMOTE_ACCESS));
        availableLicenses = cursor.getInt(COLUMN_AVAILABLE_LICENSES);
        allocatedLicenses = cursor.getInt(COLUMN_ALLOCATED_LICENSES);
        directorVersion = cursor.getString(COLUMN_DIRECTOR_VERSION);
        localAddress = cursor.getString(COLUMN_LOCAL_ADDRESS);
        commonName = cursor.getString(COLUMN_COMMON_NAME);
        authToken = cursor.getString(COLUMN_AUTH_TOKEN);
        userEmail = cursor.getString(COLUMN_USER_EMAIL);
        upgrade = toBoolean(cursor.getInt(COLUMN_IS_UPGRADE));
        connected = toBoolean(cursor.getInt(COLUMN_IS_CONNECTED));
        authenticated = toBoolean(cursor.getInt(COLUMN_IS_AUTHENTICATED));
        lastConnectionLocal = toBoolean(cursor.getInt(COLUMN_IS_LAST_CONNECTION_LOCAL));
        lastConnected = new Time();
        // Uses the same millisecond round trip as the Bundle path, so a stored 0 becomes the
        // epoch.
        lastConnected.set(cursor.getLong(COLUMN_LAST_CONNECTED));
        accountDetailUrl = cursor.getString(COLUMN_ACCOUNT_DETAIL_URL);
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        // rowId is included so a Bundle round trip keeps the saved state; readFromBundle reads it
        // back under the same key.
        b.putLong(BaseColumns._ID, rowId);
        b.putString("display_name", displayName);
        b.putBoolean("remote_access_enabled", remoteAccessEnabled);
        b.putInt("available_licenses", availableLicenses);
        b.putInt("allocated_licenses", allocatedLicenses);
        b.putString("director_version", directorVersion);
        b.putString("local_address", localAddress);
        b.putString("common_name", commonName);
        b.putString("auth_token", authToken);
        b.putString("user_email", userEmail);
        b.putBoolean("is_upgrade", upgrade);
        b.putBoolean("is_connected", connected);
        b.putBoolean("is_authenticated", authenticated);
        b.putBoolean("is_last_connection_local", lastConnectionLocal);
        // A null lastConnected is written as 0, which reads back as the epoch, not as null.
        b.putLong("last_connected", lastConnected != null ? lastConnected.toMillis(false) : 0L);
        b.putString("account_detail_url", accountDetailUrl);
        return b;
    }

    public ContentValues toContentValues() {
        // _id is left out, so an update never changes the row's key; the target row comes only
        // from the URI.
        ContentValues cv = new ContentValues();
        cv.put("display_name", displayName);
        // Booleans go through toInt so the database holds 1 or 0, which toBoolean reads back.
        cv.put("remote_access_enabled", toInt(remoteAccessEnabled));
        cv.put("available_licenses", availableLicenses);
        cv.put("allocated_licenses", allocatedLicenses);
        cv.put("director_version", directorVersion);
        cv.put("local_address", localAddress);
        cv.put("common_name", commonName);
        cv.put("auth_token", authToken);
        cv.put("user_email", userEmail);
        cv.put("is_upgrade", toInt(upgrade));
        cv.put("is_connected", toInt(connected));
        cv.put("is_authenticated", toInt(authenticated));
        cv.put("is_last_connection_local", toInt(lastConnectionLocal));
        // Uses the same null-to-0 rule as toBundle, so both forms agree.
        cv.put("last_connected", lastConnected != null ? lastConnected.toMillis(false) : 0L);
        cv.put("account_detail_url", accountDetailUrl);
        return cv;
    }

    /**
     * Makes the same insert-or-update choice as save, but returns an operation for use in a batch
     * without running it.
     */
    public ContentProviderOperation toOperation() {
        ContentProviderOperation.Builder builder;
        if (isSaved()) {
            builder = ContentProviderOperation.newUpdate(getContentUri());
        } else {
            builder = ContentProviderOperation.newInsert(getContentUri());
        }
        builder.withValues(toContentValues());
        return builder.build();
    }
}
