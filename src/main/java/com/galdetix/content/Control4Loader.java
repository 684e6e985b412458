package com.galdetix.content;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Base loader that keeps the last result and releases data that is no longer needed.
 */
public abstract class Control4Loader<D> extends AsyncTaskLoader<D> {
	/**
	 * Holds the last delivered result, so onStartLoading can redeliver it without reloading.
	 */
	private D data;

	/**
	 * Creates a new Control4Loader.
	 */
	public Control4Loader(Context context) {
		super(context);
	}

	/**
	 * Releases any resources that are no longer needed.
	 * Derived classes must implement this to release any resources they are managing.
	 *
	 * @param data The data for which resources should be released.
	 */
	protected abstract void releaseData(D data);

	
	@Override
	public void deliverResult(D data) {
		if (isReset()) {
            if (data != null) {
                releaseData(data);
            }
            return;
        }
        D oldData = this.data;
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
		}
        // Old data is released only after the new data has been handed to listeners, so they
        // switch over before the release.
        if (oldData != null && oldData != data) {
            releaseData(oldData);
		}
    }

	/**
	 * Delivers any cached data and starts a load when needed
	 */
	@Override
	protected void onStartLoading() {

		if (data != null) {
			deliverResult(data);
		}

		// Reloads when the content changed or when nothing is cached yet.
		if (takeContentChanged() || data == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	public void onCanceled(D data) {
		super.onCanceled(data);
		// A cancelled load's result is never delivered, so it is released here.
		releaseData(data);
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		// After a reset nothing is cached, and the next start loads from scratch.
		if (data != null) {
			releaseData(data);
			data = null;
		}
	}
}
