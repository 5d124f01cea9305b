/*
 * Subtracts two doubles as BigDecimals built from their shortest decimal strings, rounding back to
 * a double only once, at the end.
 */
package cn.com.telvotix.util;

import java.math.BigDecimal;

public class MathUtils {

	/**
	 * 精确减法 a - b，按两数的字符串形式计算，避免 0.3 - 0.1 = 0.19999999999999998
	 */
	public static double getDoubleSubtract(double a, double b) {
		BigDecimal b1 = new BigDecimal(Double.toString(a));
		BigDecimal b2 = new BigDecimal(Double.toString(b));
		return b1.subtract(b2).doubleValue();
	}

}
