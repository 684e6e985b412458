/*
 * Shows text cut to a line limit with a trailing "..." by computing the shortened string itself
 * instead of using the built-in ellipsize. Setting the text or the max lines marks the view dirty.
 * The next onDraw builds a StaticLayout with the view's paint, inner width and line spacing, trims
 * the text to fit and writes it back through setText. Registered listeners are told whenever the
 * ellipsized state flips, and the untrimmed text is kept separately so each pass starts from it.
 */
package com.galdetix.myhome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom TextView that correctly ellipsizes multiline text by trimming extra lines if needed.
 */
public class EllipsizingTextView extends TextView {
    private static final String ELLIPSIS = "...";

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
    /**
     * Untrimmed text last set from outside; every ellipsizing pass starts from this, not from the
     * shortened string on screen.
     */
    private String fullText;

    private int maxLines;
    /**
     * Until setMaxLines is called, getMaxLines reports -1, which turns ellipsizing off entirely.
     */
    private boolean maxLinesSet;
    private boolean needsEllipsizing;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean ellipsized;
    /**
     * True while updateEllipsis calls setText, so onTextChanged does not replace fullText with the
     * shortened string.
     */
    private boolean settingText;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }

        listeners.add(listener);
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        listeners.remove(listener);
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        maxLinesSet = true;
        needsEllipsizing = true;
    }

    @Override
    public int getMaxLines() {
        return maxLinesSet ? maxLines : -1;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Kept so buildLayout measures lines with the same spacing the TextView draws with.
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
        super.setLineSpacing(add, mult);
    }

    // Ellipsizing is done by this view itself, so the built-in setting is ignored.
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);

        if (!settingText) {
            fullText = text.toString();
            needsEllipsizing = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needsEllipsizing) {
            // Clears any built-in truncation through the superclass, because this class's own
            // setEllipsize ignores every call.
            super.setEllipsize(null);
            updateEllipsis();
        }

        super.onDraw(canvas);
    }

    /**
     * Updates the actual text to be ellipsized if it doesn't fit. Do not call if {@link
     * #needsEllipsizing} is false.
     */
    private void updateEllipsis() {
        int maxLines = getMaxLines();
        String text = fullText;
        boolean ellipsized = false;


        if (maxLines != -1) {
            Layout layout = buildLayout(text);
            if (layout.getLineCount() > maxLines) {
                // Example: with maxLines 2 and a four-line layout, the text is cut where the
                // second line ends, then whole words are dropped from the last space until the
                // text plus the ellipsis lays out in two lines.
                text = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                while (buildLayout(text + ELLIPSIS).getLineCount() > maxLines) {
                    int lastSpace = text.lastIndexOf(' ');
                    if (lastSpace == -1) {
                        // A final word with no space before it is kept even if the result still
                        // overflows.
                        break;
                    }
                    text = text.substring(0, lastSpace);
                }
                text = text + ELLIPSIS;
                ellipsized = true;
            }
        }

        if (!text.equals(getText())) {
            settingText = true;
            try {
                setText(text);
            } finally {
                settingText = false;
            }
        }

        needsEllipsizing = false;

        // Listeners hear only changes of state, not every pass.
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    private Layout buildLayout(String text) {
        return new StaticLayout(text,
                getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier,
                lineSpacingExtra,
                false);
    }
}
