/*
 * Checks that HashUtils.md5 returns the lowercase hex digest, using the input "abc".
 */
package com.veltadex.onigiri.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilsTest {

    @Test
    public void md5IsTheLowerCaseHexDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5("abc"));
    }
}
