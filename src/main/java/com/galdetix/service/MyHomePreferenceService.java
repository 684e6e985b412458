package com.galdetix.service;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;

import com.galdetix.director.Control4System;
import com.galdetix.director.DirectorConnection;
import com.galdetix.provider.HomeControlContract$Systems;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Vector;

/**
 * Direct implementation of PreferenceService backed by real SharedPreferences
 */
@Singleton
public class MyHomePreferenceService implements PreferenceService {
    /** Reflected {@link SharedPreferences.Editor#apply()} method. */
    private static final Method APPLY_METHOD = findApplyMethod();

    /**
     * Finds reflected {@link SharedPreferences.Editor#apply()} method.
     * @return apply method or <tt>null</tt> if not found.
     */
    private static Method findApplyMethod() {
        Method m;
        try {
            // getMethod throws NoSuchMethodException when Editor has no apply; the resulting null
            // makes commitEdits use commit.
            m = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            m = null;
        }
        return m;
    }

    /**
     * Commits edits using best method available.
     * @param editor
     */
    private static void commitEdits(Editor editor) {
        // apply writes to disk asynchronously and commit writes synchronously. If the reflective
        // invoke fails, the code falls through to commit, so every edit is still saved.
        if(null != APPLY_METHOD) {
            try {
                APPLY_METHOD.invoke(editor);
                return;
            } catch (InvocationTargetException e) {
                // ignore
            } catch (IllegalAccessException e) {
                // ignore
            }
        }
        editor.commit();
    }
    

    @Inject private SharedPreferences _prefs;

    /** {@inheritDoc} */
    @Override
    public void setLastSystemId(long id) {
        Editor edit = _prefs.edit();
        edit.putLong(Preferences.KEY_LAST_SYSTEM_ID, id);
        commitEdits(edit);
    }

    /** {@inheritDoc} */
    @Override
    public long getLastSystemId() {
        // -1 means no id has ever been stored.
        return _prefs.getLong(Preferences.KEY_LAST_SYSTEM_ID, -1L);
    }

    /** {@inheritDoc} */
    @Override
    public Vector<DirectorConnection> getConnections() {
        String url = _prefs.getString(Preferences.KEY_CONNECTIONS, "");
        // With nothing stored, "" splits into one empty entry, which has one "|" field and is
        // skipped, so the result is an empty list.
        String[] urlList = url.split("\\,");
        Vector<DirectorConnection> list = new Vector<DirectorConnection>(urlList.length);
        for(int i=0; i<urlList.length; ++i) {
            String[] connection = urlList[i].split("\\|");
            // The assert fires only when assertions are enabled. The if skips any entry without
            // exactly three fields. A non-numeric port, as in "a|x|b", makes parseInt throw
            // NumberFormatException.
            assert(3 == connection.length);
            if(3 == connection.length) {
                String ip = connection[0];
                int port = Integer.parseInt(connection[1]);
                String path = connection[2];
                list.add(new DirectorConnection(ip, port, path));
            }
        }
        return list;
    }

    /** {@inheritDoc} */
    @Override
    public void setConnections(Vector<DirectorConnection> listDirectors) {
        // Hosts and names must not contain ',' or '|', because getConnections splits on those
        // characters. For example, two connections become "a|5|b,c|6|d".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < listDirectors.size(); i++) {
            DirectorConnection connection = listDirectors.get(i);
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(connection.getHost());
            builder.append("|");
            builder.append(connection.getPort());
            builder.append("|");
            builder.append(connection.getName());
        }
        Editor editor = _prefs.edit();
        editor.putString(Preferences.KEY_CONNECTIONS, builder.toString());
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public DirectorConnection getLastConnection() {
        // Encoded as address, port, path
        String connectionString = _prefs.getString(Preferences.KEY_LAST_CONNECTION, "");
        String[] connectionParams = connectionString.split("\\,");
        // An absent key reads as "", which is one field, so the method returns null; any value
        // without exactly three comma fields also returns null.
        if (connectionParams.length != 3) {
            return null;
        }
        String ipAddress = connectionParams[0];
        int port = Integer.parseInt(connectionParams[1]);
        String path = connectionParams[2];
        return new DirectorConnection(ipAddress, port, path);
    }

