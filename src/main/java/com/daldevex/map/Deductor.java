/*
 * Defines one countdown step: maps a remaining time to its next value.
 */
package com.daldevex.map;

public interface Deductor {
    Long deduct(Long time);
}
