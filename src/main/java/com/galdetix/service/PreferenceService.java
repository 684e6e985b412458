package com.galdetix.service;

import android.content.ContentResolver;

import com.galdetix.director.Control4System;
import com.galdetix.director.DirectorConnection;

import java.util.Date;
import java.util.Vector;

/**
 * Stores application preferences
 */
public interface PreferenceService {
    /**
     * This id is separate from the selected system. setSelectedSystem never writes it, and the
     * shared-preferences implementation returns -1 when none is stored.
     */
    void setLastSystemId(long id);
    /**
     * -1 means no id is saved, the same sentinel getSelectedSystemId uses.
     */
    long getLastSystemId();

    /**
     * Gets the list of all stored director connections.
     *
     * @return The list of director connections.
     */
    Vector<DirectorConnection> getConnections();

    /**
     * Sets the list of all stored director connections.
     *
     * @param listDirectors The list of director connections.
     */
    void setConnections(Vector<DirectorConnection> listDirectors);

    /**
     * Gets the last known connection to a director.
     *
     * @return The last known connection or null if none was found
     */
    DirectorConnection getLastConnection();

    /**
     * Sets the last known connection to a director.
     *
     * @param connection The connection to be saved, or null to remove it
     */
    void setLastConnection(DirectorConnection connection);

    /**
     * Sets the system that was most recently selected as primary by the user.
     *
     * @param system The system selected, or null for no system.
     */
    void setSelectedSystem(Control4System system);

    /**
     * Gets the id of the primary system selected by the user.
     *
     * @return The id of the system selected, or -1 for no selected system.
     */
    long getSelectedSystemId();
    
    /**
     * Loads the primary system selected by the user.
     *
     * @return The system selected, or null for no selected system.
     */
    Control4System loadSelectedSystem(ContentResolver contentResolver);

    /**
     * Gets an indexed preference value.
     *
     * @param key The preference to get.
     * @param parameter The parameter index.
     */
    int getIndexedInt(String key, int parameter);

    /**
     * Sets an indexed preference value.
     *
     * @param key The preference to set.
     * @param parameter The parameter index.
     * @param value The preference value
     */
    void setIndexedInt(String key, int parameter, int value);

    /**
     * Sets whether the application is executing for the first time.
     *
     * @param firstRun True if this is the first run
     */
    void setFirstRun(boolean firstRun);

    /**
     * Gets whether the application is executing for the first time.
     *
     * @return True if the application is executing for the first time
     */
    boolean isFirstRun();

    /**
     * Returns the saved application version.
     *
     * @return The saved version
     */
    int getSavedVersion();

    /**
     * Sets the saved application version.
     *
     * @param version The new version
     */
    void setSavedVersion(int version);

    /**
     * Sets whether notifications are enabled.
     *
     * @param enabled True if notifications are enabled
     */
    void setNotificationsEnabled(boolean enabled);

    /**
     * Gets whether notifications are enabled.
     *
     * @return True if notifications are enabled
     */
    boolean isNotificationsEnabled();

    /**
     * Gets the last update time.
     *
     * @return The time of the last update
     */
    long getLastUpdateTime();

    /**
     * Sets the last update time.
     *
     * @param time The time of the last update
     */
    void setLastUpdateTime(long time);

    /**
     * @return Whether the system is connected.
     */
    boolean isConnected();

    /**
     * Set the connected state.
     *
     * @param isConnected The new connected state.
     */
    void setConnected(boolean isConnected);

    /**
     * Returns a retry count
     *
     * @return the number of times a retry is attempted.
     */
    int getRetryCount();

    /**
     * Sets the retry count.
     */
    void setRetryCount(int retryCount);

    /**
     * @return Whether the last connection was local.
     */
    boolean isLastConnectionLocal();

    /**
     * Set whether the last connection was local.
     *
     * @param isLocal The new local state
     */
    void setLastConnectionLocal(boolean isLocal);

    /**
     * @return Whether the system should automatically login
     */
    boolean isAutoLogin();

    /**
     * Sets whether the system should automatically login
     *
     * @param isAutoLogin Whether the system should automatically login
     */
    void setAutoLogin(boolean isAutoLogin);

    /**
     * Sets the auth token for the system login
     * @param token The auth token
     */
    void setAuthToken(String token);

    /**
     * Returns the auth token set for the system.
     */
    String getAuthToken();

    /**
     * Sets the user email
    */
    void setUserEmail(String userEmail);

    /**
     * Gets the user email
     */
    String getUserEmail();

    /**
     * Sets the last connected date
     */
    void setLastConnected(Date date);

    /**
     * Gets the last connected date
     */
    Date getLastConnected();


    /**
     * @return Whether the prompt is enabled
     */
    boolean isPromptEnabled();

    /**
     * @param enabled Whether the prompt is enabled
     */
    void setPromptEnabled(boolean enabled);

    /**
     * @return Whether the app writes its debug log to a file (off unless turned on)
     */
    boolean isLoggingEnabled();

    void setLoggingEnabled(boolean enabled);

    /** Whether the screensaver is on (off unless turned on). */
    boolean isScreensaverEnabled();

    void setScreensaverEnabled(boolean on);

    /** Whether the screen stays on while the app is in front (off unless turned on). */
    boolean isKeepAwakeEnabled();

    void setKeepAwakeEnabled(boolean on);

    /** Whether the app starts when the device starts (off unless turned on). */
    boolean isStartupEnabled();

    void setStartupEnabled(boolean on);

    /** Whether the settings' preference switch is on (off unless turned on). */
    boolean isPreferenceSwitchOn();

    void setPreferenceSwitchOn(boolean on);

    /** Whether the settings' feature switch is on (off unless turned on). */
    boolean isFeatureSwitchOn();

    void setFeatureSwitchOn(boolean on);

}
