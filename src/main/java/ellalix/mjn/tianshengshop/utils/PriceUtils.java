/*
 * Formats a price to exactly two decimals, rounding half up: 2.345 gives "2.35" and 3 gives
 * "3.00". BigDecimal.valueOf starts from the double's shortest decimal string.
 */
package ellalix.mjn.tianshengshop.utils;

import java.math.BigDecimal;

public class PriceUtils {

    /**
     * 保留两位小数，四舍五入
     */
    public static String round(double price) {
        return BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
