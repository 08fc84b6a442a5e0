/*
 * Picks random indexes from one Random shared by every caller; size must be positive or nextInt
 * throws.
 */
package com.quadavan.utils;

import java.util.Random;

public class RandomUtil {
    private static final Random RANDOM = new Random();

    /**
     * An index from 0 to size - 1.
     */
    public static int randomIndex(int size) {
        return RANDOM.nextInt(size);
    }
}
