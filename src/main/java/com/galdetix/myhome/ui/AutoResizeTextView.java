/*
 * Shrinks a TextView's text one pixel at a time until the whole text, measured as a single line,
 * fits a given box, never going below the minimum. The caller supplies the box, and the chosen
 * size is applied in pixels and reported to the listener.
 */
package com.galdetix.myhome.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view that shrinks its text, between the smallest and largest sizes given (pixels), until
 * the text fits on one line of the given box, and tells its listener the size it chose.
 */
public class AutoResizeTextView extends TextView {
    private static final float STEP = 1f;

    private AutoResizeTextView$OnTextResizeListener listener;
    private float minTextSize;
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(AutoResizeTextView$OnTextResizeListener listener) {
        this.listener = listener;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /** Fits the text into width x height pixels; nothing happens without text or room. */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || width <= 0 || height <= 0) {
            return;
        }
        float oldSize = getTextSize();
        // A maximum of 0 or less means no cap. For example, a current size of 40 with a maximum of
        // 30 starts the search at 30.
        float size = maxTextSize > 0 ? Math.min(oldSize, maxTextSize) : oldSize;
        TextPaint paint = new TextPaint(getPaint());
        // Steps down until the text fits or the minimum is reached. With a minimum of 12, text
        // that never fits ends at exactly 12, because Math.max stops the step there.
        while (size > minTextSize && !fits(paint, text, size, width, height)) {
            size = Math.max(minTextSize, size - STEP);
        }
        // Applied and reported even when the size did not change.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (listener != null) {
            listener.onTextResize(this, oldSize, size);
        }
    }

    private static boolean fits(TextPaint paint, CharSequence text, float size, int width, int height) {
        paint.setTextSize(size);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The whole text is measured as one line: its width against the box width, and one line's
        // ascent-to-descent height against the box height.
        return paint.measureText(text, 0, text.length()) <= width && metrics.descent - metrics.ascent <= height;
    }
}
