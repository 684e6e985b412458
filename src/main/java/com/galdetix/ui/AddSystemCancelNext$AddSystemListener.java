/*
 * Receives the Next and Cancel choices from the add-system dialog.
 */
package com.galdetix.ui;

public interface AddSystemCancelNext$AddSystemListener 
{
	public void onNextClicked();
	public void onCancelClicked2();
}