    /** {@inheritDoc} */
    @Override
    public void setLastConnection(DirectorConnection connection) {
        Editor editor = _prefs.edit();
        if (connection != null) {
            String ipAddress = connection.getHost();
            int port = connection.getPort();
            String path = connection.getName();
            // getLastConnection reads the fields back in this order: host, port, name.
            String urlParams = ipAddress + "," + port + "," + path;
            editor.putString(Preferences.KEY_LAST_CONNECTION, urlParams);
        } else {
            // Removing the key makes getLastConnection return null.
            editor.remove(Preferences.KEY_LAST_CONNECTION);
        }
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public void setSelectedSystem(Control4System system) {
        Editor editor = _prefs.edit();
        // A null or unsaved system is stored as -1, the same value getSelectedSystemId reports
        // when nothing was ever selected.
        if (system != null && system.isSaved()) {
            editor.putLong(Preferences.KEY_SELECTED_SYSTEM, system.getRowId());
        } else {
            editor.putLong(Preferences.KEY_SELECTED_SYSTEM, -1L);
        }
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public long getSelectedSystemId() {
        return _prefs.getLong(Preferences.KEY_SELECTED_SYSTEM, -1L);
    }

    /** {@inheritDoc} */
    @Override
    public Control4System loadSelectedSystem(ContentResolver contentResolver) {
        Control4System selectedSystem = null;
        long selectedSystemId = getSelectedSystemId();
        // -1 skips the query and returns null.
        if (selectedSystemId != -1L) {
            String[] projection = Control4System.PROJECTION;
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;
            Cursor cursor = contentResolver.query(HomeControlContract$Systems.buildUriForId(selectedSystemId), projection, selection, selectionArgs, sortOrder);
            // Returns null when the stored id no longer has a row.
            if (cursor != null && cursor.moveToFirst()) {
                selectedSystem = new Control4System(cursor);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return selectedSystem;
    }

    /** {@inheritDoc} */
    @Override
    public int getIndexedInt(String key, int parameter) {
        // The key is the prefix, then key, "_" and parameter. For example, key "vol" with
        // parameter 2 reads the prefix followed by "vol_2", and gives 0 when unset.
        return _prefs.getInt(Preferences.KEY_INDEXED_PREFIX + key + "_" + parameter, 0);
    }

    /** {@inheritDoc} */
    @Override
    public void setIndexedInt(String key, int parameter, int value) {
        Editor edit = _prefs.edit();
        edit.putInt(Preferences.KEY_INDEXED_PREFIX + key + "_" + parameter, value);
        commitEdits(edit);
    }

    /** {@inheritDoc} */
    @Override
    public void setFirstRun(boolean firstRun) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_FIRST_RUN, firstRun);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isFirstRun() {
        // Reads true until setFirstRun(false) is stored.
        return _prefs.getBoolean(Preferences.KEY_FIRST_RUN, true);
    }

    /** {@inheritDoc} */
    @Override
    public int getSavedVersion() {
        return _prefs.getInt(Preferences.KEY_SAVED_VERSION, 0);
    }

    /** {@inheritDoc} */
    @Override
    public void setSavedVersion(int version) {
        Editor editor = _prefs.edit();
        editor.putInt(Preferences.KEY_SAVED_VERSION, version);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public void setNotificationsEnabled(boolean enabled) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_NOTIFICATIONS_ENABLED, enabled);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isNotificationsEnabled() {
        return _prefs.getBoolean(Preferences.KEY_NOTIFICATIONS_ENABLED, false);
    }

    /** {@inheritDoc} */
    @Override
    public long getLastUpdateTime() {
        // 0 means no update time has been stored.
        return _prefs.getLong(Preferences.KEY_LAST_UPDATE_TIME, 0);
    }

    /** {@inheritDoc} */
    @Override
    public void setLastUpdateTime(long time) {
        Editor editor = _prefs.edit();
        editor.putLong(Preferences.KEY_LAST_UPDATE_TIME, time);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isConnected() {
        return _prefs.getBoolean(Preferences.KEY_CONNECTED, false);
    }

    /** {@inheritDoc} */
    @Override
    public void setConnected(boolean isConnected) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_CONNECTED, isConnected);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public int getRetryCount() {
        return _prefs.getInt(Preferences.KEY_RETRY_COUNT, 0);
    }

    /** {@inheritDoc} */
    @Override
    public void setRetryCount(int count) {
        Editor editor = _prefs.edit();
        editor.putInt(Preferences.KEY_RETRY_COUNT, count);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLastConnectionLocal() {
        return _prefs.getBoolean(Preferences.KEY_LAST_CONNECTION_LOCAL, false);
    }

    /** {@inheritDoc} */
    @Override
    public void setLastConnectionLocal(boolean isLocal) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_LAST_CONNECTION_LOCAL, isLocal);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isAutoLogin() {
        // Auto-login defaults to on until it is set off.
        return _prefs.getBoolean(Preferences.KEY_AUTO_LOGIN, true);
    }

    /** {@inheritDoc} */
    @Override
    public void setAutoLogin(boolean isAutoLogin) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_AUTO_LOGIN, isAutoLogin);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public void setAuthToken(String token) {
        Editor editor = _prefs.edit();
        editor.putString(Preferences.KEY_AUTH_TOKEN, token);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public String getAuthToken() {
        // A missing token reads as "", not null.
        return _prefs.getString(Preferences.KEY_AUTH_TOKEN, "");
    }

    /** {@inheritDoc} */
    @Override
    public void setUserEmail(String email) {
        Editor editor = _prefs.edit();
        editor.putString(Preferences.KEY_USER_EMAIL, email);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public String getUserEmail() {
        return _prefs.getString(Preferences.KEY_USER_EMAIL, "");
    }

    /** {@inheritDoc} */
    @Override
    public void setLastConnected(Date date) {
        Editor editor = _prefs.edit();
        // Stored as epoch milliseconds; a null date throws NullPointerException here.
        editor.putLong(Preferences.KEY_LAST_CONNECTED, date.getTime());
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public Date getLastConnected() {
        // With nothing stored, this returns the Date for epoch 0, not null.
        return new Date(_prefs.getLong(Preferences.KEY_LAST_CONNECTED, 0));
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPromptEnabled() {
        // The prompt defaults to on, unlike the other switches below, which default to off.
        return _prefs.getBoolean(Preferences.KEY_PROMPT_ENABLED, true);
    }

    /** {@inheritDoc} */
    @Override
    public void setPromptEnabled(boolean enabled) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_PROMPT_ENABLED, enabled);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLoggingEnabled() {
        return _prefs.getBoolean(Preferences.KEY_LOGGING_ENABLED, false);
    }

    /** {@inheritDoc} */
    @Override
    public void setLoggingEnabled(boolean enabled) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_LOGGING_ENABLED, enabled);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isScreensaverEnabled() {
        return _prefs.getBoolean(Preferences.KEY_SCREENSAVER_ENABLED, false);
    }

    /** {@inheritDoc} */
    @Override
    public void setScreensaverEnabled(boolean on) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_SCREENSAVER_ENABLED, on);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isKeepAwakeEnabled() {
        return _prefs.getBoolean(Preferences.KEY_KEEP_AWAKE_ENABLED, false);
    }

    /** {@inheritDoc} */
    @Override
    public void setKeepAwakeEnabled(boolean on) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_KEEP_AWAKE_ENABLED, on);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isStartupEnabled() {
        return _prefs.getBoolean(Preferences.KEY_STARTUP_ENABLED, false);
    }

    /** {@inheritDoc} */
    @Override
    public void setStartupEnabled(boolean on) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_STARTUP_ENABLED, on);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPreferenceSwitchOn() {
        return _prefs.getBoolean(Preferences.KEY_PREFERENCE_SWITCH_ON, false);
    }

    /** {@inheritDoc} */
    @Override
    public void setPreferenceSwitchOn(boolean on) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_PREFERENCE_SWITCH_ON, on);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isFeatureSwitchOn() {
        return _prefs.getBoolean(Preferences.KEY_FEATURE_SWITCH_ON, false);
    }

    /** {@inheritDoc} */
    @Override
    public void setFeatureSwitchOn(boolean on) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.KEY_FEATURE_SWITCH_ON, on);
        commitEdits(editor);
    }
}
