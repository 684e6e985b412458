/*
 * Receives the Local Mode, Retry and Cancel choices from the retry dialog.
 */
package com.galdetix.ui;

public interface AdvancedRetryDialog$AdvancedListener {

	public void onNeutralClicked();
	public void onRetryClicked();
	public void onCancelClicked();
}
