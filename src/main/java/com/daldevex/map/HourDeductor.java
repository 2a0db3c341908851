/*
 * Lowers the time by one on the 61st call and on every 60th call after that, returning it
 * unchanged otherwise.
 */
package com.daldevex.map;

import java.io.Serializable;

public class HourDeductor implements Deductor, Serializable {
    private int callCount;

    public Long deduct(Long time) {
        if (callCount != 60) {
            callCount++;
            return time;
        }

        callCount = 1;
        return new Long(time.intValue() - 1);
    }
}
