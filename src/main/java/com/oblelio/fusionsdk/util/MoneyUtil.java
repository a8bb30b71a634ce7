package com.oblelio.fusionsdk.util;

import java.util.Locale;

public class MoneyUtil {
	/** The amount with two decimals, e.g. "6.00". */
	public static String format(double money) {
		// Locale.US keeps "." as the decimal separator, and rounding gives 5.999 as "6.00".
		return String.format(Locale.US, "%.2f", money);
	}
}
