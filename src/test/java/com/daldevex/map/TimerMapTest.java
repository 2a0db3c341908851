/*
 * Checks TimerMap, a map from keys to remaining times that each run() call lowers through a
 * deductor before evicting expired keys. Eviction fires hooks in a fixed order. A subclass records
 * every hook call in a shared list so the tests can check that order. Further tests cover keys
 * with no deductor, keys scheduled for timeout, and scheduling from another thread while a tick is
 * running. They also cover separate counters per key and a serialized copy that keeps its times.
 */
package com.daldevex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class TimerMapTest {

    /**
     * Each hook appends a marker here, giving the exact call sequence of a tick.
     */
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
        // One run lowers each time by one: "a" goes 1 to 0 and "b" 3 to 2. "a" is still present at
        // 0 and goes only on the next run.
        map.put("a", 1L);
        map.put("b", 3L);
        map.run();
        assertEquals(Long.valueOf(0), map.getTime("a"));
        assertEquals(Long.valueOf(2), map.getTime("b"));
        // Cleared so the assertion below sees only the second tick's hooks.
        calls.clear();

        map.run();
        assertFalse(map.containsKey("a"));
        assertEquals(Long.valueOf(1), map.getTime("b"));
        // One tick wraps everything in pre and post, and each evicted key gets before, evicted and
        // after in that order.
        assertEquals(Arrays.asList("pre", "before a", "evicted a", "after a", "post"), calls);
    }

    @Test
    public void nullDeductorIsNeverEvictedAndScheduledKeyGoesNextRun() {
        // A null deductor means "kept" is never counted down or evicted. "live", scheduled with 5
        // left, is gone within two runs.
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
        // "a" is both at zero and scheduled, yet its hooks fire once; "b" is still lowered from 2
        // to 1 in the same tick.
        map.scheduleForTimeOut("a");
        map.run();
        assertEquals(Arrays.asList("pre", "before a", "evicted a", "after a", "post"), calls);
        assertEquals(Long.valueOf(1), map.getTime("b"));
    }

    @Test
    public void scheduledKeyMissingFromMapIsSkipped() {
        map.put("a", 2L);
        // Scheduling a key that is not in the map causes no error, and "a" still goes from 2 to 0
        // over two runs.
        map.scheduleForTimeOut("missing");
        map.run();
        map.run();
        assertEquals(Long.valueOf(0), map.getTime("a"));
    }

    @Test
    public void scheduleFromAnotherThreadWaitsForTheRunningTick() throws Exception {
        // Held in an array so the anonymous map can reach a thread that is created after it.
        final Thread[] caller = new Thread[1];
        final TimerMap<String> threaded = new TimerMap<String>() {
            public void onEvicted(String o) {
                // On the first eviction only, start the caller and spin until it blocks or ends,
                // so its scheduling call has to wait for this tick.
                if (caller[0].getState() == Thread.State.NEW) {
                    caller[0].start();
                    while (caller[0].getState() != Thread.State.BLOCKED && caller[0].isAlive()) {
                        Thread.yield();
                    }
                }
            }
        };
        caller[0] = new Thread() {
            public void run() {
                threaded.scheduleForTimeOut("c");
            }
        };
        threaded.put("a", 0L);
        threaded.put("b", 0L);
        threaded.put("c", 5L);
        // The first run evicts "a" and "b". The caller's scheduling of "c" goes through only after
        // the tick, so the second run evicts "c" and leaves the map empty.
        threaded.run();
        caller[0].join();
        threaded.run();
        assertTrue(threaded.isEmpty());
    }

    @Test
    public void hourDeductorAsDefaultCountsEachKeyApart() {
        // If both keys shared one hour counter, the 122 deduct calls would lower one key twice and
        // the other not at all. Both ending at 4 shows each key keeps its own count.
        map.setDeductor(new HourDeductor());
        map.put("a", 5L);
        map.put("b", 5L);
        for (int i = 0; i < 61; i++) {
            map.run();
        }
        assertEquals(Long.valueOf(4), map.getTime("a"));
        assertEquals(Long.valueOf(4), map.getTime("b"));
    }

    @Test
    public void serializedCopyKeepsTimesAndStarts() throws Exception {
        TimerMap<String> plain = new TimerMap<String>();
        plain.put("a", 3L);
        TimerMap<String> copy = (TimerMap<String>) roundTrip(plain);
        assertEquals(Long.valueOf(3), copy.getTime("a"));
        // start() returns the map, so the copy's timer can be started and stopped straight after
        // deserialization.
        copy.start().stop();
    }

    /**
     * Serializes to an in-memory buffer and reads it back; TimingMapTest reuses this helper.
     */
    static Object roundTrip(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }
}
