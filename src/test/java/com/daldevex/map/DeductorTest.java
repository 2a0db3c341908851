/*
 * Checks two deductors by the times they return: MinuteDeductor lowers a time by one on every
 * call, while HourDeductor holds it and lowers it only after runs of calls.
 */
package com.daldevex.map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeductorTest {

    @Test
    public void minuteDeductorTakesOneEachCall() {
        Deductor d = new MinuteDeductor();
        assertEquals(Long.valueOf(4), d.deduct(5L));
        assertEquals(Long.valueOf(3), d.deduct(4L));
    }

    @Test
    public void hourDeductorTakesOneOnThe61stAnd121stCall() {
        Deductor d = new HourDeductor();
        Long time = 10L;
        // Traced from 10: calls 1 to 60 keep 10, call 61 gives 9, which holds through call 120,
        // and call 121 gives 8.
        for (int call = 1; call <= 121; call++) {
            time = d.deduct(time);
            if (call == 60) {
                assertEquals(Long.valueOf(10), time);
            } else if (call == 61 || call == 120) {
                assertEquals(Long.valueOf(9), time);
            }
        }
        assertEquals(Long.valueOf(8), time);
    }
}
