/*
 * Callback the systems list uses to report a tapped system's row id and name.
 */
package com.galdetix.ui;

public interface SystemsListFragment$OnSystemSelectedListener
{
    public void onSystemSelected(long id, String name);
}
