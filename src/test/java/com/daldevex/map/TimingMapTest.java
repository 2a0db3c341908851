/*
 * Checks TimingMap, a timed map that evicts keys whose time runs out. Its run() ticks can be
 * driven by hand or by the map's own timer. The tests cover a key removed inside another key's
 * eviction hook, and putAll from another thread waiting for a running tick. They also check that a
 * serialized copy keeps its times and can start its timer.
 */
package com.daldevex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class TimingMapTest {

    @Test
    public void ownTimerEvictsExpiredKey() throws Exception {
        TimingMap<String> map = new TimingMap<String>(20L, true);
        map.put("short", 1L);
        map.put("long", 50L);
        // Polls every 20 ms, at most 250 times (about five seconds), until "short" is gone, then
        // stops the timer before checking.
        for (int i = 0; i < 250 && map.containsKey("short"); i++) {
            Thread.sleep(20L);
        }
        map.stop();
        assertFalse(map.containsKey("short"));
        assertTrue(map.containsKey("long"));
    }

    @Test
    public void keyRemovedBeforeItsEvictionIsSkipped() {
        TimingMap<String> map = new TimingMap<String>() {
            // Whichever of "a" or "b" is evicted first removes "b", so the tick must skip a key
            // that vanished under it.
            public void onEvicted(Object o) {
                remove("b");
            }
        };
        map.put("a", 0L);
        map.put("b", 0L);
        map.put("c", 5L);
        map.run();
        map.run();
        assertFalse(map.containsKey("b"));
        // "c" is lowered once per run, 5 to 4 to 3, and the removal does not disturb it.
        assertEquals(Long.valueOf(3), map.getTime("c"));
    }

    @Test
    public void putAllFromAnotherThreadWaitsForTheRunningTick() throws Exception {
        final TimingMap<String> map = new TimingMap<String>();
        final Thread caller = new Thread() {
            public void run() {
                map.putAll(Collections.singletonMap("c", new TimingMap.TimerKey(5L, new MinuteDeductor())));
            }
        };
        // This deductor runs inside the tick: it starts the caller and spins until that thread
        // blocks in putAll, then lowers the time by one.
        map.put("a", 5L, new Deductor() {
            public Long deduct(Long time) {
                caller.start();
                while (caller.getState() != Thread.State.BLOCKED && caller.isAlive()) {
                    Thread.yield();
                }
                return time - 1;
            }
        });
        map.put("b", 5L);
        map.run();
        caller.join();
        // "b" was lowered once during the tick, and "c" was added only after it.
        assertEquals(Long.valueOf(4), map.getTime("b"));
        assertTrue(map.containsKey("c"));
    }

    @Test
    public void serializedCopyKeepsTimesAndStarts() throws Exception {
        TimingMap<String> map = new TimingMap<String>();
        map.put("a", 3L);
        // Copied through the serialization helper shared with TimerMapTest.
        TimingMap<String> copy = (TimingMap<String>) TimerMapTest.roundTrip(map);
        assertEquals(Long.valueOf(3), copy.getTime("a"));
        copy.start();
        copy.stop();
    }
}
