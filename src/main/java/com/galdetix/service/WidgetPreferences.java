/*
 * Declares operations keyed by integer ids: set an id's assignment, flag or int value, remove an
 * id, mark the last id, and query vectors of ids by assignment or the selected ones.
 */
package com.galdetix.service;

import java.util.Vector;

public interface WidgetPreferences
{

    public void setDefaultId(int assignment);
    public void setAssignment(int id, int assignment);
    public void setFlag(int id, boolean value);
    public void setValue(int id, int value);
    public boolean isEnabled();
    public boolean isSet(int id);
    public Vector<Integer> getIdsFor(int assignment);
    public Vector<Integer> getIdsByKey(int assignment);
    public Vector<Integer> getSortedIds(int assignment);
    public void remove(int id);
    public int getValue(int assignment);

    public void setLast(int id);
    public int getLast(int assignment);
    public Vector<Integer> getSelectedIds();
}
