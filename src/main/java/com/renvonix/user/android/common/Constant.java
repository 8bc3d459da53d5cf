/*
 * Holds fixed app-wide values: a production flag, two string prefixes ending in a hyphen, and a
 * base HTTPS address.
 */
package com.renvonix.user.android.common;

public class Constant {
	public final static boolean PRODUCTION_MODE = true;
	final public static String USER_IDENTITY = "USER-PROD-";
	final public static String OPERATOR_IDENTITY = "OPERATOR-PROD-";

	final public static String ROOT_URL = "https://auth-service.example";
}
