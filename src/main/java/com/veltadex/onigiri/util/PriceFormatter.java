package com.veltadex.onigiri.util;

import java.math.BigDecimal;

/**
 * Shows an amount in cents in yuan, without trailing zeros: 300 is "3", 150 is "1.5", 5 is "0.05".
 */
public class PriceFormatter {

    public static String formatPrice(int cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }
}
