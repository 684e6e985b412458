/*
 * Unit tests of HashIndex and DirectorCache. HashIndex keeps a list in arrival order beside a key
 * map. A repeated key moves to the end unless duplicates are allowed. DirectorCache keeps at most
 * its capacity and drops the oldest entry.
 */
package com.galdetix.director.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/** HashIndex's order, size and keys, and DirectorCache's capacity rule. */
public class IndexAndCacheTest {

    @Test
    public void hashIndexKeepsOneEntryPerKeyUnlessDuplicatesAreAllowed() {
        HashIndex<String, String> index = new HashIndex<String, String>();
        index.put("a", "A");
        index.put("b", "B");
        index.put("a", "A2");
        // Putting "a" again replaces A and moves it behind B.
        assertEquals(Arrays.asList("B", "A2"), index.getList());
        assertEquals(2, index.size());
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), index.keySet());

        // insert replaces "b" and places B2 at index 1.
        index.insert("b", "B2", 1);
        assertEquals(Arrays.asList("A2", "B2"), index.getList());

        index.setAllowDuplicates(true);
        index.put("a", "A3");
        assertEquals(Arrays.asList("A2", "B2", "A3"), index.getList());
        assertEquals(3, index.size());
        assertEquals(2, index.keySet().size());
        assertEquals("A3", index.get("a"));
    }

    @Test
    public void cacheDropsTheOldestPastItsCapacity() {
        DirectorCache cache = new DirectorCache();
        cache.setCapacity(2);
        DirectorResult a = DirectorResultsTest.result("a", "A");
        cache.add(a);
        cache.add(DirectorResultsTest.result("b", "B"));
        // Updating a moves it ahead of b as the newest. Updating x, which was never added, does
        // not add it. Adding c then drops b, the oldest of the two.
        cache.update(a);
        cache.update(DirectorResultsTest.result("x", "X"));
        cache.add(DirectorResultsTest.result("c", "C"));

        assertSame(a, cache.get("a"));
        assertNull(cache.get("b"));
        assertNull(cache.get("x"));
        assertEquals("C", ((DirectorResult) cache.get("c")).getName());
    }
}
