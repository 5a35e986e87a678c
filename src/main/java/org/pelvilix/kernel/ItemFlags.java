/*
 * Declares ten int masks, each with one bit set, bits 0 through 9, so they can be OR-ed together.
 */
package org.pelvilix.kernel;

/**
 * This interface contains single-bit masks.
 *
 */
public interface ItemFlags {

    final int FLAG_1 = 1; 
    final int FLAG_2 = 1 << 1;
    final int FLAG_4 = 1 << 2;
    final int FLAG_8 = 1<<3;
    final int FLAG_16 = 1<<4;
    final int FLAG_32 = 1<<5;
    final int FLAG_64 = 1<<6;
    final int FLAG_128 = 1<<7;
    final int FLAG_256 = 1<<8;
    /**
     * All ten masks OR-ed together give 1023.
     */
    final int FLAG_512 = 1<<9;
}

/* end interface ItemFlags */
