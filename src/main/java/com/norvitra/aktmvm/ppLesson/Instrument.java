/*
 * Five instrument choices, declared in alphabetical order.
 */
package com.norvitra.aktmvm.ppLesson;

enum Instrument {
    GUITAR,
    HARMONICA,
    MARIMBA,
    ORGEL,
    PIANO
}
