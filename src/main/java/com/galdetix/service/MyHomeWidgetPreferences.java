/*
 * Per-widget integer and boolean entries in SharedPreferences. Each key is a prefix plus the
 * widget id, using four prefixes: type, set, config and last. Lookups by value scan every stored
 * key, match the prefix and parse the widget id from the remaining text. setDefaultId deletes all
 * four entries of a widget, and each write goes through the same apply-or-commit helper as the
 * main preference service.
 */
package com.galdetix.service;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.Vector;

@Singleton
public class MyHomeWidgetPreferences implements WidgetPreferences {

    /** Reflected {@link SharedPreferences.Editor#apply()} method. */
    private static final Method APPLY_METHOD = findApplyMethod();

    /**
     * Finds reflected {@link SharedPreferences.Editor#apply()} method.
     * @return apply method or <tt>null</tt> if not found.
     */
    private static Method findApplyMethod() {
        Method m;
        try {
            m = SharedPreferences.Editor.class.getMethod("apply");
        } catch(NoSuchMethodException e) {
            m = null;
        }
        return m;
    }

    /**
     * Commits edits using best method available.
     * @param editor
     */
    private static void commitEdits(Editor editor) {
        // The edit is applied asynchronously when apply exists and is reachable; otherwise it is
        // committed synchronously.
        if(null != APPLY_METHOD) {
            try {
                APPLY_METHOD.invoke(editor);
                return;
            } catch(InvocationTargetException e) {
                // ignore
            } catch(IllegalAccessException e) {
                // ignore
            }
        }
        editor.commit();
    }

    @Inject private SharedPreferences _prefs;

    /** {@inheritDoc} */
    @Override
    public void setDefaultId(int widgetId) {
        // After this, the id reads as defaults: isSet is false, and getValue and getLast return
        // -1.
        Editor editor = _prefs.edit();
        editor.remove(Preferences.WIDGET_TYPE_PREFIX + widgetId);  // id to type
        editor.remove(Preferences.WIDGET_SET_PREFIX + widgetId);  // id to isSet
        editor.remove(Preferences.WIDGET_CONFIG_PREFIX + widgetId);  // id to config 
        editor.remove(Preferences.WIDGET_LAST_PREFIX + widgetId);  // id to last 
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isSet(int widgetId) {
        return _prefs.getBoolean(Preferences.WIDGET_SET_PREFIX + widgetId, false);
    }

    /** {@inheritDoc} */
    @Override
    public void setFlag(int widgetId, boolean set) {
        Editor editor = _prefs.edit();
        editor.putBoolean(Preferences.WIDGET_SET_PREFIX + widgetId, set);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public Vector<Integer> getIdsFor(int widgetType) {
        Vector<Integer> idList = new Vector<Integer>();
        // getAll returns every stored preference, so each lookup costs time in proportion to all
        // keys. A matching key whose suffix isn't a number makes parseInt throw.
        Set<String> keys = _prefs.getAll().keySet();
        for(String key : keys) {
            if(key.startsWith(Preferences.WIDGET_TYPE_PREFIX)) {
                // Entries under this prefix must hold ints; getInt throws ClassCastException for
                // any other type.
                int type = _prefs.getInt(key, -1);
                if(type == widgetType) {
                    // For example, the type prefix followed by "12" yields widget id 12.
                    int widgetId = Integer.parseInt(key.substring(Preferences.WIDGET_TYPE_PREFIX.length()));
                    idList.add(widgetId);
                }
            }
        }
        return idList;
    }

    /** {@inheritDoc} */
    @Override
    public Vector<Integer> getSelectedIds() {
        Vector<Integer> idList = new Vector<Integer>();
        Set<String> keys = _prefs.getAll().keySet();
        for(String key : keys) {
            if(key.startsWith(Preferences.WIDGET_TYPE_PREFIX)) {
                // Every widget with a type entry is listed, whatever its type value.
                int widgetId = Integer.parseInt(key.substring(Preferences.WIDGET_TYPE_PREFIX.length()));
                idList.add(widgetId);
            }
        }
        return idList;
    }

    /** {@inheritDoc} */
    @Override
    public Vector<Integer> getIdsByKey(int key) {
        Vector<Integer> idList = new Vector<Integer>();
        Set<String> keys = _prefs.getAll().keySet();
        for(String perfKey : keys) {
            if(perfKey.startsWith(Preferences.WIDGET_LAST_PREFIX)) {
                int item = _prefs.getInt(perfKey, -1);
                // Collects the widgets whose last entry equals key.
                if(item == key) {
                    int widgetId = Integer.parseInt(perfKey.substring(Preferences.WIDGET_LAST_PREFIX.length()));
                    idList.add(widgetId);
                }
            }
        }
        return idList;
    }

    /** {@inheritDoc} */
    @Override
    public Vector<Integer> getSortedIds(int systemType) {
        Vector<Integer> idList = new Vector<Integer>();
        Set<String> keys = _prefs.getAll().keySet();
        for(String key : keys) {
            if(key.startsWith(Preferences.WIDGET_CONFIG_PREFIX)) {
                int type = _prefs.getInt(key, -1);
                // Collects the widgets whose config entry equals systemType; the ids come back in
                // the map's key order, not sorted.
                if(type == systemType) {
                    int widgetId = Integer.parseInt(key.substring(Preferences.WIDGET_CONFIG_PREFIX.length()));
                    idList.add(widgetId);
                }
            }
        }
        return idList;
    }

    /** {@inheritDoc} */
    @Override
    public void setAssignment(int widgetId, int configValue) {
        Editor editor = _prefs.edit();
        // This is the entry that getValue, getSortedIds and remove read or clear.
        editor.putInt(Preferences.WIDGET_CONFIG_PREFIX + widgetId, configValue);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public void remove(int widgetId) {
        Editor editor = _prefs.edit();
        editor.remove(Preferences.WIDGET_CONFIG_PREFIX + widgetId);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public int getValue(int widgetId) {
        // Returns -1 when setAssignment has not stored a value for the widget.
        return _prefs.getInt(Preferences.WIDGET_CONFIG_PREFIX + widgetId, -1);
    }

    /** {@inheritDoc} */
    @Override
    public void setValue(int widgetId, int data) {
        Editor editor = _prefs.edit();
        // This is the entry that getLast and getIdsByKey read; getValue does not read it.
        editor.putInt(Preferences.WIDGET_LAST_PREFIX + widgetId, data);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public void setLast(int widgetId) {
        Editor editor = _prefs.edit();
        // Removing the entry makes getLast return -1 and drops the widget from getIdsByKey.
        editor.remove(Preferences.WIDGET_LAST_PREFIX + widgetId);
        commitEdits(editor);
    }

    /** {@inheritDoc} */
    @Override
    public int getLast(int widgetId) {
        return _prefs.getInt(Preferences.WIDGET_LAST_PREFIX + widgetId, -1);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled() {
        // The logging switch, as MyHomePreferenceService.isLoggingEnabled reads it.
        return _prefs.getBoolean(Preferences.KEY_LOGGING_ENABLED, false);
    }

}
