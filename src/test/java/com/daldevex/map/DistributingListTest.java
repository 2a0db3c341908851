/*
 * Checks that DistributingList hands out its items in fixed-size chunks, in insertion order, and
 * returns empty lists once all are handed out. It also checks that reset() starts the hand-out
 * again from the first item.
 */
package com.daldevex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DistributingListTest {

    /**
     * The tests expect the constructor argument to set the chunk size, five items per call.
     */
    private static DistributingList<Integer> listOf(int items) {
        DistributingList<Integer> list = new DistributingList<Integer>(5);
        for (int i = 0; i < items; i++) {
            list.add(i);
        }
        return list;
    }

    @Test
    public void handsOutChunksThenEmptyAndResetStartsOver() {
        DistributingList<Integer> list = listOf(47);
        // With 47 items, nine full chunks cover 0 to 44, so the tenth call gets only the leftover
        // 45 and 46.
        for (int chunk = 0; chunk < 9; chunk++) {
            assertEquals(Arrays.asList(chunk * 5, chunk * 5 + 1, chunk * 5 + 2, chunk * 5 + 3, chunk * 5 + 4),
                    list.getNextList());
        }
        assertEquals(Arrays.asList(45, 46), list.getNextList());
        // Once exhausted, further calls keep returning empty lists rather than wrapping back to
        // the start.
        assertTrue(list.getNextList().isEmpty());
        assertTrue(list.getNextList().isEmpty());
        list.reset();
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), list.getNextList());
    }

    @Test
    public void listOfOneChunkOrLessIsHandedOutOnce() {
        // A list of exactly one chunk still yields an empty list on the next call, the same as a
        // shorter one.
        DistributingList<Integer> exact = listOf(5);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), exact.getNextList());
        assertTrue(exact.getNextList().isEmpty());
        DistributingList<Integer> short3 = listOf(3);
        assertEquals(Arrays.asList(0, 1, 2), short3.getNextList());
        assertTrue(short3.getNextList().isEmpty());
    }
}
