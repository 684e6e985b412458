/*
 * Builds a three-button alert and shrinks the button text so the labels fit. An off-screen
 * AutoResizeTextView fits the retry label to the space one button offers, and its resize callback
 * copies the fitted size onto every button. Each button click forwards to the matching listener
 * method.
 */
package com.galdetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.galdetix.myhome.R;
import com.galdetix.myhome.ui.AutoResizeTextView;
import com.galdetix.myhome.ui.AutoResizeTextView$OnTextResizeListener;

/**
 * Retry, Cancel or Local Mode dialog. The listener is set through showAdvancedRetryDialog; one
 * that the system makes again, when the screen turns, takes its activity. Each button checks it
 * for null.
 */
public class AdvancedRetryDialog extends DialogFragment 
{
	public static final String TAG = "AdvancedRetryDialog";
	AdvancedRetryDialog$AdvancedListener listener;

	public static void showAdvancedRetryDialog(final FragmentManager fm, final AdvancedRetryDialog$AdvancedListener listener)
	{
		final AdvancedRetryDialog systemDialog = new AdvancedRetryDialog();
		systemDialog.listener = listener;
		// Set on the fragment before it is shown, so back presses and outside touches do not close
		// it.
		systemDialog.setCancelable(false);
		systemDialog.show(fm, TAG);
	}

	
/* (non-Javadoc)
 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
 */
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final Activity activity = getActivity();
		// An existing listener is kept; the activity is used only if it implements the interface,
		// and otherwise the buttons simply close the dialog.
		if (listener == null && activity instanceof AdvancedRetryDialog$AdvancedListener)
			listener = (AdvancedRetryDialog$AdvancedListener) activity;

		// show() rather than create() is needed here, because AlertDialog builds its buttons only
		// once the dialog is created, and getButton below would return null before that.
		final AlertDialog dialog = new AlertDialog.Builder(activity)
		   .setTitle(R.string.retry_dialog_title)
		   .setMessage(R.string.add_system_advance_retry_message)
		   .setIcon(R.drawable.icon)
		   .setCancelable(false)
		   .setPositiveButton(R.string.retry, new RetryClickListener(this))
	       .setNegativeButton(R.string.cancel, new CancelClickListener(this))
		   .setNeutralButton(R.string.local_mode, new LocalModeClickListener(this))
		   .show();

		final Button positive    = dialog.getButton(AlertDialog.BUTTON_POSITIVE); // Retry
		// Single-line labels cannot wrap, so a long label is handled only through the text size
		// fitted below.
		positive.setSingleLine(true);
		final Button negative    = dialog.getButton(AlertDialog.BUTTON_NEGATIVE); // Cancel
		negative.setSingleLine(true);
		final Button neutral    = dialog.getButton(AlertDialog.BUTTON_NEUTRAL); // Local Mode
		neutral.setSingleLine(true);
		
		// Measures the retry label off-screen and applies the fitted size to all three buttons
		final AutoResizeTextView textView = new AutoResizeTextView (positive.getContext());
		final Resources res = activity.getResources();
	    textView.setMinTextSize(res.getDimensionPixelSize(R.dimen.alert_dialog_min_button_text_height));
	    // The Cancel button's current text size is the starting size for the fit.
	    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, negative.getTextSize());
	    textView.setMaxTextSize(res.getDimensionPixelSize(R.dimen.alert_dialog_max_button_text_height));
	    // Only the retry label is measured; the other labels take the same size without being
	    // measured themselves.
	    textView.setText(R.string.retry);
	    textView.setOnResizeListener(new ButtonsResizeListener(this, positive, negative, neutral));
	    // The space is the button's maximum size minus its padding on each side. For example, a
	    // 120 px maximum width with 10 px left and right padding leaves 100 px for the text, and
	    // the height is reduced the same way by the top and bottom padding.
	    textView.resizeText(res.getDimensionPixelSize(R.dimen.alert_dialog_max_button_width) 
	    		- res.getDimensionPixelSize(R.dimen.alert_dialog_button_padding_left)
	    		- res.getDimensionPixelSize(R.dimen.alert_dialog_button_padding_right)
	    		, res.getDimensionPixelSize(R.dimen.alert_dialog_max_button_height)
	    		- res.getDimensionPixelSize(R.dimen.alert_dialog_button_padding_top) 
	    		- res.getDimensionPixelSize(R.dimen.alert_dialog_button_padding_bottom) 
	    		 );		
		return dialog;
	}


	private static class LocalModeClickListener implements DialogInterface.OnClickListener {

		LocalModeClickListener(final AdvancedRetryDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * Local Mode is the neutral button; with no listener, the click only dismisses the dialog.
		 */
		public void onClick(DialogInterface dialog, int which) {
			if (this.dialog.listener != null)
				this.dialog.listener.onNeutralClicked();
		}

		final AdvancedRetryDialog dialog;
	}

	private static class CancelClickListener implements DialogInterface.OnClickListener {

		CancelClickListener(final AdvancedRetryDialog advancedretrydialog) {
			dialog = advancedretrydialog;
		}

		public void onClick(DialogInterface dialog, int which) {
			if (this.dialog.listener != null)
				this.dialog.listener.onCancelClicked();
		}

		final AdvancedRetryDialog dialog;
	}

	private static class RetryClickListener implements DialogInterface.OnClickListener {

		RetryClickListener(final AdvancedRetryDialog advancedretrydialog) {
			dialog = advancedretrydialog;
		}

		public void onClick(DialogInterface dialog, int which) {
		
			if (this.dialog.listener != null)
				this.dialog.listener.onRetryClicked();
		}

		final AdvancedRetryDialog dialog;
	}

	private static class ButtonsResizeListener
	    implements AutoResizeTextView$OnTextResizeListener
	{

	    /**
	     * Sets the reported new size, in pixels, on all three buttons so they share one size.
	     */
	    public void onTextResize(TextView textview, float textsize,
	            float newTextSize)
	    {
	        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
	        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
	        neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
	    }

	    ButtonsResizeListener(AdvancedRetryDialog advancedretrydialog, Button button, Button button1, Button button2)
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
}
