/*
 * Callbacks a LightDimmer sends for progress changes and for drag start and stop.
 */
package com.galdetix.widget;

public interface LightDimmer$OnSeekBarChangeListener
	{
		void onProgressChanged(LightDimmer derived, int progress, boolean fromUser);

		void onDragStop(LightDimmer derived);

		void onDragStart(LightDimmer derived);
	}
