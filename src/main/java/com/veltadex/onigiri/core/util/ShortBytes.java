/*
 * Splits 16-bit values into two bytes, in a chosen byte order or the device's native one.
 */
package com.veltadex.onigiri.core.util;

import java.nio.ByteOrder;

public class ShortBytes {

    public static boolean isBigEndian() {
        return ByteOrder.BIG_ENDIAN == ByteOrder.nativeOrder();
    }

    public static byte[] toBytes(short v) {
        return toBytes(v, isBigEndian());
    }

    public static byte[] toBytes(short v, boolean bigEndian) {
        byte[] result = new byte[2];
        // For 0x1234, big-endian gives {0x12, 0x34} and little-endian {0x34, 0x12}; the
        // sign-extending shift does not matter because only the low byte is kept at each step.
        if (bigEndian) {
            for (int i = result.length - 1; i >= 0; i--) {
                result[i] = (byte) (v & 0xFF);
                v >>= 8;
            }
        } else {
            for (int i = 0; i < result.length; i++) {
                result[i] = (byte) (v & 0xFF);
                v >>= 8;
            }
        }
        return result;
    }


    /**
     * Uses native order for each element; an empty array gives an empty result.
     */
    public static byte[] toBytes(short[] v) {
        byte[] result = new byte[2 * v.length];
        for (int i = 0; i < v.length; i++) {
            System.arraycopy(toBytes(v[i]), 0, result, i * 2, 2);
        }
        return result;
    }
}
