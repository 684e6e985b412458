/*
 * Unit tests of DirectorResults with no connection. filled builds a set from names with "id-" plus
 * the name as each id, and result makes single items. sections reads a LookupMap as "label
 * start+end", so one list compares every section. Together the tests cover arrival order and id
 * lookup, sorting, case-folded and case-kept sections, and paging totals.
 */
package com.galdetix.director.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules DirectorResults keeps as results arrive: order and ids, A-Z sections, paging. */
public class DirectorResultsTest {

    static DirectorResult result(String id, String name) {
        DirectorResult result = new DirectorResult();
        result.setId(id);
        result.setName(name);
        return result;
    }

    static DirectorResults<DirectorResult> filled(boolean lookup, String... names) {
        DirectorResults<DirectorResult> results = new DirectorResults<DirectorResult>();
        results.setLookupEnabled(lookup);
        for (String name : names) results.addResult(result("id-" + name, name));
        return results;
    }

    static List<String> sections(LookupMap map) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < map.getCount(); i++) {
            LookupAlpha alpha = map.getAlpha(i);
            out.add(alpha.getLabel() + " " + alpha.getStart() + "+" + alpha.getEnd());
        }
        return out;
    }

    @Test
    public void keepsResultsInArrivalOrderAndById() {
        DirectorResults<DirectorResult> results = filled(false, "cherry", "Apple", "banana");
        // An empty id and a null result are both refused, so the count stays at 3.
        assertFalse(results.addResult(result("", "nameless id")));
        assertFalse(results.addResult(null));

        assertEquals(3, results.getCount());
        assertEquals("cherry", results.getAt(0).getName());
        assertEquals("banana", results.getAt(2).getName());
        // An index past the end gives null.
        assertNull(results.getAt(3));
        assertSame(results.getAt(1), results.get("id-Apple"));

        // Sorting by name ignores case: Apple, banana, cherry. The id lookup still returns the
        // same object at its new index.
        results.sortResults(false);
        assertEquals("Apple", results.getAt(0).getName());
        assertEquals("cherry", results.getAt(2).getName());
        assertSame(results.getAt(0), results.get("id-Apple"));
    }

    @Test
    public void buildsOneSectionPerFirstLetterIgnoringCase() {
        DirectorResults<DirectorResult> results = filled(true, "apple", "Avocado", "banana", "Cherry", "cranberry");
        // A result with a null name is counted but opens no section.
        results.addResult(result("id-none", null));

        LookupMap map = results.getLookupMap();
        // Start and end here are each section's first index and its size. A holds apple and
        // Avocado from 0 (2), B holds banana from 2 (1), and C holds Cherry and cranberry from 3
        // (2).
        assertEquals(Arrays.asList("A 0+2", "B 2+1", "C 3+2"), sections(map));
        assertEquals(6, results.getCount());
        assertEquals(Arrays.asList("A", "B", "C"), new ArrayList<String>(map.getKeys()));
        assertEquals(2, map.indexOfKey("C"));
        assertTrue(map.isSorted());
        // With lookup disabled no map is built at all.
        assertNull(filled(false, "apple").getLookupMap());
    }

    @Test
    public void caseSensitiveLookupKeepsCasesApart() {
        DirectorResults<DirectorResult> results = new DirectorResults<DirectorResult>();
        results.setLookupEnabled(true);
        results.setLookupCaseInsensitive(false);
        for (String name : new String[] {"apple", "Avocado", "ant"}) results.addResult(result(name, name));

        // "ant" arrives after "A" has opened: its section grows but does not move.
        assertEquals(Arrays.asList("a 0+2", "A 1+1"), sections(results.getLookupMap()));
        // With cases kept, "a" opens before "A", and the map reports itself unsorted.
        assertFalse(results.getLookupMap().isSorted());
    }

    @Test
    public void wholeSetTotalFollowsItsSizeWhileAChunkKeepsTheReportedTotal() {
        DirectorResults<DirectorResult> whole = filled(false, "a", "b", "c");
        // A set filled without setTotal reports its own size as the total, so there is nothing
        // more to fetch.
        assertEquals(3, whole.getTotal());
        assertFalse(whole.hasMore());

        DirectorResults<DirectorResult> chunk = new DirectorResults<DirectorResult>();
        chunk.setOffset(50);
        chunk.setTotal(100);
        for (int i = 0; i < 49; i++) chunk.addResult(result("id" + i, "n" + i));
        // Offset 50 plus 49 results covers 99 of the reported 100, so hasMore stays true. The 50th
        // result reaches 100 and ends it.
        assertEquals(100, chunk.getTotal());
        assertTrue(chunk.hasMore());
        chunk.addResult(result("last", "last"));
        assertFalse(chunk.hasMore());

        chunk.setFinished(true);
        // clear resets the total, offset, count and finished flag to zero or false.
        chunk.clear();
        assertEquals(0, chunk.getTotal());
        assertEquals(0, chunk.getOffset());
        assertEquals(0, chunk.getCount());
        assertFalse(chunk.isFinished());
    }
}
