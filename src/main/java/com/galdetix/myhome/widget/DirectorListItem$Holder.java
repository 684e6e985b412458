/*
 * Holds a connection row's two text views and two icons, looked up once in onFinishInflate and
 * read by the row's setters.
 */
package com.galdetix.myhome.widget;

import android.widget.ImageView;
import android.widget.TextView;

class DirectorListItem$Holder
{
    public TextView location;
    public TextView udn;
    public ImageView connectedIcon;
    public ImageView checkIcon;
    final DirectorListItem item;

    DirectorListItem$Holder(DirectorListItem item)
    {
        this.item = item;
    }
}
