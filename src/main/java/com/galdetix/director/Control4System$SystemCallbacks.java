/*
 * Listener for the outcome of a system row's asynchronous save or delete.
 */
package com.galdetix.director;

public interface Control4System$SystemCallbacks
{

    void onSystemSaved(Control4System system);

	void onSystemDeleted(Control4System system);
}
