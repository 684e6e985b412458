/*
 * Host callback that receives a chosen about item's title and URL.
 */
package com.galdetix.ui;

public interface AboutFragment$Callbacks
{

    public abstract void onAboutItemSelected(String s, String s1);
}
