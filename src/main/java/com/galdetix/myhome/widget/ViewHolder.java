/*
 * Per-cell holder stored as the view's tag, caching the cover and two text views plus the position
 * last bound by getView.
 */
package com.galdetix.myhome.widget;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView cover;
    TextView name;
    TextView artistName;
    int position;

    ViewHolder() {
    }
}
