/*
 * Formats an amount held in cents as a euro string with up to two decimals, either plain or struck
 * through. Both display forms put the euro sign in front of getCurrencyNumber's text.
 */
package com.renvonix.user.android.common.utils;

import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CurrencyHelper {

	public static String getCurrencyString(long srcValue) {
		return "\u20AC " + getCurrencyNumber(srcValue);
	}

	public static String getCurrencyNumber(long srcValue) {
		double doubleAmount = (double) (srcValue) / 100;
		// Amounts under one unit need a digit before the point. For example, 5 cents gives "0.05",
		// where "#,###.00" would print ".05", and 123456 gives "1,234.56".
		String decPattern = (Math.abs(srcValue) < 100) ? "0.00" : "#,###.00";

		try {
			// US symbols keep "." as the decimal point and "," for grouping whatever the device
			// locale is.
			DecimalFormat df = new DecimalFormat(decPattern, new DecimalFormatSymbols(Locale.US));
			df.setDecimalSeparatorAlwaysShown(false);

			return df.format(doubleAmount);
		} catch (Exception e) {
			return "";
		}
	}

	public static SpannableString getCurrencyStrike(long srcValue) {
		SpannableString result = new SpannableString("\u20AC " + getCurrencyNumber(srcValue));
		result.setSpan(new StrikethroughSpan(), 0, result.length(), 0);

		return result;
	}
}
