/*
 * Receives the size before and after each resizeText call that had text and room.
 */
package com.galdetix.myhome.ui;

import android.widget.TextView;

/**
 * Told the text size that AutoResizeTextView.resizeText chose, in pixels.
 */
public interface AutoResizeTextView$OnTextResizeListener {
    void onTextResize(TextView textView, float oldSize, float newSize);
}
