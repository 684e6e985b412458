package com.galdetix.ui;

import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.galdetix.myhome.ui.AutoResizeTextView$OnTextResizeListener;

/**
 * Receives the fitted size from AdvancedRetryDialog's measuring view and applies it to the
 * buttons.
 */
class AdvancedRetryDialog$4
    implements AutoResizeTextView$OnTextResizeListener
{

    public void onTextResize(TextView textview, float textsize,
            float newTextSize)
    {
        // The same size goes to all three buttons so they match. The previous size argument is not
        // used.
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
    }

    AdvancedRetryDialog$4(AdvancedRetryDialog advancedretrydialog, Button button, Button button1, Button button2)
    {
        dialog = advancedretrydialog;
        positiveButton = button;
        negativeButton = button1;
        neutralButton = button2;
    }

    final AdvancedRetryDialog dialog;
    final Button positiveButton;
    final Button negativeButton;
    final Button neutralButton;
}
