package com.daldevex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class TimerMapTest {

    private final List<String> calls = new LinkedList<String>();

    private final TimerMap<String> map = new TimerMap<String>() {
        public void onPreTimerOperation() {
            calls.add("pre");
        }

        public void beforeEvicted(String o) {
            calls.add("before " + o);
        }

        public void onEvicted(String o) {
            calls.add("evicted " + o);
        }

        public void afterEvicted(String o) {
            calls.add("after " + o);
        }

        public void onPostTimerOperation() {
            calls.add("post");
        }
    };

    @Test
    public void tickDeductsThenEvictsWithHooksInOrder() {
        map.put("a", 1L);
        map.put("b", 3L);
        map.run();
        assertEquals(Long.valueOf(0), map.getTime("a"));
        assertEquals(Long.valueOf(2), map.getTime("b"));
        calls.clear();

        map.run();
        assertFalse(map.containsKey("a"));
        assertEquals(Long.valueOf(1), map.getTime("b"));
        assertEquals(Arrays.asList("pre", "before a", "evicted a", "after a", "post"), calls);
    }

    @Test
    public void nullDeductorIsNeverEvictedAndScheduledKeyGoesNextRun() {
        map.put("kept", 1L, null);
        map.put("live", 5L);
        map.scheduleForTimeOut("live");
        map.run();
        map.run();
        assertTrue(map.containsKey("kept"));
        assertFalse(map.containsKey("live"));
    }

    @Test
    public void timedOutAndScheduledKeyIsEvictedOnce() {
        map.put("a", 0L);
        map.put("b", 2L);
        map.scheduleForTimeOut("a");
        map.run();
        assertEquals(Arrays.asList("pre", "before a", "evicted a", "after a", "post"), calls);
        assertEquals(Long.valueOf(1), map.getTime("b"));
    }
}
