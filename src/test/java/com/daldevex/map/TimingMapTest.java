package com.daldevex.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimingMapTest {

    @Test
    public void ownTimerEvictsExpiredKey() throws Exception {
        TimingMap<String> map = new TimingMap<String>(20L, true);
        map.put("short", 1L);
        map.put("long", 50L);
        for (int i = 0; i < 250 && map.containsKey("short"); i++) {
            Thread.sleep(20L);
        }
        map.stop();
        assertFalse(map.containsKey("short"));
        assertTrue(map.containsKey("long"));
    }
}
