/*
 * UI-thread step that redraws MovieActivity after MovieUpdateListener reports a movie update.
 */
package com.galdetix.ui;

class ViewRefreshRunnable implements Runnable {

	final MovieUpdateListener owner;

	ViewRefreshRunnable(MovieUpdateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.activity.refreshViews();
	}
}
