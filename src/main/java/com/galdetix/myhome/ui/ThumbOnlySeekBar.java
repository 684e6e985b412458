/*
 * Lets the seek bar move only when a gesture starts on its thumb. The decision is made on
 * ACTION_DOWN and remembered for the rest of the gesture.
 */
package com.galdetix.myhome.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that only reacts to touches that start on its thumb.
 */
public class ThumbOnlySeekBar extends SeekBar {
    private boolean touchStartedOnThumb;
    /**
     * Kept from setThumb so touches can be hit-tested against the thumb's bounds.
     */
    private Drawable thumb;

    public ThumbOnlySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean processedEvent;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartedOnThumb = thumb.getBounds().contains((int) event.getX(), (int) event.getY());
            if (touchStartedOnThumb) {
                processedEvent = super.onTouchEvent(event);
            } else {
                // Returning false for a down event off the thumb declines the gesture.
                processedEvent = false;
            }
        } else {
            if (touchStartedOnThumb) {
                processedEvent = super.onTouchEvent(event);
            } else {
                // Later events of a gesture that began off the thumb are consumed without moving
                // the progress.
                processedEvent = true;
            }
        }
        return processedEvent;
    }
}
