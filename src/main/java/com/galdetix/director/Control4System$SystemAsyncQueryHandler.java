/*
 * Completion handler for one asynchronous insert, update or delete of a system row. An insert
 * result stores the new row id on the system before the saved callback fires. An update result
 * fires the saved callback, and a delete result fires the deleted callback. The callbacks may be
 * null, and the token and cookie are ignored.
 */
package com.galdetix.director;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;

final class Control4System$SystemAsyncQueryHandler extends AsyncQueryHandler
{

    final Control4System system;

    private final Control4System$SystemCallbacks callbacks;

    public Control4System$SystemAsyncQueryHandler(Control4System system, ContentResolver resolver, Control4System$SystemCallbacks callbacks)
    {
        super(resolver);
        this.system = system;
        this.callbacks = callbacks;
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri)
    {
        // rowId is set before notifying, so the listener already sees isSaved() return true.
        system.rowId = ContentUris.parseId(uri);
        notifyCallbacks();
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result)
    {
        notifyCallbacks();
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result)
    {
        if (callbacks != null)
            callbacks.onSystemDeleted(system);
    }

    private void notifyCallbacks()
    {
        if (callbacks != null)
            callbacks.onSystemSaved(system);
    }
}
