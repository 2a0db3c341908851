package com.daldevex.map;

import static org.junit.Assert.assertEquals;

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
        list.scrollUp();
        assertEquals(0, list.getCursorPosition());
        list.scrollDown();
        assertEquals(0, list.getCursorPosition());
    }
}
