/*
 * Lowers the time by one on every call, keeping no state.
 */
package com.daldevex.map;

import java.io.Serializable;

public class MinuteDeductor implements Deductor, Serializable {

    public Long deduct(Long time) {
        return new Long(time.intValue() - 1);
    }
}
