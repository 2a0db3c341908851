/*
 * Checks ScrollableList, a list with a cursor that scrollUp() and scrollDown() move with
 * wrap-around and get() reads. iterateFromCursor() walks every other item starting after the
 * cursor and leaves the list order unchanged. The tests also cover equality and how the cursor
 * stays valid on an empty list and after removals.
 */
package com.daldevex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class ScrollableListTest {

    @Test
    public void scrollsWrapBothWaysAndGetFollowsCursor() {
        ScrollableList<String> list = new ScrollableList<String>();
        list.addAll(Arrays.asList("a", "b", "c"));
        // From cursor 0, scrollUp wraps to the last index, so get() gives "c"; scrollDown from
        // there wraps back to 0.
        list.scrollUp();
        assertEquals("c", list.get());
        list.scrollDown();
        assertEquals("a", list.get());
        list.scrollDown();
        assertEquals("b", list.get());
    }

    @Test
    public void iterateFromCursorSkipsCursorAndWraps() {
        ScrollableList<String> list = new ScrollableList<String>();
        list.addAll(Arrays.asList("a", "b", "c"));
        // Cursor at 1 ("b"): the iterator yields the items after it, wrapping past the end, and
        // never yields the cursor item itself.
        list.scrollDown();
        List<String> seen = new LinkedList<String>();
        for (Iterator<String> it = list.iterateFromCursor(); it.hasNext(); ) {
            seen.add(it.next());
        }
        assertEquals(Arrays.asList("c", "a"), seen);
        assertEquals(Arrays.asList("a", "b", "c"), list.getList());
    }

    @Test
    public void emptyListKeepsCursorAtZero() {
        ScrollableList<String> list = new ScrollableList<String>();
        // With no items, scrolling either way leaves the cursor at 0 instead of wrapping around a
        // size of zero.
        list.scrollUp();
        assertEquals(0, list.getCursorPosition());
        list.scrollDown();
        assertEquals(0, list.getCursorPosition());
    }

    @Test
    public void emptyListIteratesNothing() {
        assertFalse(new ScrollableList<String>().iterateFromCursor().hasNext());
    }

    @Test
    public void listsWithSameItemsAreEqual() {
        ScrollableList<String> one = new ScrollableList<String>();
        one.addAll(Arrays.asList("a", "b"));
        ScrollableList<String> two = new ScrollableList<String>();
        two.addAll(Arrays.asList("a", "b"));
        // Equality is checked by contents: two separate lists holding the same items compare
        // equal.
        assertEquals(one, one);
        assertEquals(one, two);
    }

    @Test
    public void removingTheLastItemAtTheCursorWrapsIt() {
        ScrollableList<String> list = new ScrollableList<String>();
        list.addAll(Arrays.asList("a", "b", "c"));
        // Cursor at 2 ("c"); removing that index leaves it past the end, so it wraps to 0 and
        // get() gives "a".
        list.scrollUp();
        list.remove(2);
        assertEquals("a", list.get());
        // In [a, b], scrollUp from 0 moves to "b"; removing it by value wraps the cursor back to
        // "a".
        list.scrollUp();
        list.remove("b");
        assertEquals("a", list.get());
        // After clear() and add(), the cursor sits at 0, so get() returns the one new item.
        list.clear();
        list.add("d");
        assertEquals("d", list.get());
    }
}
