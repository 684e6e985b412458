/*
 * Tests HomeControlProvider through the application's ContentResolver. In the first test, systems
 * are written with Control4System.save, read back by id through load, updated in place, and
 * deleted both as a single item and through the collection URI, with isSystemsEmpty checked
 * between steps. The second test checks that the provider refuses a URI it doesn't know and an
 * insert on an item URI, and that getType still answers for an item.
 */
package com.galdetix.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galdetix.director.Control4System;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeControlProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Control4System load(long id) {
        // Queries the item URI with the projection that Control4System's cursor constructor reads,
        // gives null when no row has that id, and closes the cursor either way.
        Cursor c = resolver.query(HomeControlContract$Systems.buildUriForId(id), Control4System.PROJECTION, null, null, null);
        try {
            return c.moveToFirst() ? new Control4System(c) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void systemsAreInsertedQueriedUpdatedAndDeletedById() {
        assertTrue(HomeControlProvider.isSystemsEmpty(resolver));
        Control4System home = new Control4System();
        home.setDisplayName("Home");
        home.setRemoteAccessEnabled(true);
        // The first save inserts a row and gives the object its row id; the later save of the same
        // object updates that row.
        home.save(resolver);
        Control4System cabin = new Control4System();
        cabin.setDisplayName("Cabin");
        cabin.save(resolver);
        assertFalse(HomeControlProvider.isSystemsEmpty(resolver));

        Control4System read = load(home.getRowId());
        assertEquals("Home", read.getDisplayName());
        assertTrue(read.isRemoteAccessEnabled());

        home.setDisplayName("Main house");
        home.save(resolver);
        assertEquals("Main house", load(home.getRowId()).getDisplayName());
        // Updating one system must leave the other untouched.
        assertEquals("Cabin", load(cabin.getRowId()).getDisplayName());

        // A selection narrows the id: the row is kept when it doesn't match.
        assertEquals(0, resolver.delete(home.getContentUri(), "display_name = ?", new String[] { "Cabin" }));
        // With no selection, the item URI deletes exactly that row.
        assertEquals(1, resolver.delete(home.getContentUri(), null, null));
        assertEquals(null, load(home.getRowId()));
        // The cabin row is still there.
        assertFalse(HomeControlProvider.isSystemsEmpty(resolver));
        // With no selection, the collection URI deletes every remaining row, which here is only
        // the cabin.
        assertEquals(1, resolver.delete(HomeControlContract$Systems.CONTENT_URI, null, null));
        assertTrue(HomeControlProvider.isSystemsEmpty(resolver));
    }

    @Test
    public void unknownUrisAndItemInsertsAreRefused() {
        Uri other = Uri.parse("content://" + HomeControlContract.AUTHORITY + "/rooms");
        try {
            resolver.query(other, null, null, null, null);
            // fail is reached only if the provider accepted the unknown path.
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // Inserts are accepted only on the collection, so an item URI is refused.
            resolver.insert(HomeControlContract$Systems.buildUriForId(1), new ContentValues());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals(HomeControlContract$Systems.CONTENT_TYPE_ITEM, resolver.getType(HomeControlContract$Systems.buildUriForId(1)));
    }
}
