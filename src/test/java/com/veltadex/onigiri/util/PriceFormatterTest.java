/*
 * Checks that amounts in cents print as yuan without trailing zeros or a bare point: 1550 gives
 * 15.5 and 300 gives 3, while 5 keeps its leading zero as 0.05.
 */
package com.veltadex.onigiri.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceFormatterTest {

    @Test
    public void centsShowAsYuanWithoutTrailingZeros() {
        assertEquals("3", PriceFormatter.formatPrice(300));
        assertEquals("15.5", PriceFormatter.formatPrice(1550));
        assertEquals("0.05", PriceFormatter.formatPrice(5));
        assertEquals("0", PriceFormatter.formatPrice(0));
        assertEquals("12.34", PriceFormatter.formatPrice(1234));
    }
}
