/*
 * Receives the Yes and No answers from the advanced-system question.
 */
package com.galdetix.ui;

public interface AdvancedSystemNoYes$AdvancedNoYesListener {

	public void onYesClicked();

	public void onNoClicked();

}
